/*
 * Swing form for inserting or editing one FORNECEDOR row, keyed by ID_FORNECEDOR and ID_ORGAO,
 * built on the first, automatic form of ModeloCadastro. Text fields and combos inside pnlCentro
 * carry their column names, so the base class loads and writes them. The AUTORIZADO checkbox, the
 * generated key, the organ and the registration competence go through the camposExtras hooks
 * instead. Saving runs salvarFechar, then aplicar, then salvar for validation, then SQL built from
 * components plus extras, then aposInserir, which hands the new id to the selection callback.
 * Closing, by Cancel, F12 or after a successful save, runs the close callback before the base
 * class detaches the panel.
 */
package comum.cadastro;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Cadastro de fornecedor (FORNECEDOR, chave ID_FORNECEDOR e ID_ORGAO), aberto em dialogo por
 * Funcao.cadastrarFornecedor (inclusao) e Funcao.alterarCadastroFornecedor (alteracao).
 */
public class FornecedorCad extends ModeloCadastro {
    private Acesso acesso;
    /**
     * SQL literals of ID_FORNECEDOR and ID_ORGAO of the row being edited, in that order; null on
     * the inclusion path, where chave is never read because isInsercao guards every use.
     */
    private String[] chave;
    /**
     * Organ of the form, quoted with Util.quotarStr wherever it enters SQL here, and written as
     * ID_ORGAO on insertion.
     */
    private String idOrgao;
    /**
     * Key produced in camposExtrasInserir; aposInserir runs after the INSERT built with it, so it
     * reports the id just written.
     */
    private int idFornecedor;
    /**
     * The nested Callback type of this class, told the new id after an insertion; stays null when
     * the editing constructor is used.
     */
    private Callback selecao;
    /**
     * Separate componente.Callback, run on every close whether or not anything was saved.
     */
    private componente.Callback callback;

    /**
     * Inclusion constructor: the base class gets null key values, so isInsercao is true and
     * aplicar builds an INSERT.
     */
    public FornecedorCad(Acesso acesso, Callback selecao, String idOrgao, int exercicio) {
        super(acesso, "FORNECEDOR", new String[]{"ID_FORNECEDOR", "ID_ORGAO"}, null);
        this.initComponents();
        this.acesso = acesso;
        this.selecao = selecao;
        this.idOrgao = idOrgao;
        // Only components under pnlCentro are read and written as columns, and the extra invisible
        // fields are attached there, so the title and footer panels stay out of the SQL.
        this.setRoot(this.pnlCentro);
        this.preencherCombos();
        // Empties the form before the user types, since nothing is loaded on this path.
        Util.limparCampos(this.pnlCentro);
    }

    /**
     * Editing constructor: chave holds the row's key literals and goes to the base class, which
     * uses them both to load the row and as the UPDATE condition.
     */
    public FornecedorCad(Acesso acesso, String[] chave, String idOrgao, int exercicio) {
        super(acesso, "FORNECEDOR", new String[]{"ID_FORNECEDOR", "ID_ORGAO"}, chave);
        this.initComponents();
        this.acesso = acesso;
        this.chave = chave;
        this.idOrgao = idOrgao;
        this.setRoot(this.pnlCentro);
        // Combos are filled before the row is loaded so the stored ID_TIPO and TIPO_FORNECEDOR
        // values have items to match.
        this.preencherCombos();
        this.inserirValoresCampos();
        // AUTORIZADO is loaded separately because chkAutorizado carries no column name; it is
        // written back through camposExtrasSalvar.
        this.carregarAutorizado();
    }

    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void fechar() {
        // Runs before super.fechar, while the panel is still attached to its parent; Cancel and
        // F12 reach it too.
        if (callback != null) {
            callback.acao();
        }
        super.fechar();
    }

    /**
     * Each FORNECEDOR_TIPO row gives its NOME as the item label and its ID_TIPO as the code, which
     * cpfCnpjObrigatorio reads back with getId.
     */
    private void preencherCombos() {
        Vector tipos = acesso.getMatrizPura("SELECT ID_TIPO, NOME FROM FORNECEDOR_TIPO ORDER BY ID_TIPO");
        for (int i = 0; i < tipos.size(); i++) {
            Object[] linha = (Object[]) tipos.get(i);
            cmbTipo.addItem(new CampoValor(Util.extrairStr(linha[1]), Util.extrairStr(linha[0])));
        }
        // Fixed enquadramento codes EPP, MIC and OUT, saved in TIPO_FORNECEDOR through the combo's
        // name.
        cmbEnquadramento.addItem(new CampoValor("EMPRESA DE PEQUENO PORTE", "EPP"));
        cmbEnquadramento.addItem(new CampoValor("MICROEMPRESA", "MIC"));
        cmbEnquadramento.addItem(new CampoValor("OUTROS", "OUT"));
    }

    /**
     * Checks the box only when the stored flag is exactly "S"; any other value unchecks it, and
     * with no row found the box keeps its initial state.
     */
    private void carregarAutorizado() {
        EddyDataSource.Query query = acesso.newQuery("SELECT AUTORIZADO FROM FORNECEDOR WHERE ID_FORNECEDOR = " + chave[0]
                + " AND ID_ORGAO = " + chave[1]);
        if (query.next()) {
            chkAutorizado.setSelected(query.getString(1).equals("S"));
        }
    }

    /**
     * True only when a type is selected and its FORNECEDOR_TIPO row has OBRIGATORIO = 'S'; a
     * missing row counts as not required.
     */
    private boolean cpfCnpjObrigatorio() {
        if (cmbTipo.getSelectedIndex() == -1) {
            return false;
        }
        String id = ((CampoValor) cmbTipo.getSelectedItem()).getId();
        EddyDataSource.Query query = acesso.newQuery("SELECT OBRIGATORIO FROM FORNECEDOR_TIPO WHERE ID_TIPO = " + id);
        return query.next() && query.getString(1).equals("S");
    }

    private boolean cpfCnpjUnico(String cpfCnpj) {
        // Counts rows of the same organ with the same digits. Example: editing supplier 7 with
        // 12345678900 adds ID_FORNECEDOR <> 7, so the row itself is not counted and saving it
        // unchanged passes.
        String condicao = "CPF_CNPJ = " + Util.quotarStr(cpfCnpj) + " AND ID_ORGAO = " + Util.quotarStr(idOrgao);
        if (!isInsercao()) {
            condicao += " AND ID_FORNECEDOR <> " + chave[0];
        }
        return acesso.nItens("FORNECEDOR", condicao) == 0;
    }

    /**
     * Validation hook called by aplicar before any SQL; returning false makes aplicar stop with no
     * error message, so salvarFechar shows nothing beyond the warning given here.
     */
    protected boolean salvar() {
        // Keeps digits only and writes them back into the field, because the field itself is what
        // gets saved as CPF_CNPJ; 123.456.789-00 becomes 12345678900.
        String cpfCnpj = txtCpfCnpj.getText().replaceAll("[^0-9]", "");
        txtCpfCnpj.setText(cpfCnpj);
        boolean valido = true;
        // Checks run in order and stop at the first failure, so only one warning is shown; the two
        // database checks run only once name and type are present.
        if (txtNome.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "\u00c9 necess\u00e1rio digitar o nome do fornecedor!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (cmbTipo.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "\u00c9 necess\u00e1rio selecionar o tipo do fornecedor!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (cpfCnpj.length() == 0 && cpfCnpjObrigatorio()) {
            JOptionPane.showMessageDialog(this, "\u00c9 necess\u00e1rio digitar o CPF ou CNPJ para este tipo de fornecedor!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (cpfCnpj.length() != 0 && !cpfCnpjUnico(cpfCnpj)) {
            JOptionPane.showMessageDialog(this, "J\u00e1 existe um fornecedor cadastrado com este CPF/CNPJ!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            valido = false;
        }
        return valido;
    }

    /**
     * Called only while building the INSERT, before camposExtrasSalvar. The key is generated
     * within the organ's rows through the ID_ORGAO condition and kept in idFornecedor for
     * aposInserir.
     */
    protected CampoValor[] camposExtrasInserir() {
        idFornecedor = acesso.gerarChave("FORNECEDOR", "ID_FORNECEDOR", "ID_ORGAO = " + Util.quotarStr(idOrgao));
        CampoValor acampovalor[] = new CampoValor[3];
        acampovalor[0] = new CampoValor(idFornecedor + "", "ID_FORNECEDOR");
        acampovalor[1] = new CampoValor(idOrgao, "ID_ORGAO");
        // COMP_CADASTRO records the competence of the day of inclusion and is not rewritten on
        // later edits, since this hook runs only on insertion.
        acampovalor[2] = new CampoValor(comum.Funcao.getCompetenciaHoje(acesso) + "", "COMP_CADASTRO");
        return acampovalor;
    }

    /**
     * Runs on both insert and update, so the checkbox state is written every time, as S or N.
     */
    protected CampoValor[] camposExtrasSalvar() {
        CampoValor acampovalor[] = new CampoValor[1];
        acampovalor[0] = new CampoValor(chkAutorizado.isSelected() ? "S" : "N", "AUTORIZADO");
        return acampovalor;
    }

    /**
     * Reached only after executarSQL reported success for the INSERT; selecao is null on the
     * editing path.
     */
    @Override
    protected void aposInserir() {
        if (selecao != null) {
            selecao.acao(idFornecedor);
        }
    }

    /**
     * aplicar returns false both on a refused validation, with the message null and a warning
     * already shown, and on a failed write, with the message set. Only the second gets an error
     * dialog, and the form stays open in both cases.
     */
    private void salvarFechar() {
        if (aplicar()) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Hotkey for the same path as the Salvar & Fechar button, as its tooltip says.
     */
    protected void eventoF7() {
        salvarFechar();
    }

    /**
     * Closes without saving, like Cancelar, and still runs the close callback.
     */
    protected void eventoF12() {
        fechar();
    }

    private JLabel rotulo(String texto) {
        JLabel label = new JLabel(texto);
        label.setFont(new Font("Dialog", 0, 11));
        return label;
    }

    /**
     * The component name is the column name; that is how the base class maps each field to a
     * FORNECEDOR column.
     */
    private JTextField campo(String coluna) {
        JTextField campo = new JTextField();
        campo.setFont(new Font("Dialog", 1, 11));
        campo.setName(coluna);
        return campo;
    }

    private void initComponents() {
        pnlTitulo = new JPanel();
        lblTitulo = new JLabel();
        sepTitulo = new JSeparator();
        pnlCentro = new JPanel();
        pnlRodape = new JPanel();
        sepRodape = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        cmbTipo = new JComboBox();
        cmbEnquadramento = new JComboBox();
        chkAutorizado = new JCheckBox();
        txtNome = campo("NOME");
        txtFantasia = campo("FANTASIA");
        txtCpfCnpj = campo("CPF_CNPJ");
        txtEndereco = campo("ENDERECO");
        txtNumero = campo("NUMERO");
        txtBairro = campo("BAIRRO");
        txtCidade = campo("CIDADE");
        txtEstado = campo("ESTADO");
        txtCep = campo("CEP");
        txtDdd = campo("FONE_DDD");
        txtFone = campo("FONE");
        txtFax = campo("FAX");
        txtAtividade = campo("ATIVIDADE");
        JLabel lblNome = rotulo("Nome/Raz\u00e3o social:");
        JLabel lblFantasia = rotulo("Fantasia:");
        JLabel lblTipo = rotulo("Tipo:");
        JLabel lblCpfCnpj = rotulo("CPF/CNPJ:");
        JLabel lblEnquadramento = rotulo("Enquadramento:");
        JLabel lblEndereco = rotulo("Endere\u00e7o:");
        JLabel lblNumero = rotulo("N\u00ba:");
        JLabel lblBairro = rotulo("Bairro:");
        JLabel lblCidade = rotulo("Cidade:");
        JLabel lblEstado = rotulo("UF:");
        JLabel lblCep = rotulo("CEP:");
        JLabel lblFone = rotulo("DDD/Fone:");
        JLabel lblFax = rotulo("Fax:");
        JLabel lblAtividade = rotulo("Atividade:");

        // When the panel itself gains focus, focus moves on to the name field, the first one to
        // fill.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent focusevent) {
                txtNome.requestFocus();
            }
        });
        setLayout(new BorderLayout());
        pnlTitulo.setBackground(new Color(250, 250, 250));
        pnlTitulo.setPreferredSize(new Dimension(100, 23));
        lblTitulo.setFont(new Font("Dialog", 1, 11));
        lblTitulo.setForeground(new Color(0, 0, 255));
        lblTitulo.setIcon(new ImageIcon(getClass().getResource("/img/mark.png")));
        lblTitulo.setText("Dados do Fornecedor");
        GroupLayout grouplayout = new GroupLayout(pnlTitulo);
        pnlTitulo.setLayout(grouplayout);
        grouplayout.setHorizontalGroup(grouplayout.createParallelGroup(GroupLayout.LEADING).add(grouplayout.createSequentialGroup().add(lblTitulo).addContainerGap(255, Short.MAX_VALUE)).add(sepTitulo, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE));
        grouplayout.setVerticalGroup(grouplayout.createParallelGroup(GroupLayout.LEADING).add(grouplayout.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(sepTitulo, GroupLayout.DEFAULT_SIZE, 6, Short.MAX_VALUE)));
        add(pnlTitulo, "North");

        pnlCentro.setBackground(new Color(255, 255, 255));
        cmbTipo.setFont(new Font("Dialog", 0, 11));
        // Combo names make them columns too: the selected type goes to ID_TIPO and the
        // enquadramento code to TIPO_FORNECEDOR.
        cmbTipo.setName("ID_TIPO");
        cmbEnquadramento.setFont(new Font("Dialog", 0, 11));
        cmbEnquadramento.setName("TIPO_FORNECEDOR");
        chkAutorizado.setBackground(new Color(255, 255, 255));
        chkAutorizado.setFont(new Font("Dialog", 0, 11));
        chkAutorizado.setText("Fornecedor autorizado");
        // No setName here, so the checkbox is not among the named columns and is handled by the
        // extras hooks.
        chkAutorizado.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout layout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(layout);
        // Two columns: labels right-aligned in a trailing group and inputs left-aligned and
        // stretching. Rows that share a line, such as CPF with enquadramento, address with number,
        // city with UF, and CEP with phone and fax, are sequential groups inside the input column.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblNome).add(lblFantasia).add(lblTipo).add(lblCpfCnpj).add(lblEndereco)
                    .add(lblBairro).add(lblCidade).add(lblCep).add(lblAtividade))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtNome, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                    .add(txtFantasia, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                    .add(cmbTipo, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                    .add(layout.createSequentialGroup()
                        .add(txtCpfCnpj, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblEnquadramento)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cmbEnquadramento, 0, 180, Short.MAX_VALUE))
                    .add(layout.createSequentialGroup()
                        .add(txtEndereco, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblNumero)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                    .add(txtBairro, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(txtCidade, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblEstado)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtEstado, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(txtCep, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblFone)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDdd, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFone, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblFax)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFax, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE))
                    .add(txtAtividade, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                    .add(chkAutorizado))
                .addContainerGap())
        );
        // Each row is a baseline group with 21-pixel inputs, so the labels line up with the text;
        // a fixed 12-pixel gap separates the last field from the checkbox.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblNome).add(txtNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblFantasia).add(txtFantasia, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblTipo).add(cmbTipo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblCpfCnpj).add(txtCpfCnpj, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblEnquadramento).add(cmbEnquadramento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblEndereco).add(txtEndereco, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblNumero).add(txtNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblBairro).add(txtBairro, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblCidade).add(txtCidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblEstado).add(txtEstado, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblCep).add(txtCep, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblFone).add(txtDdd, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(txtFone, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblFax).add(txtFax, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblAtividade).add(txtAtividade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(chkAutorizado)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        add(pnlCentro, "Center");

        pnlRodape.setBackground(new Color(255, 255, 255));
        btnSalvarFechar.setBackground(new Color(250, 250, 250));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        btnSalvarFechar.setIcon(new ImageIcon(getClass().getResource("/img/save.png")));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.setToolTipText("Salvar & Fechar - F7");
        // The button and F7 share salvarFechar, so validation and error handling are the same for
        // both.
        btnSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionevent) {
                salvarFechar();
            }
        });
        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png")));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.setToolTipText("Cancelar - F12");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionevent) {
                fechar();
            }
        });
        GroupLayout grouplayout2 = new GroupLayout(pnlRodape);
        pnlRodape.setLayout(grouplayout2);
        grouplayout2.setHorizontalGroup(grouplayout2.createParallelGroup(GroupLayout.LEADING).add(sepRodape, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE).add(grouplayout2.createSequentialGroup().addContainerGap().add(btnSalvarFechar, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE).addContainerGap(17, Short.MAX_VALUE)));
        grouplayout2.setVerticalGroup(grouplayout2.createParallelGroup(GroupLayout.LEADING).add(grouplayout2.createSequentialGroup().add(sepRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(grouplayout2.createParallelGroup(GroupLayout.BASELINE).add(btnSalvarFechar).add(btnCancelar)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        add(pnlRodape, "South");
    }

    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JCheckBox chkAutorizado;
    private JComboBox cmbTipo;
    private JComboBox cmbEnquadramento;
    private JLabel lblTitulo;
    private JSeparator sepRodape;
    private JSeparator sepTitulo;
    private JPanel pnlRodape;
    private JPanel pnlCentro;
    private JPanel pnlTitulo;
    private JTextField txtNome;
    private JTextField txtFantasia;
    private JTextField txtCpfCnpj;
    private JTextField txtEndereco;
    private JTextField txtNumero;
    private JTextField txtBairro;
    private JTextField txtCidade;
    private JTextField txtEstado;
    private JTextField txtCep;
    private JTextField txtDdd;
    private JTextField txtFone;
    private JTextField txtFax;
    private JTextField txtAtividade;

    /**
     * Receiver of the id given to a newly inserted supplier; called from aposInserir, never after
     * an edit.
     */
    public static abstract class Callback {

        public abstract void acao(int idFornecedor);
    }
}
