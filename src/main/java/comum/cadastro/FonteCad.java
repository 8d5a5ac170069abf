/*
 * Shows an editable form, as a Swing panel, that inserts or updates one row of CONTABIL_RECURSO
 * keyed by ID_RECURSO, with a whole-number code field and a description field. Each constructor
 * builds the widgets and binds the function keys. The first then starts an insert; the second
 * loads the row for the given key values. Every save goes through gravar, which picks insert or
 * update from novo. Both paths validate with salvar and build their SQL with Util from the named
 * components inside painelCampos, then run it through Acesso. On success the form either closes
 * through concluir or clears itself for another entry, depending on salvarNovo.
 */
package comum.cadastro;

import comum.Funcao;

import componente.Acesso;
import componente.Callback;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.EddyNumericField;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FonteCad extends JPanel{

    /**
     * Table and key columns used to build every query. chavePrimaria[i] is paired by position with
     * valoresChave[i] when the WHERE clause is built.
     */
    private String tabela = "CONTABIL_RECURSO";
    private String chavePrimaria[] = {"ID_RECURSO"};
    private Acesso acesso;
    /**
     * Chooses insert (true) or update (false) in gravar. The first constructor sets it true and
     * the second sets it false. acaoSalvarNovo resets it to true after a successful save, so the
     * next save inserts.
     */
    private boolean novo;
    private Callback aoConcluir;
    /**
     * Set by the two save buttons before gravar runs. When true, a successful save clears the
     * fields instead of closing the form. F6 calls gravar without touching it, so F6 reuses
     * whatever the last button left, false by default.
     */
    private boolean salvarNovo;
    private Fonte fonte;

     //-- ACOES
    private F3Action acaoF3 = new F3Action();
    /**
     * Actions bound to keys in registrarAtalhos. Only F5 (close) and F6 (save) do anything; F3,
     * F4, F12 and Enter run empty handlers.
     */
    private F4Action acaoF4 = new F4Action();
    private F5Action acaoF5 = new F5Action();
    private F6Action acaoF6 = new F6Action();
    private F12Action acaoF12 = new F12Action();
    private EnterAction acaoEnter = new EnterAction();

    /**
     * Key values passed to the edit constructor, in chavePrimaria order; null in insert mode. They
     * are placed into the WHERE text exactly as given, so each must already be a valid SQL
     * literal.
     */
    private String[] valoresChave;


    /** Creates new form FonteCad */
    public FonteCad(Fonte fonte, Callback aoConcluir, Acesso acesso) {
        // Components must exist before registrarAtalhos, because it uses painelCampos. The fields
        // are assigned before the hooks run, so aoIniciar already sees acesso.
        criarComponentes();
        registrarAtalhos();
        this.fonte = fonte;
        this.acesso = acesso;
        this.novo = true;
        this.aoConcluir = aoConcluir;
        aoIniciar();
        aoIniciarInsercao();
    }

    /**
     * Edit-mode constructor. valoresChave has to be assigned before carregarRegistro, which reads
     * it to find the row.
     */
    public FonteCad(Fonte fonte, Callback aoConcluir, Acesso acesso, String[] valoresChave) {
        criarComponentes();
        registrarAtalhos();
        this.fonte = fonte;
        this.acesso = acesso;
        this.novo = false;
        this.aoConcluir = aoConcluir;
        this.valoresChave = valoresChave;
        aoIniciar();
        carregarRegistro();
        aoIniciarAlteracao();
    }

    /**
     * Runs the callback first, then detaches this panel from its parent, then asks fonte to show
     * its own panel. Either reference may be null and is then skipped.
     */
    private void concluir() {
        if (aoConcluir != null) {
            aoConcluir.acao();
        }
        fechar();
        if (fonte != null) {
            fonte.exibirPanel();
        }
    }

    /**
     * Rejects a key array whose length differs from chavePrimaria. Otherwise it builds a SELECT
     * over the columns Util reads from painelCampos, filtered by key, for example ID_RECURSO =
     * '01'. It reads the row only when exactly one row matches. Every failure shows an error and
     * closes the form.
     */
    private void carregarRegistro() {
        if(valoresChave.length != chavePrimaria.length) {
            JOptionPane.showMessageDialog(this, "Falha ao alterar. Número de chaves e valores não conferem!", "Erro", JOptionPane.ERROR_MESSAGE);
            fechar();
        } else {
            String campos = Util.colocarVirgula(Util.obterCampos_nomes(painelCampos));
            String sql = "SELECT " + campos;
            Vector<String> condicao = new Vector<String>();
            for (int i = 0; i < chavePrimaria.length; i++) {
                condicao.add(chavePrimaria[i] + " = " + valoresChave[i]);
            }
            String cond = Util.colocarAnd(condicao);
            String sql1 = sql + " FROM " + tabela + " WHERE " + cond;
            System.out.println("SQL para buscar item: " + Util.quotarStr(sql1));
            int qtd = acesso.nItens(tabela, cond);
            // A count of 0 (no row) and a count of 2 or more (duplicate keys) both end here.
            if (qtd != 1) {
                JOptionPane.showMessageDialog(this, "Itens encontrados: " + qtd + ". Um item único era esperado.", "Erro", JOptionPane.ERROR_MESSAGE);
                fechar();
            } else {
                ResultSet rs = acesso.getQuery(sql1);
                try {
                    // The result of next() is not checked, since the count above already found
                    // exactly one row. Any exception while filling the fields closes the form.
                    rs.next();
                    Util.inserirCampos_valores(painelCampos, rs);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Não foi possível extrair os valores da tabela. Detalhes: " + e, "Erro", JOptionPane.ERROR_MESSAGE);
                    fechar();
                }
            }
        }
    }

    /**
     * Single entry point for both save buttons and F6.
     */
    private boolean gravar () {
        if (novo)
            return inserirRegistro();
        else
            return atualizarRegistro();
    }

    /**
     * Only validates; nothing is written here. The checks run in order (uniqueness, then empty
     * code, then empty description), and only the first one that fails shows its warning. Returns
     * true when all three pass.
     */
    public boolean salvar() {
        boolean ok = true;
        if (!unico()) {
            JOptionPane.showMessageDialog(this, "Essa fonte já está cadastrada!!", "Atenção", JOptionPane.WARNING_MESSAGE);
            ok = false;
        }
        else if (campoId.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um código para a fonte!", "Atenção", JOptionPane.WARNING_MESSAGE);
            ok = false;
        }
        else if (campoNome.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma descrição para a fonte!", "Atenção", JOptionPane.WARNING_MESSAGE);
            ok = false;
        }
        return ok;
    }

    /**
     * Queries the table only in insert mode or when the typed code differs from the loaded key.
     * Both values are quoted by Util.quotarStr before the comparison. Editing a row without
     * changing its code returns true without a query. Because of the short-circuit on novo,
     * valoresChave is never read in insert mode.
     */
    public boolean unico() {
        boolean b = true;
        String codigo = Util.quotarStr(campoId.getText());
        boolean novo1 = (novo || !Util.quotarStr(valoresChave[0]).equals(codigo));
        if (novo1) {
            b = (acesso.nItens(tabela, "ID_RECURSO = " + codigo) == 0);
        }
        return b;
    }

    /**
     * Defaults written only on insert: NIVEL "0" and COMP_CADASTRO from Funcao.getCompetenciaHoje.
     * FonteRecurso's grid lists only rows with NIVEL = 0.
     */
    private CampoValor[] criarCamposPadrao() {
        CampoValor[] campos = null;
        campos = new CampoValor[2];
        campos[0] = new CampoValor();
        campos[0].setCampoValor("NIVEL", "0");
        campos[1] = new CampoValor();
        campos[1].setCampoValor("COMP_CADASTRO", String.valueOf(Funcao.getCompetenciaHoje(acesso)));
        return campos;
    }


    /**
     * Hidden default and extra fields are added to painelCampos only after validation passes, so
     * Util.obterCampos_valores collects them along with the visible fields. The rs from SELECT *
     * is passed to it together with the panel. Returns true only when executarSQL succeeds.
     */
    private boolean inserirRegistro() {
        boolean ok = false;
        ResultSet rs = acesso.getQuery("SELECT * FROM " + tabela);
        if (salvar()) {
            adicionarCamposOcultos(criarCamposPadrao());
            adicionarCamposOcultos(camposExtras());
            antesInserir();
            String sql = Util.montarInsert(Util.obterCampos_valores(painelCampos, rs), tabela);
            System.out.println("SQL da insercao: " + Util.quotarStr(sql));
            if (!acesso.executarSQL(sql)) {
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            } else {
                // Salvar & Novo keeps the form open, clears it and puts the cursor on the
                // description, ready for the next entry.
                if (!salvarNovo) {
                    concluir();
                } else {
                    Util.limparCampos(painelCampos);
                    campoNome.requestFocus();
                }
                ok = true;
                // Runs after concluir or the clearing, so in the closing case the panel has
                // already been detached.
                aposInserir();
            }
        }
        return ok;
    }

    /**
     * No extra columns are returned here. adicionarCamposOcultos treats null as nothing to add.
     */
    private CampoValor[] camposExtras() {
        return null;
    }

    /**
     * Turns each CampoValor into an invisible component, named after the column and carrying the
     * value as its info, and adds it to painelCampos. Util then reads it like any visible field.
     */
    private void adicionarCamposOcultos(CampoValor[] campos) {
        if (campos != null) {
            CampoInvisivel[] invisiveis = new CampoInvisivel[campos.length];
            for (int i = 0; i < invisiveis.length; i++) {
                invisiveis[i] = new CampoInvisivel();
                invisiveis[i].setInfo(campos[i].getValor());
                invisiveis[i].setName(campos[i].getCampo());
                painelCampos.add(invisiveis[i]);
            }
        }
    }

    /**
     * Empty hooks around the insert; antesInserir runs just before the SQL is built.
     */
    private void antesInserir() { }

    private void aposInserir() { }

    /**
     * The WHERE clause comes from the key values loaded at open time, not from the code field.
     * Editing the code therefore rewrites that row's key, and unico has already checked that the
     * new code is free. Only camposExtras is added here, so NIVEL and COMP_CADASTRO are not
     * written on update.
     */
    private boolean atualizarRegistro() {
        boolean ok = false;
        ResultSet rs = acesso.getQuery("SELECT * FROM " + tabela);
        Vector<String> condicao = new Vector<String>();
        for (int i = 0; i < chavePrimaria.length; i++) {
            condicao.add(chavePrimaria[i] + " = " + valoresChave[i]);
        }
        String cond = Util.colocarAnd(condicao);
        if (salvar()) {
            adicionarCamposOcultos(camposExtras());
            antesAlterar();
            String sql = Util.montarUpdate(Util.obterCampos_valores(painelCampos, rs), tabela, cond);
            System.out.println("SQL da alteracao: " + Util.quotarStr(sql));
            if (!acesso.executarSQL(sql)) {
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            } else {
                if (!salvarNovo) {
                    concluir();
                } else {
                    Util.limparCampos(painelCampos);
                    campoNome.requestFocus();
                }
                ok = true;
                aposAlterar();
            }
        }

        return ok;
    }

    /**
     * Empty hooks around the update, parallel to the insert hooks.
     */
    private void antesAlterar() { }

    private void aposAlterar() { }

    /**
     * Empty start-up hooks. aoIniciar runs in both constructors; the other two run in insert or
     * edit mode only.
     */
    private void aoIniciar() { }

    private void aoIniciarAlteracao() { }

    private void aoIniciarInsercao() { }


    /**
     * Each key is put into all three input maps of painelCampos. It therefore fires whether focus
     * is on the panel, inside it, or anywhere in the same window. The action map links each name
     * to its Action field, and those fields are already set by their initializers.
     */
    private void registrarAtalhos() {
        painelCampos.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        painelCampos.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        painelCampos.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        painelCampos.getActionMap().put("F3", acaoF3);

        painelCampos.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        painelCampos.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        painelCampos.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        painelCampos.getActionMap().put("F4", acaoF4);

        painelCampos.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        painelCampos.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        painelCampos.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        painelCampos.getActionMap().put("F5", acaoF5);

        painelCampos.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        painelCampos.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        painelCampos.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        painelCampos.getActionMap().put("F6", acaoF6);

        painelCampos.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        painelCampos.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        painelCampos.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        painelCampos.getActionMap().put("F12", acaoF12);


        // Enter is mapped to EnterAction, whose handler is empty.
        painelCampos.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        painelCampos.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        painelCampos.getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        painelCampos.getActionMap().put("ENTER", acaoEnter);

    }


    /**
     * Hides the panel and removes it from its container. Without a parent it is only hidden.
     */
    private void fechar() {
        setVisible(false);
        if (getParent() != null) {
            getParent().remove(this);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */

    private void criarComponentes() {
        painelTopo = new JPanel();
        labelTitulo = new JLabel();
        separadorTopo = new JSeparator();
        painelCentro = new JPanel();
        painelCampos = new JPanel();
        labelNumero = new JLabel();
        labelDescricao = new JLabel();
        campoNome = new JTextField();
        campoId = new EddyNumericField();
        painelBotoes = new JPanel();
        separadorRodape = new JSeparator();
        botaoSalvarFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvarNovo = new JButton();

        setLayout(new java.awt.BorderLayout());

        // Passes focus on to the code field, so a requestFocus on this panel puts the cursor in
        // campoId.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                aoGanharFoco(evt);
            }
        });

        painelTopo.setBackground(new Color(255, 255, 255));
        painelTopo.setPreferredSize(new Dimension(100, 23));
        labelTitulo.setFont(new Font("Dialog", 1, 11));
        labelTitulo.setText("Dados da Fonte");

        separadorTopo.setBackground(new Color(238, 238, 238));
        separadorTopo.setForeground(new Color(0, 102, 0));

        GroupLayout painelTopoLayout = new GroupLayout(painelTopo);
        painelTopo.setLayout(painelTopoLayout);
        painelTopoLayout.setHorizontalGroup(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separadorTopo, GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE)
            .add(painelTopoLayout.createSequentialGroup()
                .add(labelTitulo)
                .addContainerGap(313, Short.MAX_VALUE))
        );
        painelTopoLayout.setVerticalGroup(painelTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, painelTopoLayout.createSequentialGroup()
                .add(labelTitulo)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(painelTopo, BorderLayout.NORTH);

        painelCentro.setLayout(new BorderLayout());

        painelCentro.setBackground(new Color(255, 255, 255));
        painelCampos.setBackground(new Color(250, 250, 250));
        painelCampos.setOpaque(false);
        
        labelNumero.setFont(new Font("Dialog", 0, 11));
        labelNumero.setText("Número:");
        labelDescricao.setFont(new Font("Dialog", 0, 11));
        labelDescricao.setText("Descrição:");
        campoNome.setFont(new Font("Dialog", 0, 11));
        // Component names are column names. Util uses them to build the SELECT column list, the
        // INSERT and the UPDATE, so renaming them changes the SQL.
        campoNome.setName("NOME");
        campoNome.setPreferredSize(new Dimension(69, 21));
        campoId.setDecimalFormat("");
        campoId.setFont(new Font("Dialog", 0, 11));
        // Restricts the code to whole numbers with no decimal format. Its name matches the key
        // column that unico and the WHERE clause use.
        campoId.setIntegerOnly(true);
        campoId.setName("ID_RECURSO");
        GroupLayout painelCamposLayout = new GroupLayout(painelCampos);
        painelCampos.setLayout(painelCamposLayout);
        painelCamposLayout.setHorizontalGroup(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCamposLayout.createSequentialGroup()
                .addContainerGap()
                .add(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(labelNumero)
                    .add(campoId, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                    .add(painelCamposLayout.createSequentialGroup()
                        .add(labelDescricao)
                        .addPreferredGap(LayoutStyle.RELATED, 325, GroupLayout.PREFERRED_SIZE))
                    .add(campoNome, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE))
                .addContainerGap())
        );
        painelCamposLayout.setVerticalGroup(painelCamposLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelCamposLayout.createSequentialGroup()
                .addContainerGap()
                .add(labelNumero)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoId, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labelDescricao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(campoNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(24, Short.MAX_VALUE))
        );

        painelCentro.add(painelCampos, BorderLayout.CENTER);

        add(painelCentro, BorderLayout.CENTER);

        painelBotoes.setBackground(new Color(255, 255, 255));
        separadorRodape.setBackground(new Color(238, 238, 238));
        separadorRodape.setForeground(new Color(0, 102, 0));

        botaoSalvarFechar.setBackground(new Color(204, 204, 204));
        botaoSalvarFechar.setFont(new Font("Dialog", 0, 11));
        botaoSalvarFechar.setMnemonic('F');
        botaoSalvarFechar.setText("Salvar & Fechar");
        botaoSalvarFechar.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
                acaoSalvarFechar(evt);
            }
        });

        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Dialog", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setLabel("Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
                acaoCancelar(evt);
            }
        });
        
        botaoSalvarNovo.setBackground(new Color(204, 204, 204));
        botaoSalvarNovo.setFont(new Font("Dialog", 0, 11));
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        botaoSalvarNovo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
                acaoSalvarNovo(evt);
            }
        });

        GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
        painelBotoes.setLayout(painelBotoesLayout);
        painelBotoesLayout.setHorizontalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separadorRodape, GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE)
            .add(painelBotoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(botaoSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(64, Short.MAX_VALUE))
        );
        painelBotoesLayout.setVerticalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(painelBotoesLayout.createSequentialGroup()
                .add(separadorRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(botaoSalvarFechar)
                    .add(botaoCancelar)
                    .add(botaoSalvarNovo))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(painelBotoes, BorderLayout.SOUTH);
    }

    private void aoGanharFoco(FocusEvent evt) {
        campoId.requestFocus();
    }

    /**
     * After a successful save, novo is forced to true so the next save inserts, even when the form
     * was opened to edit. From then on unico short-circuits and never reads valoresChave.
     */
    private void acaoSalvarNovo(ActionEvent evt) {
        
            salvarNovo = true;
            boolean ok = gravar();
            if(ok) {
                novo = true;
            }
                        
    }

    private void acaoCancelar(ActionEvent evt) {
       concluir();
    }

    /**
     * The result is ignored. On failure gravar has already shown its message and the form stays
     * open.
     */
    private void acaoSalvarFechar(ActionEvent evt) {
        salvarNovo = false;
        gravar();
    }

    private class F3Action extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class F4Action extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class F5Action extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            // Closes without saving, the same as the Cancelar button.
            concluir();
        }
    }

    private class F6Action extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            // Saves with the current salvarNovo value, which it does not set.
            gravar();
        }
    }

    private class F12Action extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EnterAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) { }
    }
      
    /**
     * All widgets are created in criarComponentes, called first by both constructors.
     */
    private JButton botaoCancelar;
    private JButton botaoSalvarNovo;
    private JButton botaoSalvarFechar;
    private JLabel labelNumero;
    private JLabel labelDescricao;
    private JLabel labelTitulo;
    private JSeparator separadorRodape;
    private JSeparator separadorTopo;
    private JPanel painelBotoes;
    private JPanel painelCentro;
    private JPanel painelCampos;
    private JPanel painelTopo;
    private EddyNumericField campoId;
    private JTextField campoNome;

}
