/*
 * A Swing panel for one organ and fiscal year that lists, inserts, edits and deletes
 * CONTABIL_RESERVA rows for the expense ficha picked in a combo, and shows that ficha's available
 * balance. The constructor builds the widgets, fills the combo, builds the table model, and then
 * loads the rows and the balance. A mode field drives which buttons are enabled. iRowIndex marks
 * the row under edit, and oldRow keeps a snapshot of it for cancel. vctChavesLinhas holds each
 * row's ID_RESERVA in the same order as the model, so every insert, save and delete updates both
 * together. Function keys F3 to F12 run the same actions as the buttons.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.DlgProvisionamento;
import comum.Funcao;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * The panel is bound to the organ id and year given to the constructor. Only the ficha, chosen in
 * fichaCombo, changes which reserves are shown and saved.
 */
public class ReservaDotacao extends HotkeyPanel
{
    /**
     * The first five selected columns match, in order, the five model columns built in initTable.
     * ID_RESERVA is the key column named in chaves_base, and loadRows passes both to
     * preencherGrid.
     */
    private String strSQL_base = "SELECT R.DATA, R.ATIVO, R.DEDUZ_COTA, R.VALOR, R.OBSERVACAO, "
                               + "R.ID_RESERVA FROM CONTABIL_RESERVA R";
    /**
     * Key column names. save builds a String[] of this length and puts the new reserve id at index
     * 0.
     */
    private String[] chaves_base = {"ID_RESERVA"};

    private EddyTableModel tableModel;
    private JTable table;
    /**
     * Holds one String[] per table row, with the row's ID_RESERVA at element 0. Entry i belongs to
     * model row i, so any row added to or removed from the model must be mirrored here at the same
     * index.
     */
    private Vector vctChavesLinhas = new Vector();
    private final EddyNumericField edtValor = new EddyNumericField();
    private final EddyFormattedTextField edtData = new EddyFormattedTextField();
    private final JTextField edtObservacao = new JTextField();
    /**
     * Index of the row being inserted or edited. It stays -1 until insert, edit, delete or
     * openProvision sets it from the table.
     */
    private int iRowIndex = -1;
    enum FormMode { INSERCAO, ALTERACAO, NAVEGACAO }
    /**
     * Set through setMode only. initTable puts the panel in NAVEGACAO before any edit can start.
     */
    private FormMode mode;
    /**
     * Copy of the edited row's cell data, taken by edit. cancelEdit uses it to restore the row,
     * and save uses its old flag and value to adjust the balance.
     */
    private EddyTableModel.Row oldRow;
    private Acesso acesso;
    private Callback callback;
    /**
     * When true, navigation mode keeps Insert, Edit and Delete disabled, and through them the F3,
     * F4 and F5 keys.
     */
    private boolean somenteLeitura = false;
    private String idOrgao;
    private int ano;
    private String portaria;
    private String despesa;
    /**
     * Stays false while the constructor fills fichaCombo. Adding the first item to an empty
     * JComboBox selects it and fires its action listener, and this flag stops onDespesaChanged
     * from calling loadRows before tableModel exists.
     */
    private boolean loaded = false;
    private double[] saldoFicha;
    private TableCellEditor cellEditor;
    private TableCellEditor cellEditor1;
    /**
     * When true, save runs an extra pass that only warns, before the blocking balance check that
     * always runs.
     */
    private boolean checkBalance;
    private int letraOrgao;
    private javax.swing.JButton btnAlterar;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnExcluir;
    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnInserir;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JLabel lblTotal;
    private javax.swing.JLabel lblImprimir;
    private javax.swing.JLabel lblDespesa;
    private javax.swing.JLabel lblSaldo;
    private javax.swing.JSeparator sepSouth;
    private javax.swing.JSeparator sepTop;
    private javax.swing.JLabel lblTitulo;
    public EddyLinkLabel lblUnidadeAdministrativa1;
    private javax.swing.JPanel panelSouth;
    private javax.swing.JPanel panelCenter;
    private javax.swing.JPanel panelNorth;
    private javax.swing.JScrollPane scrollGrid;
    private javax.swing.JTable tableUnused;
    private javax.swing.JComboBox fichaCombo;
    private componente.EddyNumericField saldoField;
    private componente.EddyNumericField totalField;

    /**
     * Each function-key handler runs its action only when the matching button is enabled. That way
     * the keyboard follows the same mode rules that setMode applies to the buttons.
     */
    protected void eventoF3()
    {
        if (btnInserir.isEnabled())
            insert();
    }
    protected void eventoF4()
    {
        if (btnAlterar.isEnabled())
            edit();
    }
    protected void eventoF5()
    {
        if (btnExcluir.isEnabled())
            delete();
    }
    protected void eventoF7()
    {
        if (btnSalvar.isEnabled())
            save();
    }
    protected void eventoF8()
    {
        if (btnCancelar.isEnabled())
            cancelEdit();
    }
    /**
     * Closing is gated the same way as the other keys.
     */
    protected void eventoF12()
    {
        if (btnFechar.isEnabled())
            close();
    }

    /** Creates new form ReservaDotacao */
    public ReservaDotacao(Callback callback, Acesso acesso, boolean somenteLeitura, String id_orgao, int ano,
                          String Unidade, String idRecurso, boolean checkBalance, int letraOrgao)
    {
        this.acesso                 = acesso;
        this.callback               = callback;
        this.somenteLeitura         = somenteLeitura;
        this.idOrgao                = id_orgao;
        this.ano                    = ano;
        this.checkBalance           = checkBalance;
        this.letraOrgao             = letraOrgao;
        // Must run first, because loadFichas fills fichaCombo and initTable puts the real table
        // into scrollGrid, and both are created here.
        initComponents();
        // Runs before the table exists. Combo events fired during this call are ignored because
        // loaded is still false.
        loadFichas();
        initTable();
        hookEvents();
        // From here on, a change of ficha in the combo reloads the rows and the balance through
        // onDespesaChanged.
        loaded = true;
        // Initial grid and balance for whatever ficha the combo now has selected.
        loadRows();
        updateSaldo();
    }

    /**
     * Rebuilds the grid for the selected ficha, filtered by organ and year and ordered by ATIVO.
     * It then turns the raw database values into the forms the renderers and editors expect:
     * Boolean flags for the checkbox columns, and display text for the date and the value.
     */
    private void loadRows()
    {
        tableModel.clearRows();
        // If no ficha is selected, the query compares ID_FICHA = NULL. In SQL that matches no row,
        // so the grid comes back empty.
        String idFicha = "NULL";
        if (fichaCombo.getSelectedIndex() != -1)
            idFicha = ((CampoValor)fichaCombo.getSelectedItem()).getId();
        String strSQL = strSQL_base + " WHERE R.ID_ORGAO = " + Util.quotarStr(idOrgao) +
                        " AND R.ID_FICHA = " + idFicha + " AND R.ID_EXERCICIO = " + ano + " ORDER BY R.ATIVO";
        
        // A fresh key vector, so key indexes restart at 0 together with the refilled model rows.
        vctChavesLinhas = new Vector();
        ModeloAbstratoBusca.preencherGrid(acesso, tableModel, strSQL, chaves_base, vctChavesLinhas);
        for (int i = 0; i < tableModel.getRowCount(); i++)
        {
            // Only the exact text "S" becomes true. Any other stored text becomes false, and the
            // Boolean replaces the raw flag in the cell.
            boolean bool = Util.extrairStr(tableModel.getRow(i).getCell(1).getData()).equals("S");
            tableModel.setValueAt(bool, i, 1);
            bool = Util.extrairStr(tableModel.getRow(i).getCell(2).getData()).equals("S");
            tableModel.setValueAt(bool, i, 2);
            // The stored date is rewritten as display text. The cell then holds a String that save
            // later passes back through Util.parseSqlDate.
            String str = Util.parseSqlToBrDate(tableModel.getRow(i).getCell(0).getData());
            tableModel.setValueAt(str, i, 0);
            // The value becomes display text. save and cancelEdit read it back with
            // Util.parseBrStrToDouble.
            str = Util.parseSqlToBrFloat(tableModel.getRow(i).getCell(3).getData());
            tableModel.setValueAt(str, i, 3);
        }
    }
    /**
     * INSERCAO and ALTERACAO enable only Save and Cancel, so no second edit, insert or delete can
     * start mid-edit. NAVEGACAO reverses this, and read-only mode also keeps the editing actions
     * off.
     */
    private void setMode(FormMode mode)
    {
        this.mode = mode;
        switch (mode)
        {
            case INSERCAO:
                btnAlterar.setEnabled(false);
                btnInserir.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnExcluir.setEnabled(false);
                btnCancelar.setEnabled(true);
                break;
            case ALTERACAO:
                btnAlterar.setEnabled(false);
                btnInserir.setEnabled(false);
                btnSalvar.setEnabled(true);
                btnExcluir.setEnabled(false);
                btnCancelar.setEnabled(true);
                break;
            case NAVEGACAO:
                btnAlterar.setEnabled(!somenteLeitura);
                btnInserir.setEnabled(!somenteLeitura);
                btnSalvar.setEnabled(false);
                btnExcluir.setEnabled(!somenteLeitura);
                btnCancelar.setEnabled(false);
                break;
        }
    }

    /**
     * Builds the five-column model in the same order as the SELECT. The two flag columns get the
     * Boolean renderer and editor, which is why loadRows converts their S/N text to Boolean. Each
     * other column gets its own text editor.
     */
    private void initTable()
    {
        // Setting the mode here gives the buttons their navigation state before the first load.
        setMode(FormMode.NAVEGACAO);
        // This table takes the place of the placeholder that initComponents put in the scroll
        // pane.
        table = new JTable();
        table.setFont(new Font("Dialog",Font.BOLD,11));
        scrollGrid.setViewportView(table);
        tableModel = new EddyTableModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DATE);
        tableModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Ativo");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        tableModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Deduz na cota");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        tableModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        tableModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Oberva\u00E7\u00E3o");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        tableModel.addColumn(c);
        
        table.setModel(tableModel);
        // Widths are indexed by column position, and the loop below reads one per column. Adding a
        // column without adding a width here throws an ArrayIndexOutOfBoundsException.
        int[] widths = {120,90,90,120,700};
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
        {
            // Columns 1 and 2 (Ativo, Deduz na cota) are drawn as checkboxes. All other columns
            // use the Eddy renderer.
            if (i == 1 || i == 2)
                table.getColumnModel().getColumn(i).setCellRenderer(table.getDefaultRenderer(Boolean.class));
            else
                table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
        // Dates are typed through edtData, whose mask is set below.
        table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtData));

        // JTable's default Boolean editor is a DefaultCellEditor wrapping a JCheckBox.
        // addEditorListeners relies on that when it casts the editor.
        table.getColumnModel().getColumn(1).setCellEditor(cellEditor = table.getDefaultEditor(Boolean.class));

        table.getColumnModel().getColumn(2).setCellEditor(cellEditor1 = table.getDefaultEditor(Boolean.class));

        table.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtValor));

        table.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtObservacao));

        // The mask gives two digits, two digits and four digits separated by slashes. save passes
        // that text to Util.parseSqlDate.
        edtData.setMask("##/##/####");

        addEditorListeners();
    }

    /**
     * The casts to DefaultCellEditor rely on initTable having installed DefaultCellEditor
     * instances on columns 0 to 2. A different editor type there would throw a ClassCastException.
     */
    private void addEditorListeners()
    {
        TableCellEditor editorBool = table.getColumnModel().getColumn(0).getCellEditor();
        ((DefaultCellEditor)editorBool).addCellEditorListener(new CellEditorListener()
        {
            public void editingStopped(ChangeEvent e){}
            public void editingCanceled(ChangeEvent e){}
        });

        editorBool = table.getColumnModel().getColumn(1).getCellEditor();
        ((DefaultCellEditor)editorBool).addCellEditorListener(new CellEditorListener()
        {
            public void editingStopped(ChangeEvent e){}
            public void editingCanceled(ChangeEvent e){}
        });

        editorBool = table.getColumnModel().getColumn(2).getCellEditor();
        ((DefaultCellEditor)editorBool).addCellEditorListener(new CellEditorListener()
        {
            public void editingStopped(ChangeEvent e){}
            public void editingCanceled(ChangeEvent e){}
        });
    }

    /**
     * Removes the panel from its container and then notifies the callback. It assumes the panel
     * has been added to a parent, since getParent is used without a null check.
     */
    private void close()
    {
        Container parent = getParent();
        parent.remove(this);
        if (callback != null)
            callback.acao();
    }

    /**
     * Loads the fichas of the organ and year, joined to the expense and resource names, and adds
     * them to the combo in ficha order. Each item's id is the ficha id that loadRows, updateSaldo
     * and save use. Its label starts with that id formatted by the "0000" pattern, followed by the
     * expense name, the application id and the resource name.
     */
    private void loadFichas()
    {
        String sql = "SELECT F.ID_FICHA, R.NOME, F.ID_APLICACAO, RE.NOME " +
                     "FROM CONTABIL_FICHA_DESPESA F INNER JOIN CONTABIL_DESPESA R ON R.ID_REGDESPESA = F.ID_REGDESPESA " +
                     "INNER JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = F.ID_APLICACAO " +
                     "WHERE ID_EXERCICIO = " + ano + " AND ID_ORGAO = " + Util.quotarStr(idOrgao) + " ORDER BY F.ID_FICHA";
        Vector matrizPura = acesso.getMatrizPura(sql);
        try
        {
            for (int i = 0; i < matrizPura.size(); i++)
            {
                Object[] linha = (Object[])matrizPura.get(i);
                String label = Util.formatar("0000", linha[0]) + " - " + linha[1].toString() + " | " +
                                             linha[2].toString() + " " + linha[3].toString();
                String value = linha[0].toString();
                fichaCombo.addItem(new CampoValor(label, value));
            }
        }
        catch (Exception e)
        {
            // A failure while building labels, such as a null column reaching toString, stops the
            // loop at that row. Items added earlier stay in the combo, and only a console message
            // is printed.
            System.out.println("Falha ao obter despesa. " + e);
        }
    }
    /**
     * Shows the available balance of the selected ficha. With nothing selected, ficha id 0 is
     * passed to Funcao.getSaldoFichaDisponivel.
     */
    private void updateSaldo()
    {
        int idFicha = 0;
        if (fichaCombo.getSelectedIndex() != -1)
            idFicha = Integer.parseInt(((CampoValor)fichaCombo.getSelectedItem()).getId());
        double valor = Funcao.getSaldoFichaDisponivel(acesso, idFicha, ano, idOrgao);
        saldoField.setValue(valor);
    }

    /**
     * Undoes the current insert or edit. A new row is dropped, and an edited row gets its snapshot
     * back. insert never adds a key, so dropping the new row needs no change to vctChavesLinhas.
     */
    private void cancelEdit()
    {
        // Asking JTable to edit an invalid cell first makes it stop any active cell editor. This
        // way no editor stays open on a row that is about to be removed or rewritten.
        table.editCellAt(-1, -1);
        // Cancel is only reachable from INSERCAO or ALTERACAO, through the button, F8, or insert's
        // own call. Anything other than ALTERACAO is therefore an unsaved new row.
        if (mode != FormMode.ALTERACAO)
            tableModel.removeRow(iRowIndex);
        else
        {
            EddyTableModel.Row row = tableModel.getRow(iRowIndex);
            // Restores every cell from the copy that edit took, including the Boolean flags and
            // the display strings.
            for (int i = 0; i < oldRow.getCellCount(); i++)
            {
                row.setCellData(i, oldRow.getCell(i).getData());
            }
            tableModel.fireTableDataChanged();

            // Returns the row to read-only with default colours, ending the blue highlight that
            // insert and edit set.
            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);
            tableModel.fireTableRowsUpdated(iRowIndex, iRowIndex);
        }
        setMode(FormMode.NAVEGACAO);
    }

    private void hookEvents()
    {
    }

    /**
     * Validates and stores the row at iRowIndex. The steps are: commit the open cell editor,
     * reject a zero value, optionally warn on balance, then block if an active reserve would push
     * the balance below zero. It then runs INSERT or UPDATE and, on success, locks the row and
     * returns to navigation.
     */
    private void save()
    {
        try
        {
            // Commits the value being typed into the model before reading it. When no cell is
            // being edited, getCellEditor returns null and the resulting exception is ignored.
            table.getCellEditor().stopCellEditing();
        }
        catch (Exception ex) {}

        // Only a value that parses to exactly zero is rejected here. The mode and the row stay as
        // they are, so the user can correct the value and save again.
        if (Util.parseBrStrToDouble(Util.extrairStr(tableModel.getValueAt(iRowIndex, 3))) == 0)
        {
            JOptionPane.showMessageDialog(this, "O valor da reserva deve ser maior que zero!",
                "Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
            return;
        }

        String sql = null;
        // The ficha is read from the combo at save time. A new reserve is tied to the ficha
        // selected when Save is pressed.
        String idFicha = ((CampoValor)fichaCombo.getSelectedItem()).getId();
        // An untouched checkbox on a new row holds null. The null check turns it into 'N', so only
        // a checked box gives the quoted SQL literal 'S'.
        String ativo = ((Boolean) tableModel.getValueAt(iRowIndex, 1) != null) && ((Boolean) tableModel.getValueAt(iRowIndex, 1)).booleanValue() ? "'S'" : "'N'";
        String deducaoCota = ((Boolean) tableModel.getValueAt(iRowIndex, 2) != null) && ((Boolean) tableModel.getValueAt(iRowIndex, 2)).booleanValue() ? "'S'" : "'N'";
        String observacao = Util.extrairStr(tableModel.getValueAt(iRowIndex, 4));
        // The display text is parsed to a number, and the next line writes the normalised display
        // form back to the cell.
        double valor = Util.parseBrStrToDouble(tableModel.getValueAt(iRowIndex, 3).toString());
        tableModel.setValueAt(Util.parseSqlToBrFloat(valor), iRowIndex, 3);

        // only warns; saving continues
        if (checkBalance)
        {
            double saldo = 0;
            boolean temSaldo;
            saldo = Funcao.getSaldoFichaDisponivel(acesso, Integer.parseInt(idFicha), ano, idOrgao);
            // For a new reserve, the check is whether the balance covers the value. For example,
            // saldo 100 and valor 30 leave 70, so no warning is shown.
            if (mode == FormMode.INSERCAO)
            {
                temSaldo = (saldo - valor >= 0);
            }
            else
            {
                // For an edit, the stored VALOR is read by the row's key. The check is saldo +
                // valor - valorAnterior. For example, saldo 100, valor 30 and valorAnterior 50
                // give 80, so no warning is shown.
                String[] aux = (String[]) vctChavesLinhas.get(iRowIndex);
                sql = "select VALOR from CONTABIL_RESERVA where ID_RESERVA = " + aux[0];
                EddyDataSource.Query query = acesso.newQuery(sql);
                // The cursor is advanced once and the first column is read, which assumes the
                // reserve row still exists in the database.
                query.next();
                double valorAnterior = query.getDouble(1);
                temSaldo = (saldo + valor - valorAnterior >= 0);
            }
            if (!temSaldo)
                Util.mensagemAlerta("Ficha sem saldo para reserva.");
        }

        // This check runs whatever checkBalance is set to. Its final saldo is stored as
        // SALDO_ANTERIOR in both the INSERT and the UPDATE.
        double saldo = Funcao.getSaldoFichaDisponivel(acesso, Integer.parseInt(idFicha), ano, idOrgao);
        // oldRow's Ativo cell holds a Boolean after loadRows. When editing a reserve that was
        // active, its old value is added back before the new value is taken off. For example,
        // saldo 200, old active 150 and new 300 give 200 + 150 - 300 = 50.
        if (mode == FormMode.ALTERACAO && Boolean.TRUE.equals(oldRow.getCell(1).getData()))
            saldo += Util.parseBrStrToDouble(Util.extrairStr(oldRow.getCell(3).getData()));
        // Only an active reserve uses up balance. An inactive one is saved with saldo unchanged.
        if (ativo.equals("'S'"))
        {
            saldo -= valor;
            if (saldo < 0)
            {
                Util.mensagemAlerta("Ficha sem saldo para reserva.");
                // Stops without saving and leaves the row in edit mode, so the user can lower the
                // value, untick Ativo, or cancel.
                return;
            }
        }

        if (mode == FormMode.INSERCAO)
        {
            // A new key is taken from gerarChave before the INSERT text is built.
            int id_reserva = acesso.gerarChave("CONTABIL_RESERVA", "ID_RESERVA", "");
            sql = "INSERT INTO CONTABIL_RESERVA (ID_RESERVA, ATIVO, DEDUZ_COTA, VALOR, OBSERVACAO, "
                + "ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, SALDO_ANTERIOR) VALUES ("
                + id_reserva + ", " + ativo + ", " + deducaoCota + ", "
                + valor + ", " + Util.quotarStr(observacao) + ", "
                + ano + ", " + Util.quotarStr(idOrgao) + ", "
                + idFicha + ", " + Util.parseSqlDate(tableModel.getValueAt(iRowIndex, 0).toString())
                + ", " + Util.parseSqlFloat(saldo) + ")";
            System.out.println("SQL para inserir reserva: " + sql);
            // The key is placed at iRowIndex, the row that insert added. This restores the
            // one-to-one match between rows and keys before the SQL runs, and the failure branch
            // below removes it again.
            String[] aux = new String[chaves_base.length];
            aux[0] = id_reserva + "";
            vctChavesLinhas.add(iRowIndex, aux);
        }
        else if (mode == FormMode.ALTERACAO)
        {
            // Updates by the key already stored for this row. The fields written are ATIVO,
            // OBSERVACAO, VALOR, DEDUZ_COTA and SALDO_ANTERIOR.
            String[] aux = (String[]) vctChavesLinhas.get(iRowIndex);
            String where = " WHERE ID_RESERVA = " + aux[0];
            sql = "UPDATE CONTABIL_RESERVA SET ATIVO = " + ativo + ", OBSERVACAO = " + Util.quotarStr(observacao) +
                ", VALOR = " + valor + ", DEDUZ_COTA = " + deducaoCota + ", SALDO_ANTERIOR = " + Util.parseSqlFloat(saldo) + where;
            vctChavesLinhas.set(iRowIndex, aux);
            System.out.println("SQL para alterar reserva: " + sql);
        }

        // On failure the error is shown and the row stays editable in the same mode, so the user
        // can retry or cancel. For an insert, the key added above is taken back out to keep the
        // alignment.
        if (!acesso.executarSQL(sql))
        {
            Util.erro("Falha ao salvar reserva.", acesso.getUltimaMensagem());
            if (mode == FormMode.INSERCAO)
                vctChavesLinhas.remove(iRowIndex);
            return;
        }

        // The balance is refreshed only after a successful write, so the label reflects the new
        // reserve.
        updateSaldo();
        

        // Locks the saved row and clears its highlight, as cancelEdit does for an edited row.
        EddyTableModel.Row row = tableModel.getRow(iRowIndex);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        tableModel.fireTableRowsUpdated(iRowIndex, iRowIndex);

        setMode(FormMode.NAVEGACAO);
    }

    /**
     * Starts a new blank row. It goes above the selected row, or at the end when nothing is
     * selected. Until save inserts its key, rows after iRowIndex sit one position ahead of their
     * key entries. Cancelling removes the row and restores the match.
     */
    private void insert()
    {
        // A pending insert or edit is cancelled first, so only one row is ever under edit.
        if (mode != FormMode.NAVEGACAO)
            cancelEdit();

        iRowIndex = table.getSelectedRow();
        EddyTableModel.Row row;
        if (iRowIndex == -1)
        {
            // When appending, the new row's index equals the old row count. For example, 3 rows
            // means the new row is index 3.
            iRowIndex = tableModel.getRowCount();
            row = tableModel.addRow();
        }
        else
            row = tableModel.addRow(iRowIndex);

        // The table is told about the new row before it is selected and styled.
        tableModel.fireTableRowsInserted(iRowIndex, iRowIndex);
        row.setRowEditable(true);
        // Blue background with white text marks the row being edited, and save and cancel clear
        // it.
        row.setRowBackground(Color.BLUE);
        row.setRowForeground(Color.WHITE);
        table.setRowSelectionInterval(iRowIndex, iRowIndex);
        table.setEditingRow(iRowIndex);

        setMode(FormMode.INSERCAO);

        table.requestFocus();
    }

    /**
     * Makes the selected row editable and snapshots its cells into oldRow. cancelEdit can then
     * restore them, and save can read the old Ativo flag and value.
     */
    private void edit()
    {
        // With no selection it only warns, and the mode stays NAVEGACAO.
        if (table.getSelectedRow() == -1)
        {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Aten\u00E7\u00E3o", JOptionPane.WARNING_MESSAGE);
            return;
        }

        iRowIndex = table.getSelectedRow();
        EddyTableModel.Row row = tableModel.getRow(iRowIndex);
        // The copy stores the same cell data values. Later edits replace cell data rather than
        // change these values, so the snapshot keeps the pre-edit contents.
        oldRow = new EddyTableModel.Row(row.getCellCount());
        for (int i = 0; i < row.getCellCount(); i++)
            oldRow.setCellData(i, row.getCell(i).getData());

        String[] chaves = (String[]) vctChavesLinhas.get(iRowIndex);

        edtObservacao.setText(Util.extrairStr(tableModel.getValueAt(iRowIndex, 1)));
        edtValor.setText(Util.extrairStr(tableModel.getValueAt(iRowIndex, 2)));
        row.setRowEditable(true);
        row.setRowBackground(Color.BLUE);
        row.setRowForeground(Color.WHITE);
        table.setEditingRow(iRowIndex);

        setMode(FormMode.ALTERACAO);

        table.requestFocus();
    }

    /**
     * Deletes the selected reserve by its key after the user confirms. Confirmation is asked
     * before the selection is checked, and with no selection it returns silently.
     */
    private void delete()
    {
        if (Util.confirmado("Deseja remover o item selecionado?"))
        {
            iRowIndex = table.getSelectedRow();
            if (iRowIndex == -1)
                return;
            String[] chaves = (String[]) vctChavesLinhas.get(iRowIndex);
            String sql = "DELETE FROM CONTABIL_RESERVA WHERE ID_RESERVA = " + chaves[0];
            System.out.println("SQL para remover reserva: " + sql);

            // Stops any open cell editor before the row can be removed.
            table.editCellAt(-1, -1);
            // Key and row are removed at the same index only when the DELETE succeeds, which keeps
            // them aligned. On failure neither is touched and an error is shown.
            if (acesso.executarSQL(sql))
            {
                vctChavesLinhas.remove(iRowIndex);
                tableModel.removeRow(iRowIndex);
                updateSaldo();
            }
            else
                Util.erro("Falha ao remover reserva.", acesso.getUltimaMensagem());
       }
    }

    /**
     * Opens the provisioning dialog for the selected reserve's key, or for "0" when no row is
     * selected. It also moves iRowIndex to the selected row.
     */
    private void openProvision()
    {
        String id_reserva = "0";
        if (table.getSelectedRow() != -1)
        {
            iRowIndex = table.getSelectedRow();
            String[] chaves = (String[]) vctChavesLinhas.get(iRowIndex);
            String obs = "";
            id_reserva = chaves[0];
        }
        new DlgProvisionamento(acesso, idOrgao, ano, id_reserva).setVisible(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        panelNorth = new javax.swing.JPanel();
        lblTitulo = new javax.swing.JLabel();
        sepTop = new javax.swing.JSeparator();
        panelCenter = new javax.swing.JPanel();
        fichaCombo = new javax.swing.JComboBox();
        scrollGrid = new javax.swing.JScrollPane();
        // Placeholder grid. initTable later replaces it in the scroll pane's viewport with the
        // real table.
        tableUnused = new javax.swing.JTable();
        lblDespesa = new javax.swing.JLabel();
        saldoField = new componente.EddyNumericField();
        lblSaldo = new javax.swing.JLabel();
        totalField = new componente.EddyNumericField();
        lblTotal = new javax.swing.JLabel();
        lblUnidadeAdministrativa1 = new EddyLinkLabel();
        lblImprimir = new javax.swing.JLabel();
        panelSouth = new javax.swing.JPanel();
        sepSouth = new javax.swing.JSeparator();
        btnFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnSalvar = new javax.swing.JButton();
        btnExcluir = new javax.swing.JButton();
        btnAlterar = new javax.swing.JButton();
        btnInserir = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        panelNorth.setBackground(new java.awt.Color(255, 255, 255));
        panelNorth.setPreferredSize(new java.awt.Dimension(100, 23));
        lblTitulo.setFont(new java.awt.Font("Dialog", 1, 11));
        lblTitulo.setForeground(new java.awt.Color(0, 102, 0));
        lblTitulo.setText("Reserva de Dota\u00E7\u00E3o");

        sepTop.setBackground(new java.awt.Color(238, 238, 238));
        sepTop.setForeground(new java.awt.Color(0, 102, 0));
        org.jdesktop.layout.GroupLayout panelNorthLayout = new org.jdesktop.layout.GroupLayout(panelNorth);
        panelNorth.setLayout(panelNorthLayout);
        panelNorthLayout.setHorizontalGroup(
            panelNorthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(sepTop, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 710, Short.MAX_VALUE)
            .add(panelNorthLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .addContainerGap(592, Short.MAX_VALUE))
        );
        panelNorthLayout.setVerticalGroup(
            panelNorthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, panelNorthLayout.createSequentialGroup()
                .add(lblTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(sepTop, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        add(panelNorth, java.awt.BorderLayout.NORTH);

        panelCenter.setBackground(new java.awt.Color(255, 255, 255));
        fichaCombo.setBackground(new java.awt.Color(254, 254, 254));
        fichaCombo.setFont(new java.awt.Font("Dialog", 1, 11));
        fichaCombo.setForeground(new java.awt.Color(255, 0, 0));
        // The component name is set here and is not read anywhere else in this class.
        fichaCombo.setName("ID_PORTARIA");
        // Every selection change reaches onDespesaChanged, including the ones fired while
        // loadFichas is adding items.
        fichaCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onDespesaChanged(evt);
            }
        });

        scrollGrid.setFont(new java.awt.Font("Dialog", 0, 11));
        tableUnused.setFont(new java.awt.Font("Dialog", 0, 11));
        tableUnused.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        scrollGrid.setViewportView(tableUnused);

        lblDespesa.setFont(new java.awt.Font("Dialog", 0, 11));
        lblDespesa.setText("Selecione a Despesa Or\u00E7ament\u00E1ria:");
        // Read-only display. Its value is set only by updateSaldo.
        saldoField.setEditable(false);
        saldoField.setDisabledTextColor(new java.awt.Color(255, 255, 255));
        saldoField.setFocusable(false);
        saldoField.setFont(new java.awt.Font("Dialog", 1, 11));
        saldoField.setName("");
        lblSaldo.setFont(new java.awt.Font("Dialog", 0, 11));
        lblSaldo.setText("Saldo dispon\u00EDvel:");
        totalField.setEditable(false);
        totalField.setForeground(new java.awt.Color(0, 0, 255));
        totalField.setFocusable(false);
        totalField.setFont(new java.awt.Font("Dialog", 1, 11));
        totalField.setName("");
        lblTotal.setFont(new java.awt.Font("Dialog", 1, 11));
        lblTotal.setText("Total:");
        lblUnidadeAdministrativa1.setBackground(new java.awt.Color(255, 255, 255));
        lblUnidadeAdministrativa1.setText("Imprimir reserva de dota\u00E7\u00E3o");
        lblUnidadeAdministrativa1.setFont(new java.awt.Font("Dialog", 0, 11));
        lblUnidadeAdministrativa1.setName("UNIDADE");
        // Clicking the "Imprimir" link opens the provisioning dialog through openProvision.
        lblUnidadeAdministrativa1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onPrintClick(evt);
            }
        });

        lblImprimir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_24.png")));
        org.jdesktop.layout.GroupLayout panelCenterLayout = new org.jdesktop.layout.GroupLayout(panelCenter);
        panelCenter.setLayout(panelCenterLayout);
        panelCenterLayout.setHorizontalGroup(
            panelCenterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelCenterLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelCenterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, scrollGrid, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 690, Short.MAX_VALUE)
                    .add(panelCenterLayout.createSequentialGroup()
                        .add(panelCenterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(lblDespesa)
                            .add(fichaCombo, 0, 580, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(panelCenterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(lblSaldo)
                            .add(saldoField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 104, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(panelCenterLayout.createSequentialGroup()
                        .add(lblImprimir)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblUnidadeAdministrativa1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 385, Short.MAX_VALUE)
                        .add(lblTotal)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(totalField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 107, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        panelCenterLayout.setVerticalGroup(
            panelCenterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, panelCenterLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelCenterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(panelCenterLayout.createSequentialGroup()
                        .add(lblDespesa)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(fichaCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(saldoField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(panelCenterLayout.createSequentialGroup()
                        .add(lblSaldo)
                        .add(27, 27, 27)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrollGrid, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelCenterLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblImprimir)
                    .add(lblUnidadeAdministrativa1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(totalField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblTotal))
                .addContainerGap())
        );
        add(panelCenter, java.awt.BorderLayout.CENTER);

        panelSouth.setBackground(new java.awt.Color(255, 255, 255));
        sepSouth.setBackground(new java.awt.Color(238, 238, 238));
        sepSouth.setForeground(new java.awt.Color(0, 102, 0));
        btnFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnFechar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnFechar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnFechar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCloseClick(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('m');
        btnCancelar.setText("F8 - Cancelar");
        // Cancel and Save start disabled. initTable's call to setMode(NAVEGACAO) then sets the
        // same state again.
        btnCancelar.setEnabled(false);
        btnCancelar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnCancelar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnCancelar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClick(evt);
            }
        });

        btnSalvar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSalvar.setMnemonic('m');
        btnSalvar.setText("F7 - Salvar");
        btnSalvar.setEnabled(false);
        btnSalvar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnSalvar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnSalvar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveClick(evt);
            }
        });

        btnExcluir.setBackground(new java.awt.Color(204, 204, 204));
        btnExcluir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnExcluir.setMnemonic('E');
        btnExcluir.setText("F5 - Excluir");
        btnExcluir.setMaximumSize(new java.awt.Dimension(90, 25));
        btnExcluir.setMinimumSize(new java.awt.Dimension(90, 25));
        btnExcluir.setPreferredSize(new java.awt.Dimension(110, 25));
        btnExcluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onDeleteClick(evt);
            }
        });

        btnAlterar.setBackground(new java.awt.Color(204, 204, 204));
        btnAlterar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnAlterar.setMnemonic('A');
        btnAlterar.setText("F4 - Alterar");
        btnAlterar.setMaximumSize(new java.awt.Dimension(90, 25));
        btnAlterar.setMinimumSize(new java.awt.Dimension(90, 25));
        btnAlterar.setPreferredSize(new java.awt.Dimension(110, 25));
        btnAlterar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEditClick(evt);
            }
        });

        btnInserir.setBackground(new java.awt.Color(204, 204, 204));
        btnInserir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnInserir.setMnemonic('I');
        btnInserir.setText("F3 - Inserir");
        btnInserir.setMaximumSize(new java.awt.Dimension(90, 25));
        btnInserir.setMinimumSize(new java.awt.Dimension(90, 25));
        btnInserir.setPreferredSize(new java.awt.Dimension(110, 25));
        btnInserir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onInsertClick(evt);
            }
        });

        org.jdesktop.layout.GroupLayout panelSouthLayout = new org.jdesktop.layout.GroupLayout(panelSouth);
        panelSouth.setLayout(panelSouthLayout);
        panelSouthLayout.setHorizontalGroup(
            panelSouthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(sepSouth, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 710, Short.MAX_VALUE)
            .add(panelSouthLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnExcluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        panelSouthLayout.setVerticalGroup(
            panelSouthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelSouthLayout.createSequentialGroup()
                .add(sepSouth, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelSouthLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnInserir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnAlterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnExcluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        add(panelSouth, java.awt.BorderLayout.SOUTH);

    }

    /**
     * Any mouse click on the link opens the dialog, whatever the table's mode.
     */
    private void onPrintClick(java.awt.event.MouseEvent evt)
    {
        openProvision();
    }

    /**
     * Ignores events until the constructor has set loaded, and ignores a null selection. Otherwise
     * it reloads the grid and the balance for the newly chosen ficha.
     */
    private void onDespesaChanged(java.awt.event.ActionEvent evt)
    {
        if (loaded && fichaCombo.getSelectedItem() != null)
        {
            loadRows();
            updateSaldo();
        }
    }

    /**
     * The button handlers call the actions directly. Unlike the F-key handlers they need no
     * enabled check, because a disabled JButton fires no action event.
     */
    private void onInsertClick(java.awt.event.ActionEvent evt)
    {
        insert();
    }

    private void onEditClick(java.awt.event.ActionEvent evt)
    {
        edit();
    }

    private void onDeleteClick(java.awt.event.ActionEvent evt)
    {
        delete();
    }

    private void onSaveClick(java.awt.event.ActionEvent evt)
    {
        save();
    }

    private void onCancelClick(java.awt.event.ActionEvent evt)
    {
        cancelEdit();
    }

    private void onCloseClick(java.awt.event.ActionEvent evt)
    {
        close();
    }

}
