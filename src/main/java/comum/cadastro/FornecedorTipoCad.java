/*
 * Edits one row of the FORNECEDOR_TIPO table: a numeric ID_TIPO code, a NOME description and an
 * OBRIGATORIO flag kept as "S" or "N" from a checkbox. The constructor builds the Swing form, then
 * either clears it for a new row or fills it from the key in chave and reads the flag with a
 * separate query. The buttons and the F3, F7 and F12 hooks lead into aplicar() followed by
 * clearing or closing, while salvar() checks the code, its uniqueness and the description. The
 * before/after hooks and the two camposExtras methods supply the ID_TIPO, OBRIGATORIO and
 * COMP_CADASTRO values, and closing runs the callback, if one is set, before the superclass
 * closes.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FornecedorTipoCad extends ModeloCadastro {
    private Acesso acesso;
    /**
     * Key values passed to the superclass; chave[0] is read as the ID_TIPO of the row being edited
     * and is parsed as a long, so it must hold digits when the form is not inserting.
     */
    private String[] chave;
    /**
     * Optional action run from fechar(); null means nothing extra happens on close.
     */
    private Callback callback;
    /**
     * Written as COMP_CADASTRO only on insert, through camposExtrasInserir.
     */
    private int compCadastro;
    private JButton btnCancelar;
    private JButton btnSalvarNovo;
    private JButton btnSalvarFechar;
    private JCheckBox chkObrigatorio;
    private JLabel lblCodigo;
    private JLabel lblDescricao;
    private JLabel lblTitulo;
    private JSeparator sepRodape;
    private JSeparator sepTitulo;
    private JPanel pnlRodape;
    private JPanel pnlCentro;
    private JPanel pnlTitulo;
    private EddyNumericField txtCodigo;
    private JTextField txtNome;

    /**
     * The order matters: initComponents must create pnlCentro before setRoot receives it, and the
     * fields must be set before loadObrigatorio reads acesso and chave.
     */
    public FornecedorTipoCad(Acesso acesso, String[] chave, String titulo, int modo, String filtro, int compCadastro) {
        super(acesso, "FORNECEDOR_TIPO", new String[]{"ID_TIPO"}, chave);
        this.initComponents();
        this.requestFocus();
        this.acesso = acesso;
        this.chave = chave;
        this.compCadastro = compCadastro;
        this.setRoot(this.pnlCentro);
        this.initHooks();
        // A new row starts with every field in pnlCentro cleared; an existing row gets its named
        // fields filled and then its checkbox set.
        if (this.isInsercao()) {
            Util.limparCampos(this.pnlCentro);
        } else {
            this.inserirValoresCampos();
            // The checkbox is never given a name, unlike txtCodigo and txtNome, so its value is
            // read here with its own query instead of with the named fields.
            this.loadObrigatorio();
        }

    }

    /**
     * Reads OBRIGATORIO for the row whose ID_TIPO is chave[0] and moves only to the first result
     * row.
     */
    private void loadObrigatorio() {
        String s = "SELECT OBRIGATORIO FROM FORNECEDOR_TIPO\n";
        s    += "WHERE ID_TIPO = "+Long.parseLong(chave[0].trim());
       
        
        EddyDataSource.Query query = acesso.newQuery(s);
        query.next();
        // Only the exact text "S" checks the box; "N" or any other value leaves it unchecked.
        boolean flag = query.getString(1).equals("S");
        chkObrigatorio.setSelected(flag);
     }

    /**
     * Returns true when the typed code can be saved without clashing with another row. For
     * example, editing the row with key "7" and leaving the code as "7" returns true at once;
     * changing it to "9" counts the rows with ID_TIPO = 9 and returns true only if that count is
     * 0.
     */
    public boolean isUnico() {
        String s = txtCodigo.getText().trim();
        if (!isInsercao()) {
            // The typed text is trimmed but chave[0] is compared as it stands, so both must match
            // exactly for the shortcut to apply.
            if (s.equals(chave[0])) {
                return true;
            }
        }
        // Long.parseLong throws on empty or non-numeric text, which is why salvar checks for an
        // empty code before calling this.
        String s1 = "SELECT COUNT(*) AS QTDE FROM FORNECEDOR_TIPO WHERE ID_TIPO = " + Long.parseLong(s);
        List list = acesso.getMatrizPura(s1);
        Object obj = ((Object[]) list.get(0))[0];
        // The count is the first column of the first row of the result matrix.
        return Util.extrairInteiro(obj) == 0;
    }

    @Override
    public void fechar() {
        // The callback runs before the superclass closes the form.
        if (callback != null) {
            callback.acao();
        }
        super.fechar();
    }

    public void setCallback(final Callback callback) {
        this.callback = callback;
    }

    /**
     * Clears every field in pnlCentro, including the checkbox, and returns the cursor to the code
     * so the next row can be typed.
     */
    private void clearAndFocus() {
        Util.limparCampos(pnlCentro);
        txtCodigo.requestFocus();
    }

    private void initComponents() {
        pnlTitulo = new JPanel();
        lblTitulo = new JLabel();
        sepTitulo = new JSeparator();
        pnlCentro = new JPanel();
        lblCodigo = new JLabel();
        lblDescricao = new JLabel();
        txtNome = new JTextField();
        chkObrigatorio = new JCheckBox();
        txtCodigo = new EddyNumericField();
        pnlRodape = new JPanel();
        sepRodape = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        // Whenever the form itself gains focus, focus is passed to the code field.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent focusevent) {
                onFocusGained(focusevent);
            }

        });
        setLayout(new BorderLayout());
        pnlTitulo.setBackground(new Color(250, 250, 250));
        pnlTitulo.setPreferredSize(new Dimension(100, 23));
        lblTitulo.setFont(new Font("Dialog", 1, 11));
        lblTitulo.setForeground(new Color(0, 0, 255));
        lblTitulo.setIcon(new ImageIcon(getClass().getResource("/img/mark.png")));
        lblTitulo.setText("Dados do Tipo de Fornecedor");
        GroupLayout grouplayout = new GroupLayout(pnlTitulo);
        pnlTitulo.setLayout(grouplayout);
        grouplayout.setHorizontalGroup(grouplayout.createParallelGroup(GroupLayout.LEADING).add(grouplayout.createSequentialGroup().add(lblTitulo).addContainerGap(255, Short.MAX_VALUE)).add(sepTitulo, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE));
        grouplayout.setVerticalGroup(grouplayout.createParallelGroup(GroupLayout.LEADING).add(grouplayout.createSequentialGroup().add(lblTitulo).addPreferredGap(LayoutStyle.RELATED).add(sepTitulo, GroupLayout.DEFAULT_SIZE, 6, Short.MAX_VALUE)));
        add(pnlTitulo, "North");
        pnlCentro.setBackground(new Color(255, 255, 255));
        lblCodigo.setFont(new Font("Dialog", 0, 11));
        lblCodigo.setText("C\u00f3digo:");
        lblDescricao.setFont(new Font("Dialog", 0, 11));
        lblDescricao.setText("Descri\u00e7\u00e3o:");
        txtNome.setFont(new Font("Dialog", 1, 13));
        // The component names match the column names used in the queries: NOME for the
        // description, and ID_TIPO for the code below.
        txtNome.setName("NOME");
        txtNome.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent keyevent) {
                onNomeKey(keyevent);
            }

        });
        chkObrigatorio.setBackground(new Color(255, 255, 255));
        chkObrigatorio.setText("Obrigar a digitar o CPF ou CNPJ");
        chkObrigatorio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkObrigatorio.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent keyevent) {
                onObrigatorioKey(keyevent);
            }
        });
        // The code field accepts whole numbers only, so isUnico can parse its text as a long.
        txtCodigo.setDecimalFormat("");
        txtCodigo.setFont(new Font("Dialog", 0, 12));
        txtCodigo.setIntegerOnly(true);
        txtCodigo.setName("ID_TIPO");
        txtCodigo.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent keyevent) {
                onIdKey(keyevent);
            }

        });
        GroupLayout grouplayout1 = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(grouplayout1);
        grouplayout1.setHorizontalGroup(grouplayout1.createParallelGroup(GroupLayout.LEADING).add(grouplayout1.createSequentialGroup().addContainerGap().add(grouplayout1.createParallelGroup(GroupLayout.LEADING).add(txtNome, GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE).add(lblDescricao).add(chkObrigatorio).add(grouplayout1.createParallelGroup(GroupLayout.TRAILING, false).add(GroupLayout.LEADING, txtCodigo, 0, 0, Short.MAX_VALUE).add(GroupLayout.LEADING, lblCodigo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addContainerGap()));
        grouplayout1.setVerticalGroup(grouplayout1.createParallelGroup(GroupLayout.LEADING).add(grouplayout1.createSequentialGroup().addContainerGap().add(lblCodigo).addPreferredGap(LayoutStyle.RELATED).add(txtCodigo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblDescricao).addPreferredGap(LayoutStyle.RELATED).add(txtNome, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).add(23, 23, 23).add(chkObrigatorio).addContainerGap(17, Short.MAX_VALUE)));
        add(pnlCentro, "Center");
        pnlRodape.setBackground(new Color(255, 255, 255));
        btnSalvarFechar.setBackground(new Color(250, 250, 250));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11));
        btnSalvarFechar.setIcon(new ImageIcon(getClass().getResource("/img/save.png")));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.setToolTipText("Salvar & Fechar - F6");
        btnSalvarFechar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionevent) {
                saveAndClose(actionevent);
            }

        });
        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png")));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.setToolTipText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionevent) {
                cancel(actionevent);
            }

        });
        btnSalvarNovo.setBackground(new Color(250, 250, 250));
        btnSalvarNovo.setFont(new Font("Dialog", 0, 11));
        btnSalvarNovo.setIcon(new ImageIcon(getClass().getResource("/img/save_new.png")));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.setToolTipText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionevent) {
                saveAndNew(actionevent);
            }

        });
        // Pressing Enter while this button has focus saves and starts a new row, the same as
        // clicking it.
        btnSalvarNovo.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent keyevent) {
                onEnterSaveAndNew(keyevent);
            }

        });
        GroupLayout grouplayout2 = new GroupLayout(pnlRodape);
        pnlRodape.setLayout(grouplayout2);
        grouplayout2.setHorizontalGroup(grouplayout2.createParallelGroup(GroupLayout.LEADING).add(sepRodape, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE).add(grouplayout2.createSequentialGroup().addContainerGap().add(btnSalvarNovo, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnSalvarFechar, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE).addContainerGap(17, Short.MAX_VALUE)));
        grouplayout2.setVerticalGroup(grouplayout2.createParallelGroup(GroupLayout.LEADING).add(grouplayout2.createSequentialGroup().add(sepRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(grouplayout2.createParallelGroup(GroupLayout.BASELINE).add(btnSalvarNovo).add(btnSalvarFechar).add(btnCancelar)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        add(pnlRodape, "South");
    }

    /**
     * Sends focus to the code field, the first field of the form.
     */
    private void onFocusGained(FocusEvent focusevent) {
        txtCodigo.requestFocus();
    }

    /**
     * On success the fields are cleared for the next row; on failure an error dialog appears only
     * when the superclass reports a message.
     */
    private void saveAndNew(ActionEvent actionevent) {
        if (aplicar()) {
            clearAndFocus();
        } else {
            // When aplicar fails with no message, nothing more is shown here and the fields keep
            // their values.
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
                return;
            }
        }
    }

    private void cancel(ActionEvent actionevent) {
        fechar();
    }

    /**
     * Same failure handling as saveAndNew, but a successful save closes the form and so runs the
     * callback.
     */
    private void saveAndClose(ActionEvent actionevent) {
        if (aplicar()) {
            fechar();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
                return;
            }
        }
    }

    private void onIdKey(KeyEvent keyevent) {
        moveFocusOnEnter(keyevent.getKeyChar());
    }

    private void onNomeKey(KeyEvent keyevent) {
        moveFocusOnEnter(keyevent.getKeyChar());
    }

    /**
     * Unlike the other key handlers, this one tests the key code, not the typed character.
     */
    private void onEnterSaveAndNew(KeyEvent keyevent) {
        if (keyevent.getKeyCode() == KeyEvent.VK_ENTER) {
            if (aplicar()) {
                clearAndFocus();
            } else {
                if (getUltimaMsgErro() != null) {
                    Util.erro("Falha ao salvar.", getUltimaMsgErro());
                    return;
                }
            }
        }
    }

    private void onObrigatorioKey(KeyEvent keyevent) {
        moveFocusOnEnter(keyevent.getKeyChar());
    }

    // ID_TIPO is written through camposExtrasSalvar, so the field is unnamed while saving
    protected void antesInserir() {
        // With no name the field is left out of the named fields, so ID_TIPO comes only once, from
        // camposExtrasSalvar.
        txtCodigo.setName(null);
    }

    @Override
    protected void aposInserir() {
        // Gives the field back the name from initComponents, so the next save cycle starts from
        // the same state.
        txtCodigo.setName("ID_TIPO");
    }

    /**
     * Editing an existing row unnames and renames the code field the same way an insert does.
     */
    protected void antesAlterar() {
        antesInserir();
    }

    protected void aposAlterar() {
        aposInserir();
    }

    /**
     * Supplies the trimmed code as ID_TIPO and the checkbox as OBRIGATORIO: checked gives "S",
     * unchecked gives "N".
     */
    protected CampoValor[] camposExtrasSalvar() {
        String s = chkObrigatorio.isSelected() ? "S" : "N";
        CampoValor acampovalor[] = new CampoValor[2];
        acampovalor[0] = new CampoValor(txtCodigo.getText().trim(), "ID_TIPO");
        acampovalor[1] = new CampoValor(s, "OBRIGATORIO");
        return acampovalor;
    }

    /**
     * Checks in order and stops at the first failure, showing one warning dialog: empty code, code
     * already used by another row, then empty description.
     */
    protected boolean salvar() {
        boolean valido = true;
        if (txtCodigo.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "\u00c9 necess\u00e1rio digitar um c\u00f3digo!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (!isUnico()) {
            JOptionPane.showMessageDialog(this, "O c\u00f3digo j\u00e1 est\u00e1 cadastrado!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else if (txtNome.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "\u00c9 necess\u00e1rio digitar uma descri\u00e7\u00e3o!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            valido = false;
        }
        return valido;
    }

    private void initHooks() {
    }

    /**
     * Adds COMP_CADASTRO on insert only, turning the number into text; for example compCadastro =
     * 5 gives "5".
     */
    protected CampoValor[] camposExtrasInserir() {
        CampoValor acampovalor[] = new CampoValor[1];
        acampovalor[0] = new CampoValor(compCadastro+"", "COMP_CADASTRO");
        return acampovalor;
    }

    /**
     * On Enter ('\n') the component that currently owns focus in the enclosing window passes it to
     * the next component, so the user can move through the form from the keyboard.
     */
    private void moveFocusOnEnter(char key) {
        if (key == '\n') {
            ((Window) getTopLevelAncestor()).getFocusOwner().transferFocus();
        }
    }

    /**
     * Closes without saving, the same as the Cancelar button.
     */
    protected void eventoF12() {
        cancel(null);
    }

    /**
     * Saves and closes, the same as the Salvar & Fechar button.
     */
    protected void eventoF7() {
        saveAndClose(null);
    }

    /**
     * Saves and clears for a new row, the same as the Salvar & Novo button.
     */
    protected void eventoF3() {
        saveAndNew(null);
    }
}
