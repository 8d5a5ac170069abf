/*
 * Form that registers a new contract in CONTABIL_CONTRATO on top of ModeloCadastro, keyed by
 * ID_CONTRATO. The input components in pnlCentro carry column names (ID_CONTRATO, NOME,
 * ID_FORNECEDOR, VALOR, VALOR_CALCAO), and that panel is handed to setRoot. ID_ORGAO has no
 * component and is added by camposExtrasInserir. salvar checks the number, its uniqueness, the
 * supplier and the object. After an insert the selecao callback receives the new number, and on
 * closing the optional callback from setCallback runs before the base close.
 */
package comum.cadastro;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Cadastro de contrato (CONTABIL_CONTRATO), aberto em dialogo por Funcao.cadastrarContrato.
 */
public class ContratoCad extends ModeloCadastro {
    /**
     * selecao is told the number of a contract after insertion; callback, set later through
     * setCallback, runs whenever the form is closed. Either may be null.
     */
    private Acesso acesso;
    private String idOrgao;
    private Callback selecao;
    private componente.Callback callback;

    public ContratoCad(Acesso acesso, String idOrgao, Callback selecao) {
        // Components are created first so pnlCentro exists when it is given to setRoot and
        // cleared.
        super(acesso, "CONTABIL_CONTRATO", new String[]{"ID_CONTRATO"}, null);
        this.initComponents();
        this.acesso = acesso;
        this.idOrgao = idOrgao;
        this.selecao = selecao;
        this.setRoot(this.pnlCentro);
        Util.limparCampos(this.pnlCentro);
    }

    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    /**
     * The callback runs before the base close, both on cancelling and after a successful save.
     */
    @Override
    public void fechar() {
        if (callback != null) {
            callback.acao();
        }
        super.fechar();
    }

    private void buscarFornecedor() {
        // Funcao.buscarFornecedor returns the chosen supplier as code and name, or null, in which
        // case both fields keep their current text.
        String[] fornecedor = Funcao.buscarFornecedor(acesso.getConexao(), idOrgao, txtFornecedor.getText(), "Fornecedores");
        if (fornecedor != null) {
            txtFornecedor.setText(fornecedor[0]);
            txtNomeFornecedor.setText(fornecedor[1]);
        }
    }

    /**
     * Refreshes the read-only name from the typed code. A blank code clears the name, and a code
     * with no supplier also gives an empty name, which salvar then rejects.
     */
    private void exibirNomeFornecedor() {
        String nome = null;
        if (txtFornecedor.getText().trim().length() != 0) {
            nome = Funcao.buscarNomeFornecedor(acesso.getConexao(), idOrgao, Util.extrairInteiro(txtFornecedor.getText().trim()));
        }
        txtNomeFornecedor.setText(nome == null ? "" : nome);
    }

    /**
     * Contract number as stored: the formatted text with Util.desmascarar applied for the
     * ####/#### mask, then trimmed.
     */
    private String getNumero() {
        return Util.desmascarar(txtNumero.getMask(), txtNumero.getText()).trim();
    }

    /**
     * Validation before a save. The supplier name is refreshed first, so a code typed without
     * leaving the field is still checked. Checks run in order and only the first failure is
     * reported: missing number, number already in CONTABIL_CONTRATO, no supplier name, blank
     * object.
     */
    protected boolean salvar() {
        exibirNomeFornecedor();
        boolean valido = true;
        if (getNumero().length() == 0) {
            JOptionPane.showMessageDialog(this, "\u00c9 necess\u00e1rio digitar o n\u00famero do contrato!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (acesso.nItens("CONTABIL_CONTRATO", "ID_CONTRATO = " + Util.quotarStr(getNumero())) != 0) {
            JOptionPane.showMessageDialog(this, "Esse contrato j\u00e1 est\u00e1 cadastrado!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (txtNomeFornecedor.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "\u00c9 necess\u00e1rio selecionar um fornecedor cadastrado!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (txtNome.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "\u00c9 necess\u00e1rio digitar o objeto do contrato!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            valido = false;
        }
        return valido;
    }

    /**
     * ID_ORGAO is not bound to any component, so its value is supplied here for the insert.
     */
    protected CampoValor[] camposExtrasInserir() {
        CampoValor acampovalor[] = new CampoValor[1];
        acampovalor[0] = new CampoValor(idOrgao, "ID_ORGAO");
        return acampovalor;
    }

    @Override
    protected void aposInserir() {
        if (selecao != null) {
            selecao.acao(getNumero());
        }
    }

    /**
     * Closes only when aplicar succeeds. On failure the form stays open, and the last error
     * message is shown if there is one.
     */
    private void salvarFechar() {
        if (aplicar()) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    protected void eventoF7() {
        salvarFechar();
    }

    protected void eventoF12() {
        fechar();
    }

    private JLabel rotulo(String texto) {
        JLabel label = new JLabel(texto);
        label.setFont(new Font("Dialog", 0, 11));
        return label;
    }

    /**
     * Numeric field named after the given column, as VALOR for txtValor.
     */
    private EddyNumericField valor(String coluna) {
        EddyNumericField campo = new EddyNumericField();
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
        txtNumero = new EddyFormattedTextField();
        txtNome = new JTextField();
        txtFornecedor = new EddyNumericField();
        txtNomeFornecedor = new JTextField();
        lnkBuscar = new EddyLinkLabel();
        txtValor = valor("VALOR");
        txtCaucao = valor("VALOR_CALCAO");
        JLabel lblNumero = rotulo("N\u00famero:");
        JLabel lblFornecedor = rotulo("Fornecedor:");
        JLabel lblNome = rotulo("Objeto:");
        JLabel lblValor = rotulo("Valor:");
        JLabel lblCaucao = rotulo("Cau\u00e7\u00e3o:");

        // Focus that reaches the form is passed on to the number field.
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
        lblTitulo.setText("Dados do Contrato");
        GroupLayout grouplayout = new GroupLayout(pnlTitulo);
        pnlTitulo.setLayout(grouplayout);
        grouplayout.setHorizontalGroup(grouplayout.createParallelGroup(GroupLayout.LEADING).add(grouplayout.createSequentialGroup().add(lblTitulo).addContainerGap(255, Short.MAX_VALUE)).add(sepTitulo, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE));
        grouplayout.setVerticalGroup(grouplayout.createParallelGroup(GroupLayout.LEADING).add(grouplayout.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(sepTitulo, GroupLayout.DEFAULT_SIZE, 6, Short.MAX_VALUE)));
        add(pnlTitulo, "North");

        pnlCentro.setBackground(new Color(255, 255, 255));
        txtNumero.setFont(new Font("Dialog", 1, 11));
        // The ####/#### mask shapes the number, which getNumero strips before validation and
        // selection.
        txtNumero.setMask("####/####");
        txtNumero.setName("ID_CONTRATO");
        txtNome.setFont(new Font("Dialog", 1, 11));
        txtNome.setName("NOME");
        txtFornecedor.setDecimalFormat("");
        txtFornecedor.setFont(new Font("Dialog", 1, 11));
        txtFornecedor.setIntegerOnly(true);
        txtFornecedor.setName("ID_FORNECEDOR");
        // Leaving the supplier code refreshes the name shown beside it.
        txtFornecedor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                exibirNomeFornecedor();
            }
        });
        txtNomeFornecedor.setFont(new Font("Dialog", 0, 11));
        // The supplier name is display-only and is filled only by exibirNomeFornecedor or
        // buscarFornecedor.
        txtNomeFornecedor.setEditable(false);
        txtNomeFornecedor.setFocusable(false);
        lnkBuscar.setFont(new Font("Dialog", 0, 11));
        lnkBuscar.setText("Buscar");
        // Clicking Buscar opens the supplier search, seeded with the typed code.
        lnkBuscar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                buscarFornecedor();
            }
        });

        GroupLayout layout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(layout);
        // Labels sit right-aligned in one column with their fields to the right. The supplier
        // code, name and Buscar link share one row, and the value and caução fields share another.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblNumero).add(lblFornecedor).add(lblNome).add(lblValor))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .add(layout.createSequentialGroup()
                        .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNomeFornecedor, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lnkBuscar))
                    .add(txtNome, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(txtValor, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCaucao)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCaucao, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblNumero).add(txtNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblFornecedor).add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtNomeFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(lnkBuscar))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblNome).add(txtNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lblValor).add(txtValor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblCaucao).add(txtCaucao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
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
        // Same action as F7.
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
        // Same action as F12; closing still runs the callback set through setCallback.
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
    private JLabel lblTitulo;
    private JSeparator sepRodape;
    private JSeparator sepTitulo;
    private JPanel pnlRodape;
    private JPanel pnlCentro;
    private JPanel pnlTitulo;
    private EddyFormattedTextField txtNumero;
    private EddyNumericField txtFornecedor;
    private EddyNumericField txtValor;
    private EddyNumericField txtCaucao;
    private EddyLinkLabel lnkBuscar;
    private JTextField txtNome;
    private JTextField txtNomeFornecedor;

    /**
     * Receiver of the contract number after insertion; acao gets the unmasked number from
     * getNumero.
     */
    public static abstract class Callback {

        public abstract void acao(String idContrato);
    }
}
