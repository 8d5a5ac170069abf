/*
 * Edits one stock material, a row of ESTOQUE_MATERIAL keyed by ID_MATERIAL, as a Swing form built
 * on the ModeloCadastro record model. It also keeps that material's rows in ESTOQUE_SALDO, one per
 * warehouse. The constructor builds the widgets, fills the group combo for the current stock and
 * builds a two-column warehouse table. In insert mode it clears the fields. In edit mode it fills
 * them from the record, loads the balance rows, locks code, name and group once movements exist,
 * and reads minimum and maximum stock. Both save buttons check the min/max text as decimals and
 * call aplicar(). On success they write min/max to ESTOQUE_SALDO for the material and stockId,
 * then close or clear the form. The overridden hooks generate the code on insert, add status and
 * audit columns, and create one balance row per warehouse linked to the chosen group.
 */
package comum.cadastro;

import comum.licitacao.DlgBuscaFichaDespesa.FichaDespesa;
import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MaterialCad extends ModeloCadastro {

    /**
     * Set to false once the constructor has finished filling the fields, in both the insert and
     * the edit path.
     */
    private boolean initializing = true;
    private Acesso acesso;
    /**
     * Key of the record being edited. Element 0 is the ID_MATERIAL value: isUnico compares against
     * it and loadInactive reads with it.
     */
    private String[] keyValues;
    private boolean saveAndNewPending;
    private Callback callback;
    private FichaDespesa expenseSheet;
    private boolean editing = false;
    /**
     * Warehouse the form works on. Every balance, movement and group query filters by it, and
     * salvar rejects -1.
     */
    private int stockId;
    private int groupId;
    /**
     * Material code used in the balance SQL. In edit mode getMaterial sets it to the quoted,
     * unmasked code text. On insert camposExtrasInserir sets it to the newly generated code.
     */
    private String materialId;
    private String userLogin;
    private boolean permissionFlag = false;
    /**
     * When true, loadGroups adds the ID_GRUPOAUDESP restriction to the group list.
     */
    private boolean auditGroupsOnly;
    /**
     * Joins balances to warehouse names with no WHERE clause. The " AND ..." that loadBalances
     * appends therefore extends the ON condition of the join.
     */
    private String baseQuery;
    private String[] keyColumns;
    private EddyTableModel tableModel;
    private JTable itemTable;
    /**
     * One key array per table row, kept in step with the table rows by index. removeItem and
     * editItem look rows up here with the table's selected index.
     */
    private Vector chavesLinhas;
    /**
     * Cell editor for the code column. Its editor listener copies the matching warehouse label
     * into the name column.
     */
    private final EddyNumericField stockIdField;
    private final JComboBox stockCombo;
    /**
     * Row being edited or removed. It stays -1 until editItem or removeItem sets it, so the editor
     * listener depends on editItem having run first.
     */
    private int selectedRow;
    private FormMode mode;
    /**
     * Cell values copied by editItem before a row is made editable. removeItem writes them back to
     * undo the edit in ALTERACAO mode.
     */
    private EddyTableModel.Row rowBackup;
    private JButton cancelButton;
    private JButton saveCloseButton;
    private JButton saveNewButton;
    private JCheckBox inactiveCheck;
    private JLabel groupLabel;
    private JLabel descriptionLabel;
    private JLabel warehousesLabel;
    private JLabel minStockLabel;
    private JLabel maxStockLabel;
    private JLabel codeLabel;
    private JLabel nameLabel;
    private JLabel headerTitleLabel;
    private JLabel unitLabel;
    private JScrollPane descriptionScroll;
    private JSeparator bottomSeparator;
    private JSeparator topSeparator;
    private JPanel buttonPanel;
    private JPanel formPanel;
    private JPanel headerPanel;
    private JScrollPane tableScroll;
    private EddyFormattedTextField codeField;
    private JTextArea descriptionArea;
    private JTextField maxStockField;
    private JTextField minStockField;
    private JComboBox groupCombo;
    private JTextField nameField;
    private JTextField unitField;

    /**
     * Steps run in a fixed order. initComponents must come before setRoot and buildTable, because
     * it creates formPanel and tableScroll. initForm fills the group combo before getMaterial
     * casts the selected item to CampoValor; with no groups loaded that cast gets null and fails.
     */
    public MaterialCad(Acesso acesso, String[] chaveValores, int idEstoque, boolean permissaoAlmoxarifado, boolean permissaoAuditoria, String login) {
        super(acesso, "ESTOQUE_MATERIAL", new String[]{"ID_MATERIAL"}, chaveValores);
        baseQuery = "select S.ID_ESTOQUE, E.NOME, S.ID_MATERIAL from ESTOQUE_SALDO S\ninner join ESTOQUE E ON E.ID_ESTOQUE = S.ID_ESTOQUE\n";
        keyColumns = (new String[]{"ID_ESTOQUE", "ID_MATERIAL"});
        chavesLinhas = new Vector();
        stockIdField = new EddyNumericField();
        stockCombo = new JComboBox();
        selectedRow = -1;
        initComponents();
        requestFocus();
        this.acesso = acesso;
        keyValues = chaveValores;
        stockId = idEstoque;
        permissionFlag = permissaoAlmoxarifado;
        auditGroupsOnly = permissaoAuditoria;
        userLogin = login;
        // Hands the form panel to the base model.
        setRoot(formPanel);
        initForm();
        buildTable();
        // Insert mode leaves the code field enabled with no record loaded. No balance rows are
        // read, because the material does not exist yet.
        if (isInsercao()) {
            Util.limparCampos(formPanel);
            initializing = false;
            codeField.setEnabled(true);
        } else {
            try {
                // The code field has no column name after initComponents. Naming it ID_MATERIAL
                // here gives it the key column name, as nameField, unitField, groupCombo and
                // descriptionArea carry theirs.
                codeField.setName("ID_MATERIAL");
                inserirValoresCampos();
                initializing = false;
                getMaterial();
                loadBalances();
                // hasMovements shows its warning itself. Here it only decides whether code, name
                // and group may still change; unit and min/max stay editable.
                if (hasMovements(materialId)) {
                    codeField.setEditable(false);
                    nameField.setEditable(false);
                    groupCombo.setEnabled(false);
                }
                String s = "select estoque_minimo, estoque_maximo from estoque_saldo  where id_material=" + materialId + " and id_estoque=" + stockId;
                ResultSet rs = acesso.getConexao().createStatement().executeQuery(s);
                // If the material has no balance row for stockId, rs.next() is false and getDouble
                // throws. The catch below then prints it, and loadInactive is skipped.
                rs.next();
                // The "#.##" pattern shows at most two decimals, so a stored 10.0 appears as 10
                // and 2.5 as 2.5.
                minStockField.setText(Util.formatarDecimal("#.##", rs.getDouble(1)));
                maxStockField.setText(Util.formatarDecimal("#.##", rs.getDouble(2)));
                loadInactive();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the typed code may be used. In edit mode, an unchanged code (the quoted,
     * unmasked text equal to keyValues[0]) is accepted without a query. Otherwise the code is
     * unique only when the COUNT over ESTOQUE_MATERIAL is 0.
     */
    public boolean isUnico()
    {
        String s = Util.quotarStr(Util.desmascarar("###.####", codeField.getText()));
        if (!isInsercao() && s.equals(keyValues[0]))
            return true;
        String s1 = "SELECT COUNT(*) AS QTDE FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = " + s;
        Vector vector = acesso.getMatrizPura(s1);
        Object aobj[] = (Object[])vector.get(0);
        return Util.extrairInteiro(aobj[0]) == 0;
    }

    /**
     * Reads the edited material's code and group from the fields that inserirValoresCampos has
     * already filled. The code is quoted so it can be concatenated straight into later SQL.
     */
    public void getMaterial() {
        materialId = Util.quotarStr(Util.desmascarar("###.####", codeField.getText()));
        groupId = Integer.parseInt(((CampoValor) groupCombo.getSelectedItem()).getId());
    }

    /**
     * Runs the caller's callback before the base close, so a form that opened this one can refresh
     * itself first.
     */
    public void fechar() {
        if(callback != null)
            callback.acao();
        super.fechar();        
    }

    public void setCallback(Callback callback)//Usar quando chamar cadastro em outro form
    {
        this.callback = callback;
    }

    /**
     * Empties every field for the next material and drops the current key value through
     * setChaveValor(null). Save & New calls it after a successful save.
     */
    private void clearForm()
    {
        Util.limparCampos(formPanel);
        nameField.requestFocus();
        super.setChaveValor(null);
    }

    /**
     * Counts movement items for material s in stockId only; movements in other warehouses are not
     * counted. Any count above 0 shows the warning dialog and returns true.
     */
    private boolean hasMovements(String s)
    {
        String s1 = "SELECT COUNT(ID_MOVIMENTO) FROM ESTOQUE_MOVIMENTO_ITEM WHERE ID_ESTOQUE = " + stockId +
                     " AND ID_MATERIAL = " + s;
        EddyDataSource.Query query = acesso.newQuery(s1);
        query.next();
        if (query.getInt("COUNT") > 0)
        {
            JOptionPane.showMessageDialog(null, "Este material já foi movimentado! Apenas ''UNIDADE, ESTOQUE MÁXIMO E MÍNIMO'' disponíveis.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Fills groupCombo with the groups linked to stockId, ordered by ID_REAL. The label is ID_REAL
     * padded to two digits plus the name, while the item id is ID_GRUPO. For example, row (3,
     * "Limpeza", 17) gives "03 - Limpeza" with id "17", so callers parse the id, not the label.
     */
    private void loadGroups()
    {
        String s = "";
        if(!auditGroupsOnly)
            s = "SELECT G.ID_REAL, G.NOME, G.ID_GRUPO FROM ESTOQUE_GRUPO G\n" +
            " INNER JOIN ESTOQUE_GRUPO_ALMOXARIFADO A ON A.ID_GRUPO = G.ID_GRUPO\n" +
            " WHERE A.ID_ESTOQUE = " + stockId +
            " ORDER BY G.ID_REAL";
        else
        s = "SELECT G.ID_REAL, G.NOME, G.ID_GRUPO FROM ESTOQUE_GRUPO G\n" +
            " INNER JOIN ESTOQUE_GRUPO_ALMOXARIFADO A ON A.ID_GRUPO = G.ID_GRUPO\n" +
            " WHERE A.ID_ESTOQUE = " + stockId +" AND G.ID_GRUPOAUDESP IN (8) " +
            " ORDER BY G.ID_REAL";
        Vector vector = acesso.getMatrizPura(s);
        for (int i = 0; i < vector.size(); i++)
        {
            Object aobj[] = (Object[])vector.get(i);
            CampoValor campovalor = new CampoValor(Util.formatar("00", aobj[0]) + " - " + aobj[1], aobj[2].toString());
            groupCombo.addItem(campovalor);
        }
    }

    /**
     * Creates the warehouse table with a code column and a name column. The width array {35, 480}
     * is indexed by column, so it must have one entry per column added to tableModel.
     */
    private void buildTable()
    {
        itemTable = new JTable();
        itemTable.setFont(new Font("Dialog", 0, 11));
        tableScroll.setViewportView(itemTable);
        tableModel = new EddyTableModel();
        EddyTableModel.Column column = new EddyTableModel.Column();
        column.setColumn("Código");
        column.setAlign(SwingConstants.RIGHT);
        column.setDataType(Types.INTEGER);
        tableModel.addColumn(column);
        EddyTableModel.Column column1 = new EddyTableModel.Column();
        column1.setColumn("Almoxarifado");
        column1.setAlign(SwingConstants.LEFT);
        column1.setDataType(Types.VARCHAR);
        tableModel.addColumn(column1);
        itemTable.setModel(tableModel);
        int ai[] = {
            35, 480
        };
        for (int i = 0; i < itemTable.getColumnModel().getColumnCount(); i++)
        {
            itemTable.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            itemTable.getColumnModel().getColumn(i).setPreferredWidth(ai[i]);
        }

        stockIdField.setSelectAllOnFocus(false);
        // The code column edits through stockIdField and the name column through stockCombo. The
        // listener added next links the two.
        itemTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(stockIdField));
        itemTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(stockCombo));
        addEditorListener();
        // Fills stockCombo before any cell can be edited, so the editor listener has labels to
        // search.
        refreshStocks();
        stockIdField.setIntegerOnly(true);
    }

    /**
     * When an edit of the code column stops with an integer value, the value is padded to three
     * digits. This matches the "000 - NAME" labels built by loadStocks; typing 7 looks for "007".
     * The selected combo label, or "" when nothing is selected, is then written to column 1 of
     * selectedRow and that cell is repainted. Non-integer input leaves column 1 unchanged.
     */
    private void addEditorListener()
    {
        final DefaultCellEditor editor = (DefaultCellEditor)itemTable.getColumnModel().getColumn(0).getCellEditor();
        editor.addCellEditorListener(new CellEditorListener() {

            public void editingStopped(ChangeEvent changeevent) {
                // Raised for the duration of the update so other code can tell the name cell is
                // being changed by this listener.
                editing = true;
                String s = editor.getCellEditorValue().toString();
                if (Util.isInteger(s))
                {
                    Util.buscarItemCombo(Util.formatar("000", new Integer(Integer.parseInt(s))), stockCombo);
                    String s1 = "";
                    if (stockCombo.getSelectedItem() != null)
                    {
                        s1 = stockCombo.getSelectedItem().toString();
                        if (s1 == null)
                            s1 = "";
                    }
                    tableModel.getRow(selectedRow).getCell(1).setData(s1);
                    tableModel.fireTableCellUpdated(selectedRow, 1);
                }
                editing = false;
            }

            public void editingCanceled(ChangeEvent changeevent)
            {
            }

        });
    }

    /**
     * Reloads every warehouse, ordered by ID_ESTOQUE. Each label is the id padded to three digits
     * plus the name, and each item id is ID_ESTOQUE unpadded.
     */
    private void loadStocks()
    {
        stockCombo.removeAllItems();
        Vector vector = acesso.getMatrizPura("SELECT E.ID_ESTOQUE, E.NOME FROM ESTOQUE E ORDER BY E.ID_ESTOQUE");
        for (int i = 0; i < vector.size(); i++)
        {
            Object aobj[] = (Object[])vector.get(i);
            CampoValor campovalor = new CampoValor(Util.formatar("000", aobj[0]) + " - " + aobj[1], aobj[0].toString());
            stockCombo.addItem(campovalor);
        }

    }

    private void refreshStocks()
    {
        loadStocks();
    }

    /**
     * Loads this material's balance rows into the table. The grid and chavesLinhas are rebuilt
     * only when the query returns rows; with none, the table keeps its existing rows.
     */
    private void loadBalances()
    {
        String s = baseQuery + " AND S.ID_MATERIAL = " + materialId;
        System.out.println(s);
        if (acesso.getMatrizPura(s).size() > 0)
        {
            chavesLinhas = new Vector();
            ModeloAbstratoBusca.preencherGrid(acesso, tableModel, s, keyColumns, chavesLinhas);
        }
        afterLoad();
    }

    private void afterLoad()
    {
    }

    /**
     * Outside insert and edit modes, it asks for confirmation, deletes the ESTOQUE_SALDO rows
     * matching the first key element of the selected row, and drops that key entry only if the
     * delete succeeds. In ALTERACAO mode it restores the row from rowBackup and makes it read-only
     * again instead of removing it.
     */
    private void removeItem()
    {
        if (itemTable.getSelectedRow() == -1)
        {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else
        {
            if (mode != FormMode.INSERCAO && mode != FormMode.ALTERACAO)
            {
                String as[] = {
                    "Sim", "Não"
                };
                int i = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, as, as[0]);
                // Any answer other than "Sim" (index 0), including closing the dialog, aborts the
                // removal.
                if (i != 0)
                    return;
                selectedRow = itemTable.getSelectedRow();
                String as1[] = (String[])chavesLinhas.get(selectedRow);
                String s = "DELETE FROM ESTOQUE_SALDO WHERE ID_MATERIAL = " + as1[0];
                System.out.println("SQL para remover retencao: " + s);
                if (acesso.executarSQL(s)) {
                    chavesLinhas.remove(selectedRow);
                } else {
                    Util.erro("Falha ao remover retenção.", acesso.getUltimaMensagem());
                }
            }
            // Stops any active cell edit before the row is removed or restored, so no editor is
            // left bound to a row that changes.
            itemTable.editCellAt(-1, -1);
            if (mode != FormMode.ALTERACAO)
            {
                tableModel.removeRow(selectedRow);
            } else
            {
                EddyTableModel.Row row = tableModel.getRow(selectedRow);
                for (int j = 0; j < rowBackup.getCellCount(); j++)
                    row.setCellData(j, rowBackup.getCell(j).getData());

                tableModel.fireTableDataChanged();
                row.setRowEditable(false);
                row.setRowForeground(null);
                tableModel.fireTableRowsUpdated(selectedRow, selectedRow);
            }
        }
    }

    /**
     * Snapshots every cell of the selected row into rowBackup before anything changes, so
     * removeItem can undo the edit. It then preloads stockCombo and stockIdField from that row's
     * key, marks the row editable in the change color and moves editing to it.
     */
    private void editItem()
    {
        if (itemTable.getSelectedRow() != -1)
        {
            EddyTableModel.Row row = tableModel.getRow(selectedRow = itemTable.getSelectedRow());
            rowBackup = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++)
                rowBackup.setCellData(i, row.getCell(i).getData());

            String as[] = (String[])chavesLinhas.get(selectedRow);
            Util.selecionarItemCombo(new String[] {
                as[3], Util.desmascarar("'", as[4])
            }, stockCombo);
            stockIdField.setText(as[3]);
            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);
            itemTable.setEditingRow(selectedRow);
            itemTable.requestFocus();
        } else
        {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    private boolean saveInsert()
    {
        if (isInsercao())
        {
            if (salvar())
            {
                String s = getSqlInsercao();
                acesso.executarSQL(s);
                aposInserir();
                return true;
            } else
            {
                return false;
            }
        } else
        {
            return true;
        }
    }

    /**
     * Builds the header (north), the form (center) and the button bar (south).
     */
    private void initComponents()
    {
        headerPanel = new JPanel();
        headerTitleLabel = new JLabel();
        topSeparator = new JSeparator();
        formPanel = new JPanel();
        codeLabel = new JLabel();
        codeField = new EddyFormattedTextField();
        nameLabel = new JLabel();
        nameField = new JTextField();
        unitLabel = new JLabel();
        groupLabel = new JLabel();
        groupCombo = new JComboBox();
        unitField = new JTextField();
        tableScroll = new JScrollPane();
        warehousesLabel = new JLabel();
        minStockLabel = new JLabel();
        minStockField = new JTextField();
        maxStockLabel = new JLabel();
        maxStockField = new JTextField();
        inactiveCheck = new JCheckBox();
        descriptionScroll = new JScrollPane();
        descriptionArea = new JTextArea();
        descriptionLabel = new JLabel();
        buttonPanel = new JPanel();
        bottomSeparator = new JSeparator();
        saveCloseButton = new JButton();
        cancelButton = new JButton();
        saveNewButton = new JButton();
        // When the panel itself gains focus, focus is passed on to the name field.
        addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent focusevent)
            {
                onFocusGained(focusevent);
            }

        });
        setLayout(new BorderLayout());
        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setPreferredSize(new Dimension(100, 23));
        headerTitleLabel.setFont(new Font("Dialog", 1, 11));
        headerTitleLabel.setForeground(new Color(0, 102, 153));
        headerTitleLabel.setText("Dados do Material");
        topSeparator.setBackground(new Color(238, 238, 238));
        topSeparator.setForeground(new Color(0, 102, 153));
        GroupLayout grouplayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(grouplayout);
        grouplayout.setHorizontalGroup(grouplayout.createParallelGroup(GroupLayout.LEADING).add(topSeparator, GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE).add(grouplayout.createSequentialGroup().add(headerTitleLabel).addContainerGap(443, Short.MAX_VALUE)));
        grouplayout.setVerticalGroup(grouplayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, grouplayout.createSequentialGroup().add(headerTitleLabel).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        add(headerPanel, "North");
        formPanel.setBackground(new Color(255, 255, 255));
        codeLabel.setFont(new Font("Dialog", 1, 11));
        codeLabel.setText("Código:");
        // The code is read-only and out of the focus order by default; the constructor enables it
        // in insert mode.
        codeField.setEditable(false);
        codeField.setFocusable(false);
        codeField.setFont(new Font("Dialog", 1, 11));
        codeField.setMask("###.####");
        codeField.setName("");
        codeField.setPreferredSize(new Dimension(0, 21));
        nameLabel.setFont(new Font("Dialog", 1, 11));
        nameLabel.setText("Nome:");
        nameField.setFont(new Font("Dialog", 1, 11));
        nameField.setName("NOME");
        unitLabel.setFont(new Font("Dialog", 0, 11));
        unitLabel.setText("Unidade:");
        groupLabel.setFont(new Font("Dialog", 0, 11));
        groupLabel.setText("Grupo:");
        groupCombo.setBackground(new Color(250, 250, 250));
        groupCombo.setFont(new Font("Dialog", 0, 11));
        groupCombo.setName("ID_GRUPO");
        unitField.setFont(new Font("Dialog", 0, 11));
        unitField.setName("UNIDADE");
        unitField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                onUnitAction(actionevent);
            }

        });
        unitField.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent focusevent)
            {
                validateUnit(focusevent);
            }

        });
        warehousesLabel.setFont(new Font("Dialog", 1, 11));
        warehousesLabel.setForeground(new Color(204, 0, 0));
        warehousesLabel.setText("Amoxarifados");
        minStockLabel.setFont(new Font("Dialog", 1, 11));
        minStockLabel.setText("Estoque Mínino:");
        minStockField.setFont(new Font("Dialog", 1, 11));
        // The min/max fields carry empty names, unlike the column-bound fields. Their values are
        // written to ESTOQUE_SALDO by the save buttons and aposInserir.
        minStockField.setName("");
        minStockField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                onMinStockAction(actionevent);
            }

        });
        maxStockLabel.setFont(new Font("Dialog", 1, 11));
        maxStockLabel.setText("Estoque Máximo:");
        maxStockField.setFont(new Font("Dialog", 1, 11));
        maxStockField.setName("");
        maxStockField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                onMaxStockAction(actionevent);
            }

        });
        inactiveCheck.setBackground(new Color(255, 255, 255));
        inactiveCheck.setText("Inativo");
        inactiveCheck.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                onInactiveAction(actionevent);
            }

        });
        descriptionArea.setColumns(20);
        descriptionArea.setFont(new Font("Bitstream Vera Sans", 0, 12));
        descriptionArea.setRows(5);
        descriptionArea.setName("DESCRICAO");
        descriptionScroll.setViewportView(descriptionArea);
        descriptionLabel.setFont(new Font("Dialog", 0, 11));
        descriptionLabel.setText("Descrição:");
        GroupLayout grouplayout1 = new GroupLayout(formPanel);
        formPanel.setLayout(grouplayout1);
        grouplayout1.setHorizontalGroup(grouplayout1.createParallelGroup(GroupLayout.LEADING).add(grouplayout1.createSequentialGroup().addContainerGap().add(grouplayout1.createParallelGroup(GroupLayout.LEADING).add(tableScroll, GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE).add(warehousesLabel).add(grouplayout1.createSequentialGroup().add(6, 6, 6).add(minStockLabel).addPreferredGap(LayoutStyle.RELATED).add(minStockField, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)).add(grouplayout1.createSequentialGroup().add(maxStockLabel).addPreferredGap(LayoutStyle.RELATED).add(maxStockField, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)).add(grouplayout1.createSequentialGroup().add(grouplayout1.createParallelGroup(GroupLayout.LEADING).add(unitLabel).add(groupLabel).add(codeLabel).add(nameLabel).add(descriptionLabel)).add(27, 27, 27).add(grouplayout1.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, grouplayout1.createSequentialGroup().add(codeField, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 324, Short.MAX_VALUE).add(inactiveCheck)).add(GroupLayout.TRAILING, nameField, GroupLayout.DEFAULT_SIZE, 461, Short.MAX_VALUE).add(unitField, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE).add(groupCombo, 0, 461, Short.MAX_VALUE).add(descriptionScroll, GroupLayout.DEFAULT_SIZE, 461, Short.MAX_VALUE)))).addContainerGap()));
        grouplayout1.setVerticalGroup(grouplayout1.createParallelGroup(GroupLayout.LEADING).add(grouplayout1.createSequentialGroup().add(11, 11, 11).add(grouplayout1.createParallelGroup(GroupLayout.BASELINE).add(codeLabel).add(inactiveCheck).add(codeField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(grouplayout1.createParallelGroup(GroupLayout.BASELINE).add(nameField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(nameLabel)).add(5, 5, 5).add(grouplayout1.createParallelGroup(GroupLayout.LEADING).add(descriptionScroll, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE).add(descriptionLabel)).addPreferredGap(LayoutStyle.RELATED).add(grouplayout1.createParallelGroup(GroupLayout.BASELINE).add(unitLabel).add(unitField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(grouplayout1.createParallelGroup(GroupLayout.BASELINE).add(groupLabel).add(groupCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(18, 18, 18).add(warehousesLabel).addPreferredGap(LayoutStyle.RELATED).add(tableScroll, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(grouplayout1.createParallelGroup(GroupLayout.BASELINE).add(minStockField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(minStockLabel)).addPreferredGap(LayoutStyle.RELATED).add(grouplayout1.createParallelGroup(GroupLayout.BASELINE).add(maxStockLabel).add(maxStockField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        add(formPanel, "Center");
        buttonPanel.setBackground(new Color(255, 255, 255));
        bottomSeparator.setBackground(new Color(238, 238, 238));
        bottomSeparator.setForeground(new Color(0, 102, 153));
        saveCloseButton.setBackground(new Color(204, 204, 204));
        saveCloseButton.setFont(new Font("Dialog", 0, 12));
        saveCloseButton.setMnemonic('F');
        saveCloseButton.setText("Salvar & Fechar");
        saveCloseButton.setToolTipText("Salvar & Fechar - F6");
        saveCloseButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                saveAndClose(actionevent);
            }

        });
        cancelButton.setBackground(new Color(204, 204, 204));
        cancelButton.setFont(new Font("Dialog", 0, 12));
        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancelar");
        cancelButton.setToolTipText("Cancelar - F5");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                onCancel(actionevent);
            }

        });
        saveNewButton.setBackground(new Color(204, 204, 204));
        saveNewButton.setFont(new Font("Dialog", 0, 12));
        saveNewButton.setMnemonic('F');
        saveNewButton.setText("Salvar & Novo");
        saveNewButton.setToolTipText("Salvar & Fechar - F6");
        saveNewButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                saveAndNew(actionevent);
            }

        });
        GroupLayout grouplayout2 = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(grouplayout2);
        grouplayout2.setHorizontalGroup(grouplayout2.createParallelGroup(GroupLayout.LEADING).add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE).add(grouplayout2.createSequentialGroup().addContainerGap().add(saveNewButton).addPreferredGap(LayoutStyle.RELATED).add(saveCloseButton).addPreferredGap(LayoutStyle.RELATED).add(cancelButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addContainerGap(196, Short.MAX_VALUE)));
        grouplayout2.setVerticalGroup(grouplayout2.createParallelGroup(GroupLayout.LEADING).add(grouplayout2.createSequentialGroup().add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(grouplayout2.createParallelGroup(GroupLayout.BASELINE).add(saveNewButton).add(saveCloseButton).add(cancelButton)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        add(buttonPanel, "South");
    }

    /**
     * Limits the unit to three characters when focus leaves the field. Longer text such as "CAIXA"
     * triggers the alert and is cleared, which salvar then rejects as an empty unit.
     */
    private void validateUnit(FocusEvent focusevent)
    {
        if(unitField.getText().length() > 3){
            Util.mensagemAlerta("Permitido apenas 3 digitos!");
            unitField.setText("");
        }
    }

    private void onUnitAction(ActionEvent actionevent)
    {
    }

    /**
     * Forwards panel focus to the name field.
     */
    private void onFocusGained(FocusEvent focusevent)
    {
        nameField.requestFocus();
    }

    private void onCancel(ActionEvent actionevent)
    {
            fechar();
    }

    /**
     * Checks min and max before saving. An empty field becomes "0", and text that new Double
     * rejects (for example "1,5") shows the error and returns before aplicar runs. After aplicar
     * succeeds, both values are written to the stockId balance row of materialId on the shared
     * connection and committed. An error there is only printed, and the form still closes.
     */
    private void saveAndClose(ActionEvent actionevent1)
    {
        saveAndNewPending = false;
        try
        {
            if (minStockField.getText().length() > 0) {

                new Double(minStockField.getText());
            }
            else
            minStockField.setText("0");
        } catch(Exception ex){
            Util.mensagemErro("Estoque Mínimo Inválido!");
            return;
        }
        try
        {
            if (maxStockField.getText().length() > 0) {
                new Double(maxStockField.getText());
            }
            else
            maxStockField.setText("0");
        } catch(Exception ex){            
            Util.mensagemErro("Estoque Máximo Inválido!");
            return;
        }
        // A failed aplicar reports getUltimaMsgErro() only when the base recorded one; otherwise
        // it fails without a message.
        if(aplicar())
        {
        try{
        String s2 = "update estoque_saldo set " +
                    "estoque_minimo=" + new Double(minStockField.getText()) + "," +
                    "estoque_maximo=" + new Double(maxStockField.getText()) + " WHERE ID_MATERIAL=" + materialId +
                    " AND ID_ESTOQUE=" + stockId;
        Connection conexao = acesso.getConexao();
        Statement statement = conexao.createStatement();
        statement.executeUpdate(s2);
        statement.close();
        conexao.commit();
    }
    catch(Exception ex)
    {
        ex.printStackTrace();
    }
        fechar();
        } else {
            if (getUltimaMsgErro() != null)
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void onMinStockAction(ActionEvent actionevent)
    {
    }

    private void onMaxStockAction(ActionEvent actionevent)
    {
    }

    /**
     * Same checks and balance update as saveAndClose. On success it calls clearForm instead of
     * closing, so the form stays open for the next material.
     */
    private void saveAndNew(ActionEvent actionevent)
    {
        saveAndNewPending = true;
    try
        {
            if (minStockField.getText().length() > 0) {
                new Double(minStockField.getText());
            }
            else
            minStockField.setText("0");
        } catch(Exception ex){
            Util.mensagemErro("Estoque Mínimo Inválido!");
            return;
        }
        try
        {
            if (maxStockField.getText().length() > 0) {
                new Double(maxStockField.getText());
            }
            else
            maxStockField.setText("0");
        } catch(Exception ex){
            Util.mensagemErro("Estoque Máximo Inválido!");
            return;
        }
        if (aplicar()) {
        try{
        String s2 = "update estoque_saldo set " +
                    "estoque_minimo=" + new Double(minStockField.getText()) + "," +
                    "estoque_maximo=" + new Double(maxStockField.getText()) + " WHERE ID_MATERIAL=" + materialId +
                    " AND ID_ESTOQUE=" + stockId;
        Connection conexao = acesso.getConexao();
        Statement statement = conexao.createStatement();
        statement.executeUpdate(s2);
        statement.close();
        conexao.commit();
    }
    catch(Exception ex)
    {
        ex.printStackTrace();
    }
    clearForm();
    } else {
        if (getUltimaMsgErro() != null)
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
    }
    }

    private void onInactiveAction(ActionEvent actionevent)
    {
    }

    /**
     * Removes the code field's column name for the insert. The ID_MATERIAL value then comes from
     * camposExtrasInserir rather than from the typed text.
     */
    protected void antesInserir()
    {
        codeField.setName(null);
    }

    /**
     * Restores the code field's column name, then opens a separate transaction. For every distinct
     * warehouse linked to the selected group it inserts one ESTOQUE_SALDO row with the form's min
     * and max. It also copies NOME into DESCRICAO when the description was left empty. Everything
     * is committed once at the end; an SQLException reports the error and skips the commit. The
     * connection is closed in every case.
     */
    protected void aposInserir()
    {
        codeField.setName("ID_MATERIAL");
        Object obj = null;
        groupId = Integer.parseInt(((CampoValor)groupCombo.getSelectedItem()).getId());
        String s1 = "select distinct G.ID_ESTOQUE from ESTOQUE_GRUPO_ALMOXARIFADO G\n" +
                    "where G.ID_GRUPO = " + groupId;
        Connection connection = acesso.novaTransacao();
        try
        {
            ResultSet resultset = connection.createStatement().executeQuery(s1);
            while (resultset.next()) {
                // The min/max text must parse here. Both save buttons replace empty text with "0"
                // and reject unparsable text before aplicar runs.
                Double double1 = new Double(minStockField.getText());
                Double double2 = new Double(maxStockField.getText());
                Double double3 = new Double(maxStockField.getText());
                PreparedStatement preparedstatement = connection.prepareStatement("INSERT INTO ESTOQUE_SALDO (ID_ESTOQUE, ID_MATERIAL, ESTOQUE_MINIMO, ESTOQUE_MAXIMO)  VALUES (?, ?, ?, ?)");
                preparedstatement.setInt(1, resultset.getInt(1));
                preparedstatement.setString(2, materialId);
                preparedstatement.setDouble(3, double1.doubleValue());
                preparedstatement.setDouble(4, double2.doubleValue());
                preparedstatement.executeUpdate();
            }

            resultset.getStatement().close();
            if (descriptionArea.getText().length() == 0)
                connection.prepareStatement("UPDATE ESTOQUE_MATERIAL SET DESCRICAO = NOME WHERE ID_MATERIAL = " + Util.quotarStr(materialId)).executeUpdate();
            connection.commit();
        } catch(SQLException sqlexception) {
            Util.erro("Falha ao registrar saldos.", sqlexception);
        } finally{
            try {
                connection.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Edits use the same unnamed code field as inserts, and aposAlterar restores the name
     * afterwards.
     */
    protected void antesAlterar()
    {
        antesInserir();
    }

    protected void aposAlterar()
    {
        codeField.setName("ID_MATERIAL");
    }

    /**
     * Adds three columns on every save: INATIVO as "S" or "N" from the checkbox, USUARIO_CAD from
     * the login passed to the constructor, and DATA_CAD from Util.hoje().
     */
    protected CampoValor[] camposExtrasSalvar()
    {
        CampoValor aobj[] = {
            null, null, null
        };
        String s2 = inactiveCheck.isSelected() ? "S" : "N";
        String s3 = Util.hoje();
        CampoValor campovalor = new CampoValor(s2, "INATIVO");
        CampoValor campovalor1 = new CampoValor(userLogin, "USUARIO_CAD");
        CampoValor campovalor2 = new CampoValor(s3, "DATA_CAD");
        aobj[0] = campovalor;
        aobj[1] = campovalor1;
        aobj[2] = campovalor2;
        return aobj;
    }

    /**
     * Generates the new code from the selected group. It looks up the group's ID_REAL, takes the
     * highest four-digit sequence (characters 4 to 7) among codes whose first three characters
     * equal that ID_REAL, and adds one. Example: ID_REAL 5 with highest sequence 12 gives 13, so
     * the code is "005" + "0013" = "0050013". materialId keeps it for aposInserir.
     */
    protected CampoValor[] camposExtrasInserir()
    {
        CampoValor aobj[] = {
            null
        };
        int i = Util.extrairInteiro(((CampoValor)groupCombo.getSelectedItem()).getId());
        String s2 = "SELECT ID_REAL FROM ESTOQUE_GRUPO WHERE ID_GRUPO = " + i;
        EddyDataSource.Query query = acesso.newQuery(s2);
        query.next();
        int j = query.getInt(1);
        String s3 = "SELECT MAX(CAST(SUBSTRING(ID_MATERIAL FROM 4 FOR 4) AS INTEGER)) FROM ESTOQUE_MATERIAL WHERE CAST(SUBSTRING(ID_MATERIAL FROM 1 FOR 3) AS INTEGER) = " + j;
        Vector vector = acesso.getMatrizPura(s3);
        Object aobj1[] = (Object[])vector.get(0);
        int k = Util.extrairInteiro(aobj1[0]);
        int l = k + 1;
        // código = grupo (3 dígitos) + próximo sequencial do grupo (4 dígitos)
        materialId = Util.formatar("000", new Integer(j)) + Util.formatar("0000", new Integer(l));
        CampoValor campovalor = new CampoValor(materialId, "ID_MATERIAL");
        aobj[0] = campovalor;
        return aobj;
    }

    /**
     * Ticks the checkbox only when INATIVO is exactly "S"; any other stored value leaves it
     * unchecked. The record is read through keyValues[0], so this runs only in edit mode.
     */
    private void loadInactive()
    {
        String s2 = "SELECT INATIVO FROM ESTOQUE_MATERIAL\n" +
                    "WHERE ID_MATERIAL = " + keyValues[0];
        EddyDataSource.Query query = acesso.newQuery(s2);
        query.next();
        boolean flag = query.getString(1).equals("S");
        inactiveCheck.setSelected(flag);
    }

    /**
     * Checks run in a fixed order, and only the first failure is shown. The masked code must be 8
     * characters (7 digits plus the dot of "###.####") and unique. The name and the trimmed unit
     * must not be empty. A group must be selected, and stockId must not be -1.
     */
    protected boolean salvar()
    {
        boolean valido = true;
        if (codeField.getText().length() != 8)
        {
            JOptionPane.showMessageDialog(this, "O código deve ter 7 dígitos!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else
        if (!isUnico())
        {
            JOptionPane.showMessageDialog(this, "O código do material já está cadastrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else
        if (nameField.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma descrição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else
        if (unitField.getText().trim().length() == 0)
        {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma unidade!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else
        if (groupCombo.getSelectedIndex() == -1)
        {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um grupo!", "Atenção", JOptionPane.WARNING_MESSAGE);
            valido = false;
        } else
        if (stockId == -1)
        {
            Util.mensagemAlerta("O usuário não está vinculado a nenhum estoque!");
            valido = false;
        }
        return valido;
    }

    private void initForm()
    {
        loadGroups();
    }

    /**
     * Form states compared by removeItem to choose between deleting a balance row, dropping a new
     * row, and undoing an edit.
     */
    enum FormMode {
        INSERCAO,
        ALTERACAO,
        NAVEGACAO
    }
    
}
