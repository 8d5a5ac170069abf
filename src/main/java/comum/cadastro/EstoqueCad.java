/*
 * Edits one stock record (description, responsible person, phone, fax, delivery place and public
 * body) and the list of material groups linked to it in ESTOQUE_GRUPO_ALMOXARIFADO. The form
 * fields are saved through the inherited ModeloCadastro flow (aplicar, getSqlInsercao and the
 * template hooks), which calls back into salvar() for validation and camposExtrasInserir() for the
 * new key. The group grid is handled separately: each row is added, edited, saved or removed with
 * its own SQL statement as soon as the user commits it, driven by the EditState machine and the
 * grid's key handler. After a group row is saved, createBalances() adds any missing ESTOQUE_SALDO
 * rows for materials of the linked groups, and removing a group first deletes the balances of that
 * group's materials. The table model and rowData are two parallel lists that must keep the same
 * row order, because every grid action finds the database keys of a row by its table index.
 */
package comum.cadastro;

import comum.licitacao.DlgBuscaFichaDespesa.FichaDespesa;
import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyLinkLabel;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;

public class EstoqueCad extends ModeloCadastro {

    
    /**
     * Set to false when the constructor finishes, in both the insert branch and the edit branch.
     */
    private boolean initializing = true;
    private Acesso dbAccess;
    /**
     * Primary key values passed in by the caller; index 0 is the ID_ESTOQUE being edited, and the
     * array is null when a new stock is being created.
     */
    private String[] originalKeys;
    /**
     * Records which save button was pressed last: true for "Salvar & Novo", false for "Salvar &
     * Fechar".
     */
    private boolean saveNew;
    /**
     * Optional hook run by fechar() before the screen closes.
     */
    private Callback callback;
    private FichaDespesa expenseSheet;
    /**
     * True only while the code-cell editor listener copies the matching group name into column 1.
     */
    private boolean updatingItem = false;
    private String sourceData;

    /**
     * Taken from originalKeys[0] and concatenated unquoted into every grid SQL statement, so it
     * must hold a plain number.
     */
    private String stockId; // Current stock code

    /**
     * Has no WHERE clause: loadGrid appends " AND G.ID_ESTOQUE = ..." straight after the ON
     * condition, which for an inner join works the same as filtering on the stock.
     */
    private String baseSql = "select G.ID_GRUPO, E.NOME, G.ID_ESTOQUE from ESTOQUE_GRUPO_ALMOXARIFADO G\n"
            + "inner join ESTOQUE_GRUPO E ON E.ID_GRUPO = G.ID_GRUPO\n";

    /**
     * Order matters: each rowData entry is read as data[0] = ID_ESTOQUE and data[1] = ID_GRUPO,
     * and commitItem sizes new entries with keyColumns.length.
     */
    private String[] keyColumns = {"ID_ESTOQUE", "ID_GRUPO"};
    private EddyTableModel tableModel;
    private JTable table;
    /**
     * One String[] of key values per grid row, at the same index as the table model row;
     * deleteItem, editItem and commitItem find a row's keys by its table index.
     */
    private Vector rowData = new Vector();

    /**
     * Cell editor for the code column; accepts integers only (set in setupTable), and its text is
     * used to look up the group in groupCombo.
     */
    private final EddyNumericField codeEditor = new EddyNumericField();
    /**
     * Cell editor for the group column, filled by loadGroups with one CampoValor per ESTOQUE_GRUPO
     * row whose id is the group id.
     */
    private final JComboBox groupCombo = new JComboBox();
    /**
     * Index of the grid row currently being inserted or edited; -1 until a row is first added or
     * selected.
     */
    private int selectedRow = -1;

    /**
     * Current grid mode; setState is the only method that changes it and keeps the link buttons in
     * step with it.
     */
    private EditState state;
    /**
     * Copy of the cell values of the row being edited, used by cancelEdit and deleteItem to put
     * the row back when an edit is abandoned.
     */
    private EddyTableModel.Row rowBackup;
    private JButton buttonCancel;
    private JButton buttonSaveNew;
    private JButton buttonSaveClose;
    private JLabel labelOrgao;
    private JLabel labelPhone;
    private JLabel labelFax;
    private JLabel labelDelivery;
    private JLabel labelGroups;
    private JLabel labelCode;
    private JLabel labelDescription;
    private JLabel headerLabel;
    private JLabel labelResponsible;
    private javax.swing.JSeparator separatorBottom;
    private javax.swing.JSeparator separatorTop;
    public componente.EddyLinkLabel lblAlterar;
    public componente.EddyLinkLabel lblCancelar;
    public componente.EddyLinkLabel lblInserir;
    public componente.EddyLinkLabel lblRemover;
    public componente.EddyLinkLabel lblSalvar;
    private javax.swing.JPanel southPanel;
    private javax.swing.JPanel formPanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JScrollPane scrollPane;
    private componente.EddyNumericField codeField;
    private javax.swing.JTextField descriptionField;
    private javax.swing.JTextField responsibleField;
    private javax.swing.JTextField phoneField;
    private javax.swing.JTextField faxField;
    private javax.swing.JTextField deliveryField;
    private javax.swing.JComboBox orgaoCombo;
   /**
    * initComponents must run first, since every later step uses the components it creates;
    * setupTable must come before loadGrid because loadGrid fills the model that setupTable builds.
    */
   public EstoqueCad(Acesso dbAccess, String[] originalKeys, String source) {
        super(dbAccess, "ESTOQUE", new String[]{"ID_ESTOQUE"}, originalKeys);
        initComponents();

        requestFocus();

        // Initialize
        this.dbAccess = dbAccess;
        this.originalKeys = originalKeys;
        this.sourceData = source;

        // Configure
        setRoot(formPanel);

        // In insert mode there is no key, so stockId stays null until a record is loaded.
        if (originalKeys != null) {
            stockId = originalKeys[0];
        }

        setupTable();

        // Load Data
        loadData();

        // For a new stock the grid is locked, because its rows need a saved stock code to refer
        // to; in edit mode the form and grid are filled from the existing record.
        if (isInsercao()) {
            Util.limparCampos(formPanel);
            initializing = false;
            desabilitaLbls();

        } else {
            // Naming the code field ID_ESTOQUE lets the inherited field filler place the key in
            // it; in insert mode it keeps the blank name set in initComponents.
            codeField.setName("ID_ESTOQUE");
            
            // Populate fields with original data
            inserirValoresCampos();

            loadGrid();
            initializing = false;
            
        }
        
      
    }
   
   /**
    * Discards the blank insertion row that setupTable added (cancelEdit then puts back an empty
    * row in INSERCAO state), enables the code field and disables all five grid links.
    */
   public void desabilitaLbls(){
            cancelEdit();
            codeField.setEnabled(true);
            lblAlterar.setEnabled(false);
            lblInserir.setEnabled(false);
            lblCancelar.setEnabled(false);
            lblSalvar.setEnabled(false);
            lblRemover.setEnabled(false);
        }
    /**
     * Returns true when no other ESTOQUE row uses the typed code. An empty field is checked as
     * code 0. When editing, keeping the original code counts as unique without a query, so a
     * record never clashes with itself. Example: editing stock 5 and leaving 5 returns true at
     * once; changing it to 8 runs COUNT(*) for ID_ESTOQUE = 8 and returns false if the count is
     * not zero.
     */
    public boolean isUnico() {
       
        String id = "";
        if (codeField.getText().length() > 0) {
            id = codeField.getText();
        } else {
            id = "0";
        }
        if (!isInsercao()) {
            if (id.equals(originalKeys[0])) {
                return true;
            }
        }
        // The code is concatenated unquoted; codeField accepts integers only, which keeps this a
        // numeric comparison.
        String SQL = "SELECT COUNT(*) AS QTDE FROM ESTOQUE WHERE ID_ESTOQUE = " + id;
        @SuppressWarnings("unchecked") Vector dados = dbAccess.getMatrizPura(SQL);
        // COUNT(*) always returns exactly one row, so reading element 0 is safe whenever the query
        // succeeds.
        Object o[] = (Object[]) dados.get(0);
        int aux = Util.extrairInteiro(o[0]);
        if (aux != 0) {
            return false;
        }
        return true;
    }
   
   /**
    * The callback runs before the superclass closes the screen, so the caller can react while this
    * form still exists.
    */
   @Override
    public void fechar() {
        if (callback != null) {
            callback.acao();
        }
        super.fechar();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Used after "Salvar & Novo" so the next record starts empty, with the cursor in the
     * description.
     */
    private void clearForm() {
        Util.limparCampos(formPanel);
        descriptionField.requestFocus();
    }

    /**
     * Carrega os combos
     */
    private void loadOrgaos() {
        // Each item shows the id formatted with the "##.##.##" mask, followed by the name, and
        // keeps the raw ID_ORGAO as its value.
        Vector dados = this.dbAccess.getMatrizPura("SELECT ID_ORGAO, NOME FROM CONTABIL_ORGAO ORDER BY ID_ORGAO");
        for (int i = 0; i < dados.size(); i++) {
            Object[] temp = (Object[]) dados.get(i);
            orgaoCombo.addItem(new CampoValor(Util.mascarar("##.##.##",Util.extrairStr(temp[0])) + " - " + temp[1], temp[0].toString()));
        }
    }

    /**
     * Initialize the items table for material groups
     */
    private void setupTable() {
        // Navigation state is set before the table exists; setState only touches the link labels,
        // which initComponents has already created.
        setState(EditState.NAVEGACAO);

        // Create the component
        table = new JTable();
        table.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrollPane.setViewportView(table);

        // Create model
        tableModel = new EddyTableModel();

        // Code column
        EddyTableModel.Column column = new EddyTableModel.Column();
        column.setColumn("Código");
        column.setAlign(SwingConstants.RIGHT);
        column.setDataType(Types.INTEGER);
        tableModel.addColumn(column);

        // Name column
        column = new EddyTableModel.Column();
        column.setColumn("Grupo de Estoque");
        column.setAlign(SwingConstants.LEFT);
        column.setDataType(Types.VARCHAR);
        tableModel.addColumn(column);

        // Model assignment to the table
        table.setModel(tableModel);

        // Configure renderers and table sizes
        int widthArray[] = {35, 480};

        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            table.getColumnModel().getColumn(i).setPreferredWidth(widthArray[i]);
        }

        // Configure the cell editors
        codeEditor.setSelectAllOnFocus(false);
        // The grid edits column 0 through the numeric field and column 1 through the group combo,
        // so both cells of a row can be typed or picked.
        table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(codeEditor));
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(groupCombo));

        // Must run after the column 0 editor is installed, because it reads that editor back from
        // the column model.
        addCodeEditListener();

        // The group combo is filled here so it is ready before the first row is edited.
        initGroups();
        codeEditor.setIntegerOnly(true);

        // Configure grid listeners
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                onTableKey(e);
            }
        });

        // A new stock opens with an empty insertion row ready; the constructor's desabilitaLbls
        // call then removes it again.
        if (isInsercao()) {
            addItem();
        }
    }

    /**
     * When editing of the code cell stops with an integer, selects the group whose combo label
     * starts with the code formatted with the "000" pattern, and copies that label into the group
     * cell of selectedRow. Non-integer input leaves the group cell as it is. If the combo ends up
     * with no selection, the group cell is set to an empty string.
     */
    private void addCodeEditListener() {
        final DefaultCellEditor editor = (DefaultCellEditor) table.getColumnModel().getColumn(0).getCellEditor();
        editor.addCellEditorListener(
                new CellEditorListener() {
                    public void editingStopped(javax.swing.event.ChangeEvent e) {
                        updatingItem = true;
                        String id = editor.getCellEditorValue().toString();
                        if (Util.isInteger(id)) {
                            // The "000" format matches the prefix that loadGroups puts on every
                            // combo label, so the lookup can find the group by its number.
                            Util.buscarItemCombo(Util.formatar("000", Integer.parseInt(id)), groupCombo);
                            String name = "";
                            if (groupCombo.getSelectedItem() != null) {
                                name = groupCombo.getSelectedItem().toString();
                                if (name == null) {
                                    name = "";
                                }
                            }
                            // Writing through the model row and firing a cell update is what makes
                            // the group name appear at once, while the code cell is still in the
                            // edited row.
                            tableModel.getRow(selectedRow).getCell(1).setData(name);
                            tableModel.fireTableCellUpdated(selectedRow, 1);
                        }
                        updatingItem = false;
                    }

                    public void editingCanceled(javax.swing.event.ChangeEvent e) {
                    }
                });
    }

    /**
     * Carrega o combo
     */
    private void loadGroups() {
        // Cleared first so that calling it again does not add the groups a second time.
        groupCombo.removeAllItems();
        Vector dados = this.dbAccess.getMatrizPura("SELECT ID_GRUPO, NOME FROM ESTOQUE_GRUPO ORDER BY ID_GRUPO");
        for (int i = 0; i < dados.size(); i++) {
            Object[] temp = (Object[]) dados.get(i);
            // Label is the group id formatted with "000", then " - " and the name; the CampoValor
            // id is the raw ID_GRUPO that commitItem saves.
            CampoValor v = new CampoValor(Util.formatar("000", temp[0]) + " - " + temp[1], temp[0].toString());
            groupCombo.addItem(v);
        }
    }

    /**
     * Initialize combos
     */
    private void initGroups() {
        loadGroups();
    }

    /**
     * Carrega o Grid principal
     */
    private void loadGrid() {
        // Exibir todos os campos
        String sql = baseSql + " AND G.ID_ESTOQUE = " + stockId;
        System.out.println(sql);
        // The query runs once here only to test for rows; rowData is replaced and the model filled
        // only when the stock has at least one group, so an empty result leaves both untouched.
        if (dbAccess.getMatrizPura(sql).size() > 0) {
            rowData = new Vector();
            // Fills the table model with the displayed columns and rowData with the keyColumns
            // values of each row, in the same order.
            ModeloAbstratoBusca.preencherGrid(dbAccess, tableModel, sql, keyColumns, rowData);
        }
        afterLoadGrid();
        
        // A stock with no groups gets a blank insertion row, so the user can start typing a group
        // right away.
        if (tableModel.getRowCount() == 0) {
            addItem();
        }
    }

    /**
     * Ocasionalmente se faz necessário incluir algum tratamento no grid após sua carga de dados
     */
    private void afterLoadGrid() {
    }

    /**
     * delete o Item selecionado
     */
    private void deleteItem() {
        if (table.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            // Database deletion happens only for rows already saved; a row being inserted or
            // edited has no confirmed database link yet.
            if (!(state == EditState.INSERCAO || state == EditState.ALTERACAO)) {
                String[] opcao = {"Sim", "Não"};
                int escolha = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
                        "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcao, opcao[0]);

                // Index 0 is the "Sim" option; any other answer, including closing the dialog,
                // returns without changes.
                if (escolha == 0) {
                    String[] data = (String[]) rowData.get(selectedRow = table.getSelectedRow());
                    // Balances are matched by the first three characters of ID_MATERIAL against
                    // the group id formatted with "000", so every material whose code begins with
                    // that group number is removed from this stock.
                    String sql = "DELETE FROM ESTOQUE_SALDO WHERE " +
                            "SUBSTRING(ID_MATERIAL FROM 1 FOR 3) = " + Util.quotarStr(Util.formatar("000", Integer.parseInt(data[1]))) +
                            " AND ID_ESTOQUE = " + data[0];
                    System.out.println("SQL para remover materiais: " + sql);
                    // A failure here is reported, and the group link is still deleted afterwards.
                    if (!dbAccess.executarSQLDireto(sql)) {
                            Util.erro("Falha ao remover materiais do estoque.", dbAccess.getUltimaMensagem());
                    }
                    
                    sql = "DELETE FROM ESTOQUE_GRUPO_ALMOXARIFADO WHERE ID_GRUPO = " + data[1] + " AND ID_ESTOQUE = " + data[0];
                    System.out.println("SQL para remover estoque: " + sql);

                    // rowData loses its entry only when the link delete succeeds; the table row
                    // below is removed either way.
                    if (dbAccess.executarSQLDireto(sql)) {
                        rowData.remove(selectedRow);
                    } else {
                        Util.erro("Falha ao remover grupo.", dbAccess.getUltimaMensagem());
                    }
                } else {
                    return;
                }
            }

            // Stops any active cell editor before the row changes, so a stale editor cannot write
            // into a different row.
            table.editCellAt(-1, -1);

            // Remover destacamento
            if (state != EditState.ALTERACAO) {
                // For navigation and insertion the row is removed outright, keeping the table
                // model matched to rowData.
                tableModel.removeRow(selectedRow);
            } else {
                EddyTableModel.Row row = tableModel.getRow(selectedRow);

                // Restore data
                for (int i = 0; i < rowBackup.getCellCount(); i++) {
                    row.setCellData(i, rowBackup.getCell(i).getData());
                }
                tableModel.fireTableDataChanged();
                row.setRowEditable(false);
                row.setRowForeground(null);
                tableModel.fireTableRowsDeleted(selectedRow, selectedRow);
            }
            setState(EditState.NAVEGACAO);
        }
    }

    /**
     * Edit item menu action
     */
    private void editItem() {
        if (table.getSelectedRow() != -1) {
            // The assignment also updates selectedRow, which commitItem and cancelEdit use later
            // to find this row.
            EddyTableModel.Row row = tableModel.getRow(selectedRow = table.getSelectedRow());

            // Backup data
            rowBackup = new EddyTableModel.Row(row.getCellCount());
            // The backup holds the values, not the cells themselves, so later edits to the row do
            // not change it.
            for (int i = 0; i < row.getCellCount(); i++) {
                rowBackup.setCellData(i, row.getCell(i).getData());
            }

            // Buscar linha a alterar
            String[] data = (String[]) rowData.get(selectedRow);

            // Atualizar Table model
            Util.selecionarItemCombo(data[1], groupCombo);
            // Fills the code editor with the saved group id, so stopping the edit without typing
            // keeps the same group.
            codeEditor.setText(data[1]);            
            // Enable edit and colour

            row.setRowEditable(true);
            row.setRowForeground(CorTabela.CorAlteracao);

            // Force editor (hack)
            table.setEditingRow(selectedRow);

            // Enter edit state        
            setState(EditState.ALTERACAO);

            // Force focus to focus to table
            table.requestFocus();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Alterar o estado do form
     * @param state
     */
    private void setState(EditState state) {
        this.state = state;
        switch (state) {
            case ALTERACAO:
            case INSERCAO:
                lblAlterar.setEnabled(false);
                lblInserir.setEnabled(false);
                lblCancelar.setEnabled(true);
                lblRemover.setEnabled(false);
                lblSalvar.setEnabled(true);
                break;
            case NAVEGACAO:
                lblAlterar.setEnabled(false);
                lblInserir.setEnabled(true);
                lblCancelar.setEnabled(false);
                lblRemover.setEnabled(true);
                lblSalvar.setEnabled(false);
                break;
        }
    }

    /**
     * Cancela a edicão na tabela
     */
    private void cancelEdit() {
        table.editCellAt(-1, -1);

        // Remover destacamento
        if (state != EditState.ALTERACAO) {
            // selectedRow must point at the row being inserted; a -1 here means no row was ever
            // selected.
            tableModel.removeRow(selectedRow);
        } else {
            EddyTableModel.Row row = tableModel.getRow(selectedRow);

            // Restaurar valores
            for (int i = 0; i < rowBackup.getCellCount(); i++) {
                row.setCellData(i, rowBackup.getCell(i).getData());
            }
            tableModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowForeground(null);
            tableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        }

        // Mudar Estado
        setState(EditState.NAVEGACAO);

        // Caso não tenha nenhuma linha, incluir uma por default.
        if (tableModel.getRowCount() == 0) {
            // The added row is not coloured or marked editable the way addItem does it, but the
            // state becomes INSERCAO so the Save and Cancel links are active.
            tableModel.addRow();
            setState(EditState.INSERCAO);
        }
    }

    /**
     * Persistir o estoque recem inserido
     */
    private boolean persistInsert() {
        
        if (isInsercao()) {
            if (salvar()) {
                String sql = getSqlInsercao();
                // The result of this statement is not checked here.
                dbAccess.executarSQL(sql);
                aposInserir();
            } else {
                return false;
            }
        }
        return true;        
    }

    /**
     * Adiciona um Item no Grid
     */
    private void addItem() {
        // Cancelar edicao anterior
        if (state != EditState.NAVEGACAO) {
            cancelEdit();
        }

        // Adiciona uma nova linha no Grid
        EddyTableModel.Row row = tableModel.addRow();
        // The new row is always last, so its index is the row count minus one; with 3 existing
        // rows it is index 3.
        selectedRow = tableModel.getRowCount() - 1;
        tableModel.fireTableRowsInserted(selectedRow, selectedRow);

        // Alterando cor da linha
        row.setRowEditable(true);
        row.setRowForeground(CorTabela.CorInsercao);

        // Selecionando a linha recem adicionada
        table.setRowSelectionInterval(selectedRow, selectedRow);

        // Force editor (hack)
        table.setEditingRow(selectedRow);

        // entrando serviço de Edição
        setState(EditState.INSERCAO);
        
        // Focus goes to the editor and then to the table; the table ends up with focus, so the
        // arrow and Escape keys reach onTableKey.
        codeEditor.requestFocus();
        table.requestFocus();
    }

    /**
     * Valida o item no grid e salva
     */
    private void commitItem() {
        // Salvar o estoque quando em inserção
        if (!persistInsert()) {
            return;
        }

        if (isInsercao()) {
            return;
        }
        
        // Encerrar a edição da célula
        try {
            // getCellEditor returns null when no cell is being edited; the exception is ignored so
            // committing works in both cases.
            table.getCellEditor().stopCellEditing();
        } catch (Exception ex) {
        }

        // The saved group comes from the combo's selection, not from the typed code, so a combo
        // with nothing selected stops the save here.
        if (groupCombo.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um estoque.", "Atenção", JOptionPane.WARNING_MESSAGE);
            return;
        } else {
            String sql = null;
            String id = ((CampoValor) groupCombo.getSelectedItem()).getId();
            if (state == EditState.INSERCAO) {
                sql = "INSERT INTO ESTOQUE_GRUPO_ALMOXARIFADO (ID_ESTOQUE, ID_GRUPO) " +
                        " VALUES (" + stockId + ", " + id + ")";
                System.out.println("SQL para inserir estoque: " + sql);
                // The new key pair is placed in rowData at the row's index before the statement
                // runs, whatever the statement's result, so rowData keeps the same size as the
                // table model.
                String[] aux =new String[keyColumns.length];
                aux[0]=stockId+"";
                aux[1]=id+"";
                rowData.add(selectedRow,aux);
                
            } else if (state == EditState.ALTERACAO) {
                // The UPDATE is built with the old group id from data[1] before data is
                // overwritten; doing it the other way round would target the new group and match
                // nothing.
                String[] data = (String[]) rowData.get(selectedRow);
                sql = "UPDATE ESTOQUE_GRUPO_ALMOXARIFADO SET ID_GRUPO = " + id + " WHERE ID_ESTOQUE = " + stockId + " AND ID_GRUPO = " + data[1];
                data[0] = stockId;
                data[1] = id;
                rowData.set(selectedRow, data);
                System.out.println("SQL para alterar estoque: " + sql);
            }

            if (!dbAccess.executarSQLDireto(sql)) {
                Util.erro("Falha ao salvar estoque.", dbAccess.getUltimaMensagem());
            } else {
                // Runs only after a successful save, so balances are created only for a group link
                // that exists.
                createBalances();
            }
        }

        // Alterar aparencia do componente
        EddyTableModel.Row row = tableModel.getRow(selectedRow);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        tableModel.fireTableRowsUpdated(selectedRow, selectedRow);

        // Retornar ao estado de navegação
        setState(EditState.NAVEGACAO);
        
    }

    /**
     * Key Actions do Grid
     * @param e KeyEvent - action of the key
     */
    private void onTableKey(KeyEvent e) {
        // Inserir item
        if (e.getKeyCode() == KeyEvent.VK_DOWN && tableModel.getRowCount() == table.getSelectedRow() + 1 && state == EditState.NAVEGACAO) {
            addItem();

            // Salva o grupo em inserção ou alteração
        } else if ((e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) &&
                (state == EditState.INSERCAO || state == EditState.ALTERACAO) &&
                selectedRow == table.getSelectedRow()) {
            commitItem();

            // Cancelar a edição
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE && state != EditState.NAVEGACAO) {
            cancelEdit();

            // Remover item do grid
        } else if (state == EditState.NAVEGACAO && e.getKeyCode() == KeyEvent.VK_DELETE && tableModel.getRowCount() > 0) {
            deleteItem();

            // Acionar edição do item
        } else if (state == EditState.NAVEGACAO && tableModel.getRowCount() > 0 &&
                e.getKeyCode() != KeyEvent.VK_TAB && e.getKeyCode() != KeyEvent.VK_UP &&
                e.getKeyCode() != KeyEvent.VK_DOWN && e.getKeyCode() != KeyEvent.VK_ESCAPE &&
                e.getKeyCode() != KeyEvent.VK_LEFT && e.getKeyCode() != KeyEvent.VK_RIGHT) {
            editItem();
        }
    }

    /**
     * Inicializa os componentes visuais
     */
    private void initComponents() {

        // Builds the form: header, the stock fields with their labels, the group grid with its
        // link row, and the save and cancel buttons at the bottom.
        headerPanel = new javax.swing.JPanel();
        headerLabel = new javax.swing.JLabel();
        separatorTop = new javax.swing.JSeparator();
        formPanel = new javax.swing.JPanel();
        labelCode = new javax.swing.JLabel();
        labelDescription = new javax.swing.JLabel();
        descriptionField = new javax.swing.JTextField();
        labelOrgao = new javax.swing.JLabel();
        orgaoCombo = new javax.swing.JComboBox();
        codeField = new componente.EddyNumericField();
        labelGroups = new javax.swing.JLabel();
        lblInserir = new componente.EddyLinkLabel();
        lblAlterar = new componente.EddyLinkLabel();
        lblSalvar = new componente.EddyLinkLabel();
        lblCancelar = new componente.EddyLinkLabel();
        lblRemover = new componente.EddyLinkLabel();
        scrollPane = new javax.swing.JScrollPane();
        responsibleField = new javax.swing.JTextField();
        phoneField = new javax.swing.JTextField();
        labelResponsible = new javax.swing.JLabel();
        labelPhone = new javax.swing.JLabel();
        faxField = new javax.swing.JTextField();
        labelFax = new javax.swing.JLabel();
        labelDelivery = new javax.swing.JLabel();
        deliveryField = new javax.swing.JTextField();
        southPanel = new javax.swing.JPanel();
        separatorBottom = new javax.swing.JSeparator();
        buttonSaveClose = new javax.swing.JButton();
        buttonCancel = new javax.swing.JButton();
        buttonSaveNew = new javax.swing.JButton();

        // When the form itself gains focus it passes focus on to the description field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onFocusGained(evt);
            }
        });

        setLayout(new java.awt.BorderLayout());

        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 23));
        headerLabel.setFont(new java.awt.Font("Dialog", 1, 11));
        headerLabel.setForeground(new java.awt.Color(0, 102, 153));
        headerLabel.setText("Dados do Estoque");

        separatorTop.setBackground(new java.awt.Color(238, 238, 238));
        separatorTop.setForeground(new java.awt.Color(0, 51, 153));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);

        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(separatorTop, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
                        .add(headerPanelLayout.createSequentialGroup()
                                .add(headerLabel)
                                .addContainerGap(347, Short.MAX_VALUE))
        );

        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup()
                                .add(headerLabel)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(separatorTop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(headerPanel, java.awt.BorderLayout.NORTH);

        formPanel.setBackground(new java.awt.Color(255, 255, 255));
        labelCode.setFont(new java.awt.Font("Dialog", 1, 11));
        labelCode.setText("Código:");

        labelDescription.setFont(new java.awt.Font("Dialog", 0, 11));
        labelDescription.setText("Descrição:");

        descriptionField.setFont(new java.awt.Font("Dialog", 1, 11));
        // The component names (NOME, ID_ORGAO, RESPONSAVEL, TELEFONE, FAX, LOCAL_ENTREGA) are the
        // keys that link each field to its value in the inherited save and fill logic.
        descriptionField.setName("NOME");

        labelOrgao.setFont(new java.awt.Font("Dialog", 0, 11));
        labelOrgao.setText("Orgão Público:");

        orgaoCombo.setBackground(new java.awt.Color(250, 250, 250));
        orgaoCombo.setFont(new java.awt.Font("Dialog", 0, 11));
        orgaoCombo.setName("ID_ORGAO");

        codeField.setDecimalFormat("");
        codeField.setFont(new java.awt.Font("Dialog", 1, 11));
        codeField.setIntegerOnly(true);
        // Blank name here; the constructor sets it to ID_ESTOQUE only when editing an existing
        // stock, and the template hooks toggle it around saves.
        codeField.setName("");
        codeField.setPreferredSize(new java.awt.Dimension(0, 21));

        labelGroups.setFont(new java.awt.Font("Dialog", 1, 11));
        labelGroups.setForeground(new java.awt.Color(204, 0, 0));
        labelGroups.setText("Grupos de Materiais");

        lblInserir.setBackground(new java.awt.Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        lblInserir.setToolTipText("Incluir");
        lblInserir.setFont(new java.awt.Font("Dialog", 0, 11));
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onInsertClick(evt);
            }
        });

        lblAlterar.setBackground(new java.awt.Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        lblAlterar.setToolTipText("Alterar");
        lblAlterar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblAlterar.setName("");
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onEditClick(evt);
            }
        });

        lblSalvar.setBackground(new java.awt.Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        lblSalvar.setToolTipText("Salvar");
        lblSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblSalvar.setName("");
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onSaveClick(evt);
            }
        });

        lblCancelar.setBackground(new java.awt.Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        lblCancelar.setToolTipText("Cancelar");
        lblCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        lblCancelar.setName("");
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onCancelClick(evt);
            }
        });

        lblRemover.setBackground(new java.awt.Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemover.setToolTipText("Remover");
        lblRemover.setFont(new java.awt.Font("Dialog", 0, 11));
        lblRemover.setName("");
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onRemoveClick(evt);
            }
        });

        scrollPane.setFont(new java.awt.Font("Dialog", 0, 11));
        responsibleField.setFont(new java.awt.Font("Dialog", 1, 11));
        responsibleField.setName("RESPONSAVEL");

        phoneField.setFont(new java.awt.Font("Dialog", 1, 11));
        phoneField.setName("TELEFONE");

        labelResponsible.setFont(new java.awt.Font("Dialog", 0, 11));
        labelResponsible.setText("Responsável:");

        labelPhone.setFont(new java.awt.Font("Dialog", 0, 11));
        labelPhone.setText("Telefone:");

        faxField.setFont(new java.awt.Font("Dialog", 1, 11));
        faxField.setName("FAX");

        labelFax.setFont(new java.awt.Font("Dialog", 0, 11));
        labelFax.setText("Fax:");

        labelDelivery.setFont(new java.awt.Font("Dialog", 0, 11));
        labelDelivery.setText("Local Entrega:");

        deliveryField.setFont(new java.awt.Font("Dialog", 1, 11));
        deliveryField.setName("LOCAL_ENTREGA");

        GroupLayout formPanelLayout = new GroupLayout(formPanel);
        formPanel.setLayout(formPanelLayout);

        formPanelLayout.setHorizontalGroup(
                formPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, formPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(formPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(GroupLayout.LEADING, scrollPane, GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, formPanelLayout.createSequentialGroup()
                                                .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .add(GroupLayout.LEADING, labelGroups)
                                        .add(GroupLayout.LEADING, formPanelLayout.createSequentialGroup()
                                                .add(formPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                                                        .add(labelDelivery)
                                                        .add(labelResponsible)
                                                        .add(labelPhone)
                                                        .add(labelDescription)
                                                        .add(labelCode)
                                                        .add(labelOrgao))
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(GroupLayout.TRAILING, deliveryField, GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE)
                                                        .add(GroupLayout.TRAILING, formPanelLayout.createSequentialGroup()
                                                                .add(codeField, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 309, Short.MAX_VALUE))
                                                        .add(GroupLayout.TRAILING, descriptionField, GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE)
                                                        .add(GroupLayout.TRAILING, responsibleField, GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE)
                                                        .add(formPanelLayout.createSequentialGroup()
                                                                .add(phoneField, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 103, Short.MAX_VALUE)
                                                                .add(labelFax)
                                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                                .add(faxField, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE))
                                                        .add(orgaoCombo, 0, 362, Short.MAX_VALUE)))
                                )
                                .addContainerGap())
        );
        formPanelLayout.setVerticalGroup(
                formPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(formPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(codeField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(labelCode))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(labelDescription)
                                        .add(descriptionField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(responsibleField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(labelResponsible, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(phoneField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(labelPhone, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                                        .add(faxField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(labelFax, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(deliveryField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(labelDelivery, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(orgaoCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                        .add(labelOrgao))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(labelGroups)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(scrollPane, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(formPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );
        add(formPanel, java.awt.BorderLayout.CENTER);

        southPanel.setBackground(new java.awt.Color(255, 255, 255));
        separatorBottom.setBackground(new java.awt.Color(238, 238, 238));
        separatorBottom.setForeground(new java.awt.Color(0, 51, 153));

        buttonSaveClose.setBackground(new java.awt.Color(204, 204, 204));
        buttonSaveClose.setFont(new java.awt.Font("Dialog", 0, 11));
        // The mnemonics give Alt shortcuts; the function keys shown in the tooltips are not bound
        // anywhere in this class.
        buttonSaveClose.setMnemonic('F');
        buttonSaveClose.setText("Salvar & Fechar");
        buttonSaveClose.setToolTipText("Salvar & Fechar - F6");
        buttonSaveClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveCloseAction(evt);
            }
        });

        buttonCancel.setBackground(new java.awt.Color(204, 204, 204));
        buttonCancel.setFont(new java.awt.Font("Dialog", 0, 11));
        buttonCancel.setMnemonic('C');
        buttonCancel.setText("Cancelar");
        buttonCancel.setToolTipText("Cancelar - F5");
        buttonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelAction(evt);
            }
        });

        buttonSaveNew.setBackground(new java.awt.Color(204, 204, 204));
        buttonSaveNew.setFont(new java.awt.Font("Dialog", 0, 11));
        buttonSaveNew.setMnemonic('O');
        buttonSaveNew.setText("Salvar & Novo");
        buttonSaveNew.setToolTipText("Salvar & Novo - F3");
        buttonSaveNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveNewAction(evt);
            }
        });

        GroupLayout southPanelLayout = new GroupLayout(southPanel);
        southPanel.setLayout(southPanelLayout);

        southPanelLayout.setHorizontalGroup(
                southPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(southPanelLayout.createSequentialGroup()
                                .add(buttonSaveNew)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(buttonSaveClose)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(buttonCancel, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(127, Short.MAX_VALUE))
                        .add(GroupLayout.TRAILING, separatorBottom, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
        );
        southPanelLayout.setVerticalGroup(
                southPanelLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(southPanelLayout.createSequentialGroup()
                                .add(separatorBottom, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(southPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(buttonSaveNew)
                                        .add(buttonSaveClose)
                                        .add(buttonCancel))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        add(southPanel, java.awt.BorderLayout.SOUTH);

    }

    private void onRemoveClick(java.awt.event.MouseEvent evt) {
        deleteItem();
    }

    private void onCancelClick(java.awt.event.MouseEvent evt) {
        cancelEdit();
    }

    private void onSaveClick(java.awt.event.MouseEvent evt) {
        commitItem();
    }

    private void onEditClick(java.awt.event.MouseEvent evt) {
        editItem();
    }

    private void onInsertClick(java.awt.event.MouseEvent evt) {
        addItem();
    }


    private void onFocusGained(java.awt.event.FocusEvent evt) {
        descriptionField.requestFocus();    
    }


    /**
     * aplicar() runs the inherited save; on success the form is cleared for another record. A
     * failure shows a dialog only when the superclass has an error message, since validation
     * failures in salvar() have already shown their own warning.
     */
    private void onSaveNewAction(java.awt.event.ActionEvent evt) {
        saveNew = true;
        if (aplicar()) {
            clearForm();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void onCancelAction(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Same as Salvar & Novo, except that a successful save closes the form, which also runs the
     * callback.
     */
    private void onSaveCloseAction(java.awt.event.ActionEvent evt) {
       
        saveNew = false;
        if (aplicar()) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Create in bulk the stock items on the current stock.
     * Recheck every change to grouping list to create the delta to stock position
     */
    private void createBalances() {

        Object[] insertedRows = null;
        String SQL = "select distinct G.ID_MATERIAL from ESTOQUE_MATERIAL G\n" +
                " inner join ESTOQUE_GRUPO_ALMOXARIFADO A ON A.ID_GRUPO = G.ID_GRUPO" +
                " where A.ID_ESTOQUE = " + stockId;
        Connection conn = dbAccess.novaTransacao();
        try {
            ResultSet rs = conn.createStatement().executeQuery(SQL);
            while (rs.next()) {
                ResultSet rs2 = conn.createStatement().executeQuery("select count(*) from ESTOQUE_SALDO WHERE ID_ESTOQUE = " + stockId +
                        " AND ID_MATERIAL = " + Util.quotarStr(rs.getString(1)));
                rs2.next();
                // The check one material at a time makes repeated calls harmless: materials that
                // already have a balance are skipped.
                if (rs2.getInt(1) == 0) {
                    PreparedStatement ps = conn.prepareStatement("INSERT INTO ESTOQUE_SALDO (ID_ESTOQUE, ID_MATERIAL) " +
                            " VALUES (?, ?)");
                    ps.setString(1, stockId);
                    ps.setString(2, rs.getString(1));
                    ps.executeUpdate();
                    ps.close();
                }
                rs2.getStatement().close();
            }
            rs.getStatement().close();
            // All inserts become visible together at this commit; an SQLException skips the commit
            // and is only printed.
            conn.commit();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                // The connection is closed in every case, including after a failure.
                conn.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            
        }
    }


    /**
     * Template pattern
     */
    protected void antesInserir() {
      codeField.setName(null);
    }

    @Override
    protected void aposInserir() {
      codeField.setName("ID_ESTOQUE");
    }
    
    /**
     * Alteration uses the same name removal as insertion.
     */
    protected void antesAlterar() {
      antesInserir();
    }

    /**
     * Restores the ID_ESTOQUE name after an alteration, as aposInserir does after an insert.
     */
    protected void aposAlterar() {
      codeField.setName("ID_ESTOQUE");  
    }

    /**
     * @return Template pattern
     */
    protected CampoValor[] camposExtrasSalvar() {
        return null;
    }

    /**
     * @return Template pattern
     */
    protected CampoValor[] camposExtrasInserir() {
        CampoValor[] extras = new CampoValor[1];
      int id = dbAccess.gerarChave("ESTOQUE", "ID_ESTOQUE", "");
         extras[0] = new CampoValor(String.valueOf(id), "ID_ESTOQUE");
        return extras;
    }
   /**
     * @return true se os dados do estoque forem válidos
     */
    protected boolean salvar() {
       if (!isUnico()) {
            JOptionPane.showMessageDialog(this, "O código do grupo já está cadastrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (descriptionField.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma descrição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        } else if (orgaoCombo.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um Orgão!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        
        } else {
            return true;
        }
        
        
    }   

    /**
     * Carregar dados para os combos
     */
    private void loadData() {
        // Only the public body combo is filled here; the group combo is filled earlier by
        // setupTable.
        loadOrgaos();
               
    }

    /**
     * Grid modes: INSERCAO while a new row is pending, ALTERACAO while an existing row is being
     * edited, NAVEGACAO when no row is being edited.
     */
    enum EditState {INSERCAO, ALTERACAO, NAVEGACAO}

}
