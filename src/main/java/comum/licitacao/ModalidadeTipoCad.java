/*
 * Provides a form that inserts or edits one row of licitacao_modalidade_tipo, holding a code, a
 * name and a modality picked from a combo filled from LICITACAO_MODALIDADE. The constructor builds
 * the widgets first. It then gives the inherited model the table, the integer key column, the key
 * values and the field panel, and picks insert or update mode depending on whether keys were
 * passed. Saving validates the fields and runs the generated insert or update SQL in the model's
 * transaction. It commits only when exactly one row changed, then either resets for another insert
 * or closes and fires the optional callback.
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
import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The transaction, key handling and SQL generation used below (getTransacao, gerarSqlInsercao,
 * gerarSqlAlteracao, setValor, novaTransacao) are inherited from ModeloCadastro.
 */
public class ModalidadeTipoCad extends ModeloCadastro {
    /**
     * Optional listener that fechar notifies after the form closes; it stays null unless
     * setCallback is called.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Current mode. It is set in configurarCadastro and reset to insert by Salvar & Novo. It
     * decides which SQL salvarRegistro runs and whether validarCampos checks that the code is
     * free.
     */
    private TipoOperacao operacao;

    private JButton botaoCancelar;
    private JButton botaoSalvarFechar;
    private JButton botaoSalvarNovo;
    private JLabel labelCodigo;
    private JLabel labelNome;
    private JLabel labelModalidade;
    private JLabel labelTitulo;
    private JSeparator separadorSul;
    private JSeparator separadorNorte;
    private JPanel painelSul;
    private JPanel painelCentro;
    private JPanel painelNorte;
    private JTextField campoCodigo;
    private JTextField campoNome;
    private JComboBox comboModalidade;


    private void montarInterface() {

        painelNorte = new JPanel();
        labelTitulo = new JLabel();
        separadorNorte = new JSeparator();
        painelCentro = new JPanel();
        labelCodigo = new JLabel();
        campoCodigo = new JTextField();
        labelNome = new JLabel();
        campoNome = new JTextField();
        labelModalidade = new JLabel();
        comboModalidade = new JComboBox();
        painelSul = new JPanel();
        separadorSul = new JSeparator();
        botaoSalvarFechar = new JButton();
        botaoCancelar = new JButton();
        botaoSalvarNovo = new JButton();

        // When the panel itself gains focus, this hands the focus on to the code field so typing
        // starts there.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                campoCodigo.requestFocus();
            }
        });
        setLayout(new BorderLayout());

        painelNorte.setBackground(new Color(255, 255, 255));
        painelNorte.setPreferredSize(new Dimension(100, 23));

        labelTitulo.setFont(new Font("Bitstream Vera Sans", 1, 11));
        labelTitulo.setText("Tipo de Modalidade");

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
        // The component names equal the table's column names; this one also matches the single
        // primary-key column declared in configurarCadastro.
        campoCodigo.setName("ID_MODALIDADE_TIPO");
        campoCodigo.setPreferredSize(new Dimension(128, 21));

        labelNome.setFont(new Font("Bitstream Vera Sans", 0, 11));
        labelNome.setText("Nome:");

        campoNome.setFont(new Font("Bitstream Vera Sans", 0, 12));
        campoNome.setName("NOME");
        campoNome.setPreferredSize(new Dimension(67, 21));

        labelModalidade.setFont(new Font("Bitstream Vera Sans", 0, 11));
        labelModalidade.setText("Modalidade:");

        comboModalidade.setFont(new Font("Dialog", 0, 11));
        // The items added by adicionarModalidades are Valor objects that show the modality name
        // and carry its integer id.
        comboModalidade.setName("ID_MODALIDADE");
        comboModalidade.setOpaque(false);

        GroupLayout layoutCentro = new GroupLayout(painelCentro);
        painelCentro.setLayout(layoutCentro);

        layoutCentro.setHorizontalGroup(layoutCentro.createParallelGroup(GroupLayout.LEADING)
                .add(layoutCentro.createSequentialGroup()
                .addContainerGap()
                .add(layoutCentro.createParallelGroup(GroupLayout.TRAILING)
                .add(labelCodigo)
                .add(labelNome)
                .add(labelModalidade))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layoutCentro.createParallelGroup(GroupLayout.LEADING)
                .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                .add(campoNome, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                .add(comboModalidade, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE))
                .addContainerGap()));

        layoutCentro.setVerticalGroup(layoutCentro.createParallelGroup(GroupLayout.LEADING)
        .add(layoutCentro.createSequentialGroup()
            .addContainerGap()
            .add(layoutCentro.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(labelCodigo))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layoutCentro.createParallelGroup(GroupLayout.BASELINE)
                    .add(campoNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(labelNome))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layoutCentro.createParallelGroup(GroupLayout.BASELINE)
                    .add(comboModalidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(labelModalidade))
            .addContainerGap(29, Short.MAX_VALUE)));

        add(painelCentro, BorderLayout.CENTER);

        painelSul.setBackground(new Color(255, 255, 255));

        separadorSul.setBackground(new Color(238, 238, 238));
        separadorSul.setForeground(new Color(0, 102, 0));

        botaoSalvarFechar.setBackground(new Color(204, 204, 204));
        botaoSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        botaoSalvarFechar.setMnemonic('F');
        botaoSalvarFechar.setText("Salvar & Fechar");
        // Salvar & Fechar saves and then closes. Salvar & Novo, below, saves and then clears the
        // form for another insert.
        botaoSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                salvarRegistro(false);
            }
        });
        botaoCancelar.setBackground(new Color(204, 204, 204));
        botaoCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        botaoCancelar.setMnemonic('C');
        botaoCancelar.setText("Cancelar");
        botaoCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                fechar();
            }
        });
        botaoSalvarNovo.setBackground(new Color(204, 204, 204));
        botaoSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        botaoSalvarNovo.setMnemonic('O');
        botaoSalvarNovo.setText("Salvar & Novo");
        botaoSalvarNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                salvarRegistro(true);
            }
        });

        GroupLayout layoutSul = new GroupLayout(painelSul);
        painelSul.setLayout(layoutSul);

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
        add(painelSul, BorderLayout.SOUTH);
    }


    /**
     * A null chaves opens an empty form for a new record. Otherwise chaves holds the key values of
     * the existing row to edit.
     */
    public ModalidadeTipoCad(Acesso acesso, String[] chaves) {
        super(acesso);

        this.acesso = acesso;

        // The widgets must exist before configurarCadastro, because that method registers
        // painelCentro and fills comboModalidade.
        montarInterface();
        configurarCadastro(chaves);
    }

    private void configurarCadastro(String[] chaves) {
        setTabela("licitacao_modalidade_tipo");
        // The key is a single INTEGER column, id_modalidade_tipo, which is also the name given to
        // campoCodigo.
        getChavePrimaria().addCampo("id_modalidade_tipo", Types.INTEGER, null);
        setValor(chaves);
        addContainer(painelCentro);

        // Adicionando as modalidades no combobox
        adicionarModalidades();

        if (chaves == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            preencherCampos(true);
        }
    }

    /**
     * Called with limpar true by Salvar & Novo and with false by Salvar & Fechar. If any
     * validation fails, nothing is written and the form stays as it is.
     */
    public void salvarRegistro(boolean limpar) {
        if (!validarCampos()) {
            return;
        }

        // Holds the number of rows affected by the one statement run for the current mode.
        int modificado = 0;
        try {
            switch (operacao) {
                case insercao:
                    modificado = acesso.executarUpdate(getTransacao(), gerarSqlInsercao());
                    break;

                case alteracao:
                    modificado = acesso.executarUpdate(getTransacao(), gerarSqlAlteracao());
                    break;
            }

            // Exactly one affected row is the only success case. Zero raises an error. More than
            // one is rolled back and reported; for example, an update that matched two rows is
            // undone and the user sees "Falha ao salvar registro.".
            if (modificado == 0) {
                throw new Exception("O registro não foi salvo.", null);
            } else if (modificado == 1) {
                getTransacao().commit();
            } else if (modificado > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception ex) {
            // On any failure the transaction is rolled back, and a failure of the rollback itself
            // is only printed. The error is shown and the method returns, leaving the form open
            // with the typed data.
            try {
                getTransacao().rollback();
            } catch (Exception exTransacao) {
                exTransacao.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", ex);
            return;
        }

        // For another entry, the form switches back to insert mode, drops the key values and
        // clears the field panel. The previous transaction was committed, so a fresh one is
        // started before focus returns to the code.
        if (limpar) {
            operacao = TipoOperacao.insercao;
            setValor(null);
            Util.limparCampos(painelCentro);
            novaTransacao();
            campoCodigo.requestFocus();
        } else {
            fechar();
        }
    }

    /**
     * Runs the base close first and then notifies the callback, if one was set.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Counts rows with the typed code inside the form's own transaction, and the code is free when
     * the count is 0. For example, typing 7 when row 7 exists gives 1, so the code is not free.
     * Any failure is printed and the code is treated as free.
     */
    private boolean codigoDisponivel() {
        try {
            String sql = "SELECT COUNT(*) FROM licitacao_modalidade_tipo WHERE id_modalidade_tipo = "
                    + Util.formatarValor(Types.INTEGER, campoCodigo.getText().trim());
            ResultSet resultado = getTransacao().createStatement().executeQuery(sql);
            resultado.next();
            int quantidade = resultado.getInt(1);
            // Closing the statement obtained from the result set releases both.
            resultado.getStatement().close();
            return quantidade == 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * Checks run in this order and stop at the first failure, which shows an alert: the code is
     * not blank, then the code is unused (inserts only), then a modality is selected.
     */
    private boolean validarCampos() {
        if (campoCodigo.getText().trim().length() == 0) {
            Util.mensagemAlerta("É necessário digitar um código para o tipo de modalidade!");
            return false;
        }

        if (operacao == TipoOperacao.insercao && !codigoDisponivel()) {
            Util.mensagemAlerta("Tipo de modalidade já cadastrado!");
            return false;
        }

        if (comboModalidade.getSelectedItem() == null) {
            Util.mensagemAlerta("É necessário selecionar uma modalidade!");
            return false;
        }

        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Reads every modality ordered by id. Column 2, the name, becomes the Valor alias and column
     * 1, the id, becomes its value. A failure shows an error and leaves whatever items were
     * already added.
     */
    private void adicionarModalidades() {
        try {
            ResultSet resultado = getTransacao().createStatement().executeQuery(
                    "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE ORDER BY ID_MODALIDADE");
            while (resultado.next()) {
                Valor valor = new Valor();
                valor.setAlias(resultado.getString(2));
                valor.setValor(resultado.getInt(1));

                comboModalidade.addItem(valor);
            }
            resultado.getStatement().close();
        } catch (Exception ex) {
            Util.erro("Falha ao carregar as modalidades.", ex);
        }
    }
}
