/*
 * Edits a single row of licitacao_comissao: its code, ordinance, president, three members and
 * procurement type. Each input is named after a column, and the central panel is registered with
 * the superclass, which builds the insert or update SQL and loads an existing row. Null keys start
 * an insertion; otherwise the row is loaded for alteration. Saving validates the code, runs the
 * SQL in the superclass transaction and commits only when exactly one row changed. It then either
 * clears the form for another insertion or closes and fires the callback set by the caller.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ComissaoCad extends ModeloCadastro {
    /**
     * Set by the opener and run after every close, whether from a save or a cancel.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Chooses between insert and update SQL and whether the code is checked for duplicates; it
     * switches back to insercao after a save-and-new.
     */
    private TipoOperacao operacao;
    
    private JButton botaoCancelar;
    private JButton botaoSalvarFechar;
    private JButton botaoSalvarNovo;
    private JLabel labelTipoLicitacao;
    private JLabel labelCodigo;
    private JLabel labelPortaria;
    private JLabel labelPresidente;
    private JLabel labelMembro1;
    private JLabel labelMembro2;
    private JLabel labelTitulo;
    private JLabel labelMembro3;
    private JSeparator separadorSul;
    private JSeparator separadorNorte;
    private JPanel painelSul;
    private JPanel painelCentro;
    private JPanel painelNorte;
    private JTextField campoCodigo;
    private JTextField campoPortaria;
    private JTextField campoPresidente;
    private JTextField campoMembro1;
    private JTextField campoMembro2;
    private JTextField campoMembro3;
    private JComboBox comboTipoLicitacao;
    
    
    /**
     * Builds three panels in a BorderLayout: the title at the top, the data fields in the center
     * and the buttons at the bottom. It must run before configurarCadastro, which registers
     * painelCentro with the superclass.
     */
    private void montarInterface() {
        
        painelNorte = new JPanel();
        labelTitulo = new JLabel();
        separadorNorte = new JSeparator();
        painelCentro = new JPanel();
        labelCodigo = new JLabel();
        campoCodigo = new JTextField();
        labelPresidente = new JLabel();
        campoPresidente = new JTextField();
        campoMembro1 = new JTextField();
        labelMembro1 = new JLabel();
        campoMembro2 = new JTextField();
        labelMembro2 = new JLabel();
        campoMembro3 = new JTextField();
        labelMembro3 = new JLabel();
        labelTipoLicitacao = new JLabel();
        comboTipoLicitacao = new JComboBox();
        campoPortaria = new JTextField();
        labelPortaria = new JLabel();
        painelSul = new JPanel();
        separadorSul = new JSeparator();
        botaoSalvarFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvarNovo = new JButton();

        // Focus given to the form is passed on to the code field, so the requestFocus made by the
        // opener lands on the first input.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                focarCampoCodigo(evt);
            }
        });
        setLayout(new BorderLayout());

        painelNorte.setBackground(new Color(255, 255, 255));
        painelNorte.setPreferredSize(new Dimension(100, 23));

        labelTitulo.setFont(new Font("Bitstream Vera Sans", 1, 11));
        labelTitulo.setText("Comissão Julgadora / Pregoeiro - Equipe de Apoio");

        separadorNorte.setBackground(new Color(238, 238, 238));
        separadorNorte.setForeground(new Color(0, 102, 0));

        GroupLayout layoutNorte = new GroupLayout(painelNorte);
        painelNorte.setLayout(layoutNorte);

        layoutNorte.setHorizontalGroup(layoutNorte.createParallelGroup(GroupLayout.LEADING)
                .add(separadorNorte, GroupLayout.DEFAULT_SIZE, 567, Short.MAX_VALUE)
                .add(layoutNorte.createSequentialGroup().add(labelTitulo)
                .addContainerGap()));

        layoutNorte.setVerticalGroup(layoutNorte.createParallelGroup(GroupLayout.LEADING)
        .add(GroupLayout.TRAILING, layoutNorte.createSequentialGroup()
                .add(labelTitulo)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(separadorNorte, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        add(painelNorte, BorderLayout.NORTH);

        painelCentro.setBackground(new Color(255, 255, 255));

        labelCodigo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        labelCodigo.setText("Código:");

        campoCodigo.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // The component name is the column name; id_comissao is also the primary key registered in
        // configurarCadastro.
        campoCodigo.setName("ID_COMISSAO");
        campoCodigo.setPreferredSize(new Dimension(128, 21));

        labelPresidente.setFont(new Font("Bitstream Vera Sans", 0, 11));
        labelPresidente.setText("Presidente/Pregoeiro:");

        campoPresidente.setFont(new Font("Bitstream Vera Sans", 0, 12));
        campoPresidente.setName("PRESIDENTE");
        campoPresidente.setPreferredSize(new Dimension(67, 21));

        campoMembro1.setFont(new Font("Bitstream Vera Sans", 0, 12));
        campoMembro1.setHorizontalAlignment(SwingConstants.LEFT);
        campoMembro1.setName("MEMBRO_01");
        campoMembro1.setPreferredSize(new Dimension(67, 21));

        labelMembro1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        labelMembro1.setText("Membro 1:");

        campoMembro2.setFont(new Font("Bitstream Vera Sans", 0, 12));
        campoMembro2.setHorizontalAlignment(SwingConstants.LEFT);
        campoMembro2.setName("MEMBRO_02");
        campoMembro2.setPreferredSize(new Dimension(67, 21));

        labelMembro2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        labelMembro2.setText("Membro 2:");

        campoMembro3.setFont(new Font("Bitstream Vera Sans", 0, 12));
        campoMembro3.setHorizontalAlignment(SwingConstants.LEFT);
        campoMembro3.setName("MEMBRO_03");
        campoMembro3.setPreferredSize(new Dimension(67, 21));

        labelMembro3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        labelMembro3.setText("Membro 3:");

        labelTipoLicitacao.setFont(new Font("Dialog", 0, 10));
        labelTipoLicitacao.setText("Tipo de Licitação:");

        comboTipoLicitacao.setFont(new Font("Dialog", 0, 11));
        // Its items are Valor objects pairing a stored code with a displayed label, added by
        // adicionarTiposLicitacao.
        comboTipoLicitacao.setName("TIPOLICITACAO");
        comboTipoLicitacao.setOpaque(false);
        // These three listeners forward to the handlers aoSelecionarTipo, aoReceberFocoTipo and
        // aoPressionarTeclaTipo further down.
        comboTipoLicitacao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                aoSelecionarTipo(evt);
            }
        });
        comboTipoLicitacao.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                aoReceberFocoTipo(evt);
            }
        });
        comboTipoLicitacao.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                aoPressionarTeclaTipo(evt);
            }
        });
        
        campoPortaria.setFont(new Font("Bitstream Vera Sans", 0, 12));
        campoPortaria.setName("PORTARIA");
        campoPortaria.setPreferredSize(new Dimension(128, 21));

        labelPortaria.setFont(new Font("Bitstream Vera Sans", 0, 11));
        labelPortaria.setText("Portaria:");

        GroupLayout layoutCentro = new GroupLayout(painelCentro);
        painelCentro.setLayout(layoutCentro);

        // Labels sit in a right-aligned column after a 63 px indent, with the longer president
        // label on its own row from the container edge. The code, ordinance and type controls
        // share the first row, and the name fields stretch from 440 px with the width.
        layoutCentro.setHorizontalGroup(layoutCentro.createParallelGroup(GroupLayout.LEADING)
                .add(layoutCentro.createSequentialGroup()
                .add(layoutCentro.createParallelGroup(GroupLayout.LEADING)
                .add(layoutCentro.createSequentialGroup()
                .add(63, 63, 63)
                .add(layoutCentro.createParallelGroup(GroupLayout.TRAILING)
                .add(labelMembro1)
                .add(labelCodigo)
                .add(labelMembro3)
                .add(labelMembro2)))
                .add(layoutCentro.createSequentialGroup()
                .addContainerGap()
                .add(labelPresidente)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutCentro.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layoutCentro.createSequentialGroup()
                .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(labelPortaria)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoPortaria, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 14, Short.MAX_VALUE)
                .add(labelTipoLicitacao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboTipoLicitacao, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE))
                .add(campoPresidente, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                .add(campoMembro1, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                .add(campoMembro2, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                .add(campoMembro3, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE))
                .addContainerGap()));

        // Each row aligns its label and field on a shared baseline, with fields fixed at 21 px
        // high and spare height left below the last member.
        layoutCentro.setVerticalGroup(layoutCentro.createParallelGroup(GroupLayout.LEADING)
        .add(layoutCentro.createSequentialGroup()
            .addContainerGap()
            .add(layoutCentro.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(labelCodigo)
                    .add(comboTipoLicitacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(labelTipoLicitacao)
                    .add(campoPortaria, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(labelPortaria))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layoutCentro.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoPresidente, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(labelPresidente))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layoutCentro.createParallelGroup(GroupLayout.BASELINE)
                    .add(labelMembro1)
                    .add(campoMembro1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layoutCentro.createParallelGroup(GroupLayout.BASELINE)
                    .add(labelMembro2)
                    .add(campoMembro2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layoutCentro.createParallelGroup(GroupLayout.BASELINE)
                    .add(labelMembro3)
                    .add(campoMembro3, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(29, Short.MAX_VALUE)));
        
        add(painelCentro, java.awt.BorderLayout.CENTER);

        painelSul.setBackground(new Color(255, 255, 255));

        separadorSul.setBackground(new Color(238, 238, 238));
        separadorSul.setForeground(new Color(0, 102, 0));

        botaoSalvarFechar.setBackground(new Color(204, 204, 204));
        botaoSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // The mnemonics F, C and O give Alt shortcuts for the three buttons.
        botaoSalvarFechar.setMnemonic('F');
        botaoSalvarFechar.setText("Salvar & Fechar");
        botaoSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                salvarEFechar(evt);
            }
        });
        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                aoCancelar(evt);
            }
        });
        botaoSalvarNovo.setBackground(new Color(204, 204, 204));
        botaoSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        botaoSalvarNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                salvarENovo(evt);
            }
        });

        GroupLayout layoutSul = new GroupLayout(painelSul);
        painelSul.setLayout(layoutSul);

        // Buttons run left to right as save-and-new, save-and-close, then cancel, with the
        // trailing gap taking up spare width.
        layoutSul.setHorizontalGroup(layoutSul.createParallelGroup(GroupLayout.LEADING)
        .add(separadorSul, GroupLayout.DEFAULT_SIZE, 567, Short.MAX_VALUE)
        .add(layoutSul.createSequentialGroup()
            .addContainerGap()
            .add(botaoSalvarNovo)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(botaoSalvarFechar)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(238, Short.MAX_VALUE)));

        layoutSul.setVerticalGroup(layoutSul.createParallelGroup(GroupLayout.LEADING)
        .add(layoutSul.createSequentialGroup()
            .add(separadorSul, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layoutSul.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvarFechar)
                    .add(botaoCancelar)
                    .add(botaoSalvarNovo))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));       
        add(painelSul, java.awt.BorderLayout.SOUTH);
    }

        
    /**
     * Handler for the form's focus listener.
     */
    private void focarCampoCodigo(FocusEvent evt) {
        campoCodigo.requestFocus();
    }

    /**
     * Passes true so that a successful save clears the form for another insertion instead of
     * closing it.
     */
    private void salvarENovo(ActionEvent evt) {
        salvarRegistro(true);
    }

    /**
     * Cancel only closes; fechar still runs the callback, so the opener restores its grid without
     * saving.
     */
    private void aoCancelar(ActionEvent evt) {
        cancelar();
    }

    /**
     * Passes false so that a successful save closes the form and fires the callback.
     */
    private void salvarEFechar(ActionEvent evt) {
        salvarRegistro(false);
    }

    private void aoSelecionarTipo(ActionEvent evt) {
        
    }

    private void aoReceberFocoTipo(FocusEvent evt) {
        
    }

    private void aoPressionarTeclaTipo(KeyEvent evt) {
        
    }

    
    
    /**
     * The interface is built before configurarCadastro, because that method registers painelCentro
     * and may fill its fields from the database.
     */
    public ComissaoCad(Acesso acesso,String[] chaves){
        super(acesso);
        
        this.acesso=acesso;
        
        montarInterface();
        configurarCadastro(chaves);
    }
    
    /**
     * Sets the table and a single VARCHAR key column, then gives the superclass the key values.
     * For an alteration, preencherCampos loads the row into the registered fields. The combo is
     * filled before this so its items already exist when the row is loaded.
     */
    private void configurarCadastro(String[] chaves){
        setTabela("licitacao_comissao");
        getChavePrimaria().addCampo("id_comissao",Types.VARCHAR,null);
        setValor(chaves);
        addContainer(painelCentro);
        
        // Adicionando valores nos combobox
        inicializarCombo();
        
        if(chaves == null){
            operacao = TipoOperacao.insercao;

        } else {
            operacao = TipoOperacao.alteracao;
            preencherCampos(true);

        }
    }
    
    private void cancelar() {
        fechar();
    }
    
    /**
     * Validates the fields, then builds insert or update SQL from the registered fields according
     * to operacao and runs it in the superclass transaction. A validation failure returns with
     * nothing executed and the form left as it is.
     */
    public void salvarRegistro(boolean limpar) {
        if(!validarCampos()){
            return;
        }
        
        // The row count reported by executarUpdate decides between commit and failure.
        int modificado=0;
        try {
            switch(operacao){
                case insercao:
                    String sqlInsercao=gerarSqlInsercao();
                    modificado=acesso.executarUpdate(getTransacao(),sqlInsercao);
                    break;

                case alteracao:
                    String sqlAlteracao=gerarSqlAlteracao();
                    modificado=acesso.executarUpdate(getTransacao(),sqlAlteracao);
                    break;
            }

            // For example, an update whose key matches no row returns 0 and is reported as not
            // saved, while a count of 2 is rolled back before the error. Each thrown exception
            // reaches the catch below, which rolls back again and reports the error.
            if(modificado==0){
               throw new Exception("O registro não foi salvo.", null); 
            } else if (modificado==1){
                getTransacao().commit();
            } else if(modificado>1){
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception ex) {
            // A failing rollback is only printed, so the original save error is still shown to the
            // user.
            try {
                getTransacao().rollback(); 
            } catch (Exception exTransacao) {
                exTransacao.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.",ex);
            // After a failure the form stays open with the typed values, so the user can correct
            // them and save again.
            return;
        }
                
        if(limpar){
            limparParaNovo();
        } else {
            fechar();
        }
    }
    
    /**
     * After a committed insert or update, this prepares a new insertion. It clears the keys and
     * the field values, then starts a new transaction for the next save, because the previous one
     * has already been committed.
     */
    private void limparParaNovo(){
        operacao = TipoOperacao.insercao;
        setValor(null);
        Util.limparCampos(painelCentro);
        novaTransacao();
        campoCodigo.requestFocus();
    }
    
    /**
     * Closes through the superclass first and then notifies the opener; in Comissao this removes
     * the form and reloads the grid.
     */
    @Override
    public void fechar(){
        super.fechar();
        if(callback!=null){
            callback.acao();
        }
    }
    
    /**
     * Decides whether the typed code, trimmed and quoted, may be used. An insertion always queries
     * the table. An alteration first compares the code with the first loaded key and treats an
     * equal value as available without a query. The query counts rows with that id_comissao: a
     * count of 0 gives true and a count of 1 or more gives false. If the query throws, the code is
     * treated as available and the error is only printed.
     */
    private boolean codigoDisponivel(){
        boolean disponivel=false;
        String codigo=Util.quotarStr(campoCodigo.getText().trim());
        
        boolean verificar=false;
        if(operacao==TipoOperacao.insercao){
            verificar=true;
        } else {
            if(getValor()[0].equals(codigo)){
                disponivel=true;
            } else {
                verificar=true;
            }
        }
        
        if(verificar){
            try{
                String sql="SELECT COUNT(*) FROM licitacao_comissao WHERE id_comissao = "+codigo;
                ResultSet resultado=getTransacao().createStatement().executeQuery(sql);
                System.out.println(sql);
                resultado.next();
                int quantidade=resultado.getInt(1);
                // Closing the statement that produced the result releases it; the transaction
                // itself stays open for the save.
                resultado.getStatement().close();
                
                if(quantidade==0){
                    disponivel=true;
                } else {
                    disponivel=false;
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
                disponivel = true;
            }
        }
        
        return disponivel;
    }
    
    /**
     * Only an insertion checks for a duplicate code, and that check runs before the empty test.
     * The empty test uses the untrimmed text, so any typed character, spaces included, passes it.
     */
    private boolean validarCampos(){
        if(operacao==TipoOperacao.insercao){
            if(!codigoDisponivel()){
                Util.mensagemAlerta("Comissão já cadastrada!");
                return false;
            }
        }
        
        if(campoCodigo.getText().length()==0){
            Util.mensagemAlerta("É necessário digitar um código para a comissão!");
            return false; 
        }
        
        return true;
    }

    /**
     * Lets callers read the callback that runs on close.
     */
    public Callback getCallback(){
        return callback;
    }
    /**
     * Replaces the callback that fechar will run; null means nothing runs.
     */
    public void setCallback(Callback callback){
        this.callback=callback;
    }
    
    /**
     * Called from configurarCadastro before any row is loaded.
     */
    private void inicializarCombo(){
        adicionarTiposLicitacao();
    }
    /**
     * Adds the two fixed procurement types. chaves[i] is the stored value and valores[i] is the
     * text shown for it. The two arrays are paired by index, and the loop runs over
     * valores.length, so both must keep the same length.
     */
    private void adicionarTiposLicitacao(){
        String[] chaves={"O","P"};
        String[] valores={"OUTROS","PREGÃO"};
        
        for(int i=0;i<valores.length;i++){
            Valor valor=new Valor();
            valor.setAlias(valores[i]);
            valor.setValor(chaves[i]);
            
            comboTipoLicitacao.addItem(valor);
        }
    }
}
