/*
 * Data-entry form for a new agreement (convênio), with its number, object, resource, amounts,
 * dates, convenente and notes. The constructor builds the Swing layout, loads the two combos from
 * the database and blanks every field under pnlCentro. Saving goes through the inherited
 * aplicar(). salvar() gates it with ordered checks, camposExtrasInserir() adds the columns the
 * screen does not show, and aposInserir() reports the new number to the Callback given at
 * construction. Closing, by button, F12 or after a successful save, always runs the optional
 * componente.Callback before the base class closes the form.
 */
package comum.cadastro;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Cadastro de convenio (CONTABIL_CONVENIO), aberto em dialogo por Funcao.cadastrarConvenio.
 */
public class ConvenioCad extends ModeloCadastro {
    private Acesso acesso;
    private String idOrgao;
    private int exercicio;
    /**
     * Receives the unmasked agreement number after an insert; may be null, in which case nothing
     * is reported.
     */
    private Callback selecao;
    /**
     * Runs on every close, whether or not anything was saved.
     */
    private componente.Callback callback;

    /**
     * initComponents() must run first: setRoot, preencherCombos and limparCampos all use pnlCentro
     * and the combos it creates. The last super argument is null, unlike FonteRecursoCad, which
     * passes its key there, so this form has no existing record to load. Fields are cleared only
     * after the combos are filled.
     */
    public ConvenioCad(Acesso acesso, String idOrgao, Callback selecao, int exercicio) {
        super(acesso, "CONTABIL_CONVENIO", new String[]{"ID_CONVENIO"}, null);
        this.initComponents();
        this.acesso = acesso;
        this.idOrgao = idOrgao;
        this.selecao = selecao;
        this.exercicio = exercicio;
        this.setRoot(this.pnlCentro);
        this.preencherCombos();
        Util.limparCampos(this.pnlCentro);
    }

    /** Seleciona a aplicacao (recurso) do convenio; null deixa a escolha ao usuario. */
    public void selecionarAplicacao(String idAplicacao) {
        // With null the combo keeps whatever selection limparCampos left, so salvar() still
        // demands a choice.
        if (idAplicacao != null) {
            Util.buscarItemCombo(idAplicacao, cmbAplicacao);
        }
    }

    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void fechar() {
        // Fires before super.fechar() so the listener sees the close while the form still exists.
        if (callback != null) {
            callback.acao();
        }
        super.fechar();
    }

    /**
     * Each combo item is a CampoValor whose first argument is the visible text and whose second is
     * the stored id. A CONTABIL_RECURSO row with ID_RECURSO 12 and NOME X shows as "12 - X" and
     * keeps value 12. Only resources at NIVEL 1 or 2 are offered, so level-0 sources created by
     * FonteRecursoCad never appear here. The FORNECEDOR_TIPO items show only the name.
     */
    private void preencherCombos() {
        EddyDataSource.Query query = acesso.newQuery("SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL IN (1, 2) ORDER BY ID_RECURSO");
        while (query.next()) {
            cmbAplicacao.addItem(new CampoValor(query.getString(1) + " - " + query.getString(2), query.getString(1)));
        }
        query = acesso.newQuery("SELECT ID_TIPO, NOME FROM FORNECEDOR_TIPO ORDER BY ID_TIPO");
        while (query.next()) {
            cmbTipo.addItem(new CampoValor(query.getString(2), query.getString(1)));
        }
    }

    /**
     * The number is stored and compared without its "####/####" mask. The trim makes a field
     * holding only blanks count as empty in salvar().
     */
    private String getNumero() {
        return Util.desmascarar(txtNumero.getMask(), txtNumero.getText()).trim();
    }

    /**
     * The checks run in this order and stop at the first failure, each showing its own warning and
     * returning false. The duplicate test counts rows with the same number inside the same idOrgao
     * only, so the same number under another órgão is accepted. Value, dates, convenente type,
     * CPF/CNPJ and notes are never checked.
     */
    protected boolean salvar() {
        boolean valido = true;
        if (getNumero().length() == 0) {
            JOptionPane.showMessageDialog(this, "\u00c9 necess\u00e1rio digitar o n\u00famero do conv\u00eanio!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            // Both the number and idOrgao go through Util.quotarStr before being placed in the
            // WHERE text.
            valido = false;
        } else if (acesso.nItens("CONTABIL_CONVENIO", "ID_CONVENIO = " + Util.quotarStr(getNumero()) + " AND ID_ORGAO = " + Util.quotarStr(idOrgao)) != 0) {
            JOptionPane.showMessageDialog(this, "Esse conv\u00eanio j\u00e1 est\u00e1 cadastrado!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (txtNome.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "\u00c9 necess\u00e1rio digitar o objeto do conv\u00eanio!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (cmbAplicacao.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "\u00c9 necess\u00e1rio selecionar um recurso!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            valido = false;
        }
        return valido;
    }

    /**
     * These four columns come from the constructor and the environment, not from the form. ATIVO
     * is always "S" for a new agreement. The int exercicio becomes its decimal text, so 5 is sent
     * as "5". COMP_CADASTRO comes from Funcao.getCompetenciaHoje(acesso), formatted the same way.
     */
    protected CampoValor[] camposExtrasInserir() {
        CampoValor acampovalor[] = new CampoValor[4];
        acampovalor[0] = new CampoValor(idOrgao, "ID_ORGAO");
        acampovalor[1] = new CampoValor(exercicio + "", "ID_EXERCICIO");
        acampovalor[2] = new CampoValor("S", "ATIVO");
        acampovalor[3] = new CampoValor(comum.Funcao.getCompetenciaHoje(acesso) + "", "COMP_CADASTRO");
        return acampovalor;
    }

    @Override
    protected void aposInserir() {
        // Reads the number again from the field, which still holds the saved value because nothing
        // is cleared before the form closes.
        if (selecao != null) {
            selecao.acao(getNumero());
        }
    }

    /**
     * A failed aplicar() with no error message means a validation warning was already shown. The
     * form then stays open with the typed data intact. Only a non-null getUltimaMsgErro() adds the
     * "Falha ao salvar." dialog.
     */
    private void salvarFechar() {
        if (aplicar()) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * F7 behaves exactly like the "Salvar & Fechar" button.
     */
    protected void eventoF7() {
        salvarFechar();
    }

    /**
     * F12 behaves like "Cancelar": nothing is saved, but the close callback still runs.
     */
    protected void eventoF12() {
        fechar();
    }

    /**
     * Labels use the plain style (0) at size 11, while input fields use bold (1).
     */
    private JLabel rotulo(String texto) {
        JLabel label = new JLabel(texto);
        label.setFont(new Font("Dialog", 0, 11));
        return label;
    }

    /**
     * The component name is set to the given column name, matching the column names used elsewhere
     * in this class, such as ID_CONVENIO.
     */
    private EddyNumericField valor(String coluna) {
        EddyNumericField campo = new EddyNumericField();
        campo.setFont(new Font("Dialog", 1, 11));
        campo.setName(coluna);
        return campo;
    }

    /**
     * Date fields take the "##/##/####" mask, two digits, two digits, four digits, and carry their
     * column name like the other inputs.
     */
    private EddyFormattedTextField data(String coluna) {
        EddyFormattedTextField campo = new EddyFormattedTextField();
        campo.setFont(new Font("Dialog", 1, 11));
        campo.setMask("##/##/####");
        campo.setName(coluna);
        return campo;
    }

    /**
     * Three panels share a BorderLayout: a title strip in North, the fields in Center (also the
     * root passed to setRoot) and the buttons in South.
     */
    private void initComponents() {
        pnlTitulo = new JPanel();
        lblTitulo = new JLabel();
        sepTitulo = new JSeparator();
        pnlCentro = new JPanel();
        pnlRodape = new JPanel();
        sepRodape = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        txtNumero = new EddyFormattedTextField();
        txtNome = new JTextField();
        cmbAplicacao = new JComboBox();
        cmbTipo = new JComboBox();
        txtCpfCnpj = new JTextField();
        txtValor = valor("VALOR");
        txtContrapartida = valor("VALOR_CONVENENTE");
        txtAssinatura = data("DT_ASSINATURA");
        txtPrestacao = data("DT_PRESTACAO");
        txtObservacao = new JTextArea();
        JScrollPane scrollObservacao = new JScrollPane();
        JLabel lblNumero = rotulo("N\u00famero:");
        JLabel lblNome = rotulo("Objeto:");
        JLabel lblAplicacao = rotulo("Recurso:");
        JLabel lblValor = rotulo("Valor:");
        JLabel lblContrapartida = rotulo("Contrapartida:");
        JLabel lblAssinatura = rotulo("Assinatura:");
        JLabel lblPrestacao = rotulo("Presta\u00e7\u00e3o de contas:");
        JLabel lblTipo = rotulo("Convenente:");
        JLabel lblCpfCnpj = rotulo("CPF/CNPJ:");
        JLabel lblObservacao = rotulo("Observa\u00e7\u00e3o:");

        // Focus given to the form itself is forwarded to the number field, so typing starts there.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent focusevent) {
                txtNumero.requestFocus();
            }
        });
        setLayout(new BorderLayout());
        pnlTitulo.setBackground(new Color(250, 250, 250));
        pnlTitulo.setPreferredSize(new Dimension(100, 23));
        lblTitulo.setFont(new Font("Dialog", 1, 11));
        lblTitulo.setForeground(new Color(0, 0, 255));
        lblTitulo.setIcon(new ImageIcon(getClass().getResource("/img/mark.png")));
        lblTitulo.setText("Dados do Conv\u00eanio");
        GroupLayout grouplayout = new GroupLayout(pnlTitulo);
        pnlTitulo.setLayout(grouplayout);
        grouplayout.setHorizontalGroup(grouplayout.createParallelGroup(GroupLayout.LEADING).add(grouplayout.createSequentialGroup().add(lblTitulo).addContainerGap(255, Short.MAX_VALUE)).add(sepTitulo, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE));
        grouplayout.setVerticalGroup(grouplayout.createParallelGroup(GroupLayout.LEADING).add(grouplayout.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(sepTitulo, GroupLayout.DEFAULT_SIZE, 6, Short.MAX_VALUE)));
        add(pnlTitulo, "North");

        pnlCentro.setBackground(new Color(255, 255, 255));
        txtNumero.setFont(new Font("Dialog", 1, 11));
        // The same mask is read back by getNumero() to strip it.
        txtNumero.setMask("####/####");
        // Its name is also the key column given to the base constructor and the column tested for
        // duplicates in salvar().
        txtNumero.setName("ID_CONVENIO");
        txtNome.setFont(new Font("Dialog", 1, 11));
        txtNome.setName("NOME");
        cmbAplicacao.setFont(new Font("Dialog", 0, 11));
        cmbAplicacao.setName("ID_APLICACAO");
        cmbTipo.setFont(new Font("Dialog", 0, 11));
        cmbTipo.setName("ID_TIPO_FORNECEDOR");
        txtCpfCnpj.setFont(new Font("Dialog", 1, 11));
        txtCpfCnpj.setName("CPF_CNPJ");
        txtObservacao.setColumns(20);
        txtObservacao.setLineWrap(true);
        txtObservacao.setRows(4);
        txtObservacao.setWrapStyleWord(true);
        txtObservacao.setName("OBSERVACAO");
        scrollObservacao.setViewportView(txtObservacao);

        GroupLayout layout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(layout);
        // Horizontally there are two columns: the main labels, right-aligned in the first, and the
        // inputs, left-aligned in the second. The Contrapartida, Prestação de contas and CPF/CNPJ
        // labels sit inside their rows, between two inputs, rather than in the label column. The
        // number field is fixed at 90 px and the paired inputs at 80 to 120 px, while the objeto,
        // recurso and notes widths start at 360 and can grow.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblNumero).add(lblNome).add(lblAplicacao).add(lblValor).add(lblAssinatura).add(lblTipo).add(lblObservacao))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .add(txtNome, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .add(cmbAplicacao, 0, 360, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(txtValor, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblContrapartida)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtContrapartida, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(txtAssinatura, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblPrestacao)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtPrestacao, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(cmbTipo, 0, 160, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCpfCnpj)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCpfCnpj, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                    .add(scrollObservacao, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically each row aligns label and inputs on their text baseline with 21 px tall
        // inputs. The notes row is top-aligned instead, because its 80 px scroll area is taller
        // than the label. The trailing gap absorbs any extra height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblNumero).add(txtNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblNome).add(txtNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblAplicacao).add(cmbAplicacao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblValor).add(txtValor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblContrapartida).add(txtContrapartida, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblAssinatura).add(txtAssinatura, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblPrestacao).add(txtPrestacao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblTipo).add(cmbTipo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblCpfCnpj).add(txtCpfCnpj, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING).add(lblObservacao).add(scrollObservacao, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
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
        // Same path as F7, through salvarFechar().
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
        // Same path as F12: close without saving.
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
    private JComboBox cmbAplicacao;
    private JComboBox cmbTipo;
    private JLabel lblTitulo;
    private JSeparator sepRodape;
    private JSeparator sepTitulo;
    private JPanel pnlRodape;
    private JPanel pnlCentro;
    private JPanel pnlTitulo;
    private EddyFormattedTextField txtNumero;
    private EddyFormattedTextField txtAssinatura;
    private EddyFormattedTextField txtPrestacao;
    private EddyNumericField txtValor;
    private EddyNumericField txtContrapartida;
    private JTextField txtNome;
    private JTextField txtCpfCnpj;
    private JTextArea txtObservacao;

    /**
     * Implemented by the caller to learn the id of the agreement just inserted.
     */
    public static abstract class Callback {

        public abstract void acao(String idConvenio);
    }
}
