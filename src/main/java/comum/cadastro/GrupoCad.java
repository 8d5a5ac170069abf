/*
 * Swing form that creates or edits a stock group in ESTOQUE_GRUPO and, in a table below, the
 * sub-elements (expense records) linked to it through ESTOQUE_GRUPO_SUBELEMENTO. The group record
 * goes through the ModeloCadastro superclass (aplicar, getSqlInsercao), and salvar here only
 * validates its fields. Each table row is written with its own INSERT, UPDATE or DELETE when the
 * user saves or removes it. The table rows and the subElementRows vector stay parallel, so index i
 * of both describes the same link, and the vector holds the key pair used in later SQL. An
 * EditMode value set through setMode decides which row actions are enabled and how cancel and
 * remove treat the selected row.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.sql.Types;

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
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class GrupoCad extends eddydata.modelo.ModeloCadastro {
    // <editor-fold defaultstate="collapsed" desc="Atributos">
    enum EditMode {
        /**
         * A new blank row was appended by startNewRow and has no entry in subElementRows until it
         * is saved.
         */
        INSERCAO,
        /**
         * An existing row is being edited, and backupRow holds its values from before the edit.
         */
        ALTERACAO,
        /**
         * No row is being edited, and only Inserir, Alterar and Remover are enabled.
         */
        NAVEGACAO
    }

    private Acesso acesso;
    /**
     * Key values given to the superclass. Index 0 is the group id placed in every sub-element SQL
     * statement.
     */
    private String[] groupIds;
    private Callback callback;
    private boolean editable;
    /**
     * When true, loadDefaultGroups offers only the single default group listed in its WHERE
     * clause.
     */
    private boolean restrictDefaults;
    private EddyTableModel tableModel;
    /**
     * Editor for column 0 of the table, and the source of the sub-element id read by the
     * uniqueness check and by saveItem.
     */
    private javax.swing.JComboBox subElementCombo;
    /**
     * Current row-edit state. Only setMode changes it, and cancelEdit, removeItem and
     * isSubElementUnique branch on it.
     */
    private EditMode mode;
    /**
     * Index of the row being inserted, edited or removed. It is shared with subElementRows, so it
     * must stay in step with both lists.
     */
    private int selectedRow;
    /**
     * Copy of a row's cell data taken by beginEdit, used to restore the row when an edit is
     * cancelled.
     */
    private EddyTableModel.Row backupRow;

    /**
     * One String[] per table row, holding {ID_GRUPO, ID_REGDESPESA} for that row. It is filled by
     * loadItems and kept in step by saveItem and removeItem.
     */
    private Vector subElementRows = new Vector();
    /**
     * Columns that preencherGrid collects into subElementRows. Their order fixes the indexes 0 and
     * 1 that the rest of the class reads.
     */
    private String[] keyColumns = new String[]{
        "ID_GRUPO",
        "ID_REGDESPESA"
    };
    int lastSelectedRow = -1;
    // </editor-fold>

    /**
     * Creates new form GrupoCad
     */
    public GrupoCad(Acesso acesso, String[] groupIds, boolean editable, boolean restrictDefaults) {
        // Hands the superclass the table ESTOQUE_GRUPO, its key column and the key values, which
        // decide whether the form is inserting or altering.
        super(acesso, "ESTOQUE_GRUPO", new String[]{
                    "ID_GRUPO"
                },
                groupIds);
        // Components must exist before setRoot, initTable and loadCombos run. initTable must also
        // precede loadCombos because it creates subElementCombo, which loadSubElements fills.
        initComponents();
        requestFocus();
        this.acesso = acesso;
        this.groupIds = groupIds;
        this.editable = editable;
        this.restrictDefaults = restrictDefaults;
        setRoot(contentPanel);
        if (!editable) {
            nameField.setEditable(false);
        }
        initTable();
        loadCombos();

        if (isInsercao()) {
            Util.limparCampos(contentPanel);
            idField.setEnabled(true);
            // Proposes the next code as the highest ID_REAL plus one, so a highest value of 41
            // puts 42 in the field. The user can still change it, and salvar checks it for
            // duplicates.
            EddyDataSource.Query query = acesso.newQuery("SELECT MAX(ID_REAL) FROM ESTOQUE_GRUPO");
            query.next();
            int nextId = query.getInt(1) + 1;
            idField.setText(Util.extrairStr(nextId));
        } else {
            // When altering, the superclass fills the fields and the existing sub-element links
            // are loaded. The code field is locked because it identifies the group.
            inserirValoresCampos();
            idField.setEnabled(false);
            loadItems();
        }
    }

    /**
     * Guards item actions. When the group itself is still being inserted, its fields are validated
     * and its INSERT is run first, so the sub-element rows have a group to reference. Returns
     * false if validation or that INSERT fails. Outside insertion it always returns true.
     */
    public boolean permitirCadastroItem() {
        if (isInsercao()) {
            if (salvar()) {
                String sqlInsercao = getSqlInsercao();
                System.out.println("SQL de insercao do grupo de estoque:" + sqlInsercao);
                if (!acesso.executarSQL(sqlInsercao)) {
                    Util.erro("Falha ao salvar grupo de estoque!", acesso.getUltimaMensagem());
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Entry point for the Inserir action. It goes through startNewRow with the group-save guard
     * turned on.
     */
    private void beginInsert() {
        startNewRow(false);
    }

    /**
     * Appends an empty editable row and selects it. With ignorarSalvar false, nothing happens
     * unless permitirCadastroItem succeeds.
     */
    private void startNewRow(boolean ignorarSalvar) {
        if (!ignorarSalvar) {
            if (!permitirCadastroItem()) {
                return;
            }
        }

        // Any pending insert or edit is cancelled first, so only one row is edited at a time. A
        // pending new row is removed here before the new one is added.
        if (mode != EditMode.NAVEGACAO) {
            cancelEdit();
        }

        EddyTableModel.Row row = tableModel.addRow();
        // The new row is always last. Its index is kept for saveItem and cancelEdit, and no key
        // entry is added for it yet.
        this.selectedRow = tableModel.getRowCount() - 1;
        tableModel.fireTableRowsInserted(selectedRow, selectedRow);

        row.setRowEditable(true);
        row.setRowBackground(Color.BLUE);
        row.setRowForeground(Color.WHITE);

        table.setRowSelectionInterval(selectedRow, selectedRow);
        table.setEditingRow(selectedRow);
        setMode(EditMode.INSERCAO);
        subElementCombo.requestFocus();
        table.requestFocus();
    }

    /**
     * Puts the selected row into edit mode and warns if no row is selected.
     */
    private void beginEdit() {
        if ((table.getSelectedRow() != -1)) {
            // Records the selected index in selectedRow, then copies every cell into backupRow so
            // cancelEdit can restore the row.
            EddyTableModel.Row row = tableModel.getRow(this.selectedRow = table.getSelectedRow());
            backupRow = new EddyTableModel.Row(row.getCellCount());
            for (int i = 0; i < row.getCellCount(); i++) {
                backupRow.setCellData(i, row.getCell(i).getData());
            }
            row.setRowEditable(true);
            row.setRowBackground(Color.BLUE);
            row.setRowForeground(Color.WHITE);
            table.setEditingRow(selectedRow);
            setMode(EditMode.ALTERACAO);
            table.requestFocus();

            // seleciona o sub-elemento da linha na combo
            String subElementoId = ((String[]) subElementRows.get(selectedRow))[1];
            // Preselects the row's current sub-element in the combo editor, using the
            // ID_REGDESPESA stored at index 1 of its key pair.
            Util.selecionarItemCombo(subElementoId, subElementCombo);

        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Checks that the chosen sub-element is not already linked to this group, showing an alert and
     * returning false if it is.
     */
    private boolean isSubElementUnique() {
        String subElementId = ((CampoValor) this.subElementCombo.getSelectedItem()).getId();
        // no modo de alteracao, se o id do elemento nao mudou, o elemento continua valido
        if (this.mode == EditMode.ALTERACAO && ((String[]) subElementRows.get(selectedRow))[1].equals(subElementId)) {
            return true;
        }
        // Counts existing links for this group and sub-element, and any count other than zero
        // rejects the choice.
        String sql = "SELECT COUNT(ID_GRUPO) FROM ESTOQUE_GRUPO_SUBELEMENTO WHERE ID_GRUPO = " + this.groupIds[0]
                + " AND ID_REGDESPESA = " + subElementId;
        EddyDataSource.Query query = acesso.newQuery(sql);
        query.next();
        if (query.getInt(1) != 0) {
            Util.mensagemAlerta("Esse sub-elemento j\u00e1 est\u00e1 cadastrado no grupo de estoque!");
            return false;
        }
        return true;
    }

    /**
     * Runs the checks in order and stops at the first failure. The empty-selection test must come
     * first, because isSubElementUnique reads the selected item without checking for null.
     */
    private boolean isSelectionValid() {
        if (this.subElementCombo.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione um sub-elemento!");
            return false;
        }
        if (!isSubElementUnique()) {
            return false;
        }
        return true;
    }

    /**
     * Loads the group's existing links into the table and rebuilds subElementRows from the same
     * query, so both lists start aligned.
     */
    private void loadItems() {
        String sql = "SELECT D.ID_DESPESA || ' - ' || D.NOME, GS.ID_GRUPO, GS.ID_REGDESPESA FROM ESTOQUE_GRUPO_SUBELEMENTO GS\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = GS.ID_REGDESPESA\n"
                + "WHERE GS.ID_GRUPO = " + this.groupIds[0];
        subElementRows = new Vector();

        // adiciona um filtro para aplicar a mascara no ID da despesa
        tableModel.addExternalFilter(new EddyTableModel.ExternalFilter() {

            @Override
            public Object filter(EddyTableModel tableModel, Object value, int rowIndex, int columnIndex) {
                return Util.mascarar("0.0.00.00.00*", Util.extrairStr(value));
            }
        });
        ModeloAbstratoBusca.preencherGrid(acesso, tableModel, sql, keyColumns, subElementRows);
        tableModel.removeExternarFilter(0);
    }

    /**
     * Saves the selected row to the database and returns the row to navigation state.
     */
    private void saveItem() {
        try {
            // Commits the combo editor's value into the cell before validating. The exception is
            // ignored because getCellEditor returns null when no cell is being edited.
            table.getCellEditor().stopCellEditing();
        } catch (Exception exc) {
        }
        if (!permitirCadastroItem()) {
            return;
        }

        if (!isSelectionValid()) {
            return;
        }

        String sql = null;
        // The combo item's id is the ID_REGDESPESA loaded by loadSubElements. It is parsed as an
        // int, so a non-numeric id would throw here.
        int subElementoId = Integer.parseInt(((CampoValor) this.subElementCombo.getSelectedItem()).getId());

        if (mode == EditMode.INSERCAO) {
            sql = "INSERT INTO ESTOQUE_GRUPO_SUBELEMENTO (ID_GRUPO, ID_REGDESPESA) VALUES ("
                    + this.groupIds[0] + ", " + subElementoId + ")";
            System.out.println("SQL para inserir sub-elemento: " + sql);
            String[] keys = new String[keyColumns.length];
            keys[0] = this.groupIds[0];
            keys[1] = subElementoId + "";
            // Inserts the new key pair at the row's own index, which aligns subElementRows with
            // the table again.
            subElementRows.add(selectedRow, keys);
        } else if (mode == EditMode.ALTERACAO) {
            String[] keys = ((String[]) subElementRows.get(selectedRow));
            // The UPDATE is built from the old key pair before keys is overwritten. Reversing
            // these steps would make the WHERE clause match the new sub-element instead of the
            // stored one.
            sql = "UPDATE ESTOQUE_GRUPO_SUBELEMENTO SET ID_REGDESPESA = " + subElementoId
                    + " WHERE ID_GRUPO = " + keys[0] + " AND ID_REGDESPESA = " + keys[1];
            keys[0] = this.groupIds[0];
            keys[1] = subElementoId + "";
            subElementRows.set(selectedRow, keys);
            System.out.println("SQL para alterar sub-elemento: " + sql);
        }
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar item.", acesso.getUltimaMensagem());
        }
        // Restores normal colours and read-only state and sets navigation mode. These steps also
        // run after a failed SQL call.
        EddyTableModel.Row row = tableModel.getRow(selectedRow);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);
        tableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        setMode(EditMode.NAVEGACAO);
    }

    /**
     * Abandons the current row edit. A new row is removed, and an edited row gets its backupRow
     * values back.
     */
    private void cancelEdit() {
        // A negative row makes JTable stop the active cell editor without starting a new one, so
        // the editor is not left on a row that is removed or restored.
        table.editCellAt(-1, -1);
        if (mode != EditMode.ALTERACAO) {
            // Only a row added by startNewRow reaches this branch during normal use. No
            // subElementRows entry needs removing, because new rows get one only when saved.
            tableModel.removeRow(selectedRow);
        } else {
            EddyTableModel.Row row = tableModel.getRow(selectedRow);
            for (int i = 0; i < backupRow.getCellCount(); i++) {
                row.setCellData(i, backupRow.getCell(i).getData());
            }
            tableModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);
            tableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        }
        setMode(EditMode.NAVEGACAO);
    }

    /**
     * Deletes the selected link after a Sim/Não confirmation. The database delete and the key-list
     * removal only happen in navigation mode.
     */
    private void removeItem() {
        if (mode != EditMode.INSERCAO && mode != EditMode.ALTERACAO) {
            if (table.getSelectedRow() == -1) {
                JOptionPane.showMessageDialog(this, "Selecione um item!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
                return;
            }
            String[] options = new String[]{
                "Sim", "N\u00e3o"
            };
            int opcao = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirma\u00e7\u00e3o", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            // Any answer other than the first option (Sim), including closing the dialog, keeps
            // the row.
            if (opcao != 0) {
                return;
            }

            // remove do banco
            String[] keys = (String[]) subElementRows.get(selectedRow = table.getSelectedRow());
            String sql = "DELETE FROM ESTOQUE_GRUPO_SUBELEMENTO WHERE ID_GRUPO = " + keys[0] + " AND ID_REGDESPESA = " + keys[1];
            System.out.println("SQL para remover sub-elemento: " + sql);

            // The key pair is dropped only after the DELETE succeeds. On failure both lists keep
            // the row, so they stay aligned.
            if (acesso.executarSQL(sql)) {
                // remove da lista de chaves
                subElementRows.remove(selectedRow);
            } else {
                Util.erro("Falha ao remover item.", acesso.getUltimaMensagem());
                return;
            }

        }

        // Shares its body with cancelEdit. In navigation mode, mode is not ALTERACAO, so the first
        // branch removes the deleted row from the table model.
        table.editCellAt(-1, -1);
        if (mode != EditMode.ALTERACAO) {
            tableModel.removeRow(selectedRow);
        } else {
            EddyTableModel.Row row = tableModel.getRow(selectedRow);
            for (int i = 0; i < backupRow.getCellCount(); i++) {
                row.setCellData(i, backupRow.getCell(i).getData());
            }
            tableModel.fireTableDataChanged();
            row.setRowEditable(false);
            row.setRowBackground(null);
            row.setRowForeground(null);
            tableModel.fireTableRowsUpdated(selectedRow, selectedRow);
        }
        setMode(EditMode.NAVEGACAO);
    }

    /**
     * Stores the mode and enables the row actions for it. INSERCAO has no break and falls into
     * ALTERACAO, which sets the same five states.
     */
    private void setMode(EditMode mode) {
        this.mode = mode;
        switch (mode) {
            case INSERCAO:
                labInserir.setEnabled(false);
                labAlterar.setEnabled(false);
                labSalvar.setEnabled(true);
                labCancelar.setEnabled(true);
                labRemover.setEnabled(false);
            case ALTERACAO:
                labInserir.setEnabled(false);
                labAlterar.setEnabled(false);
                labSalvar.setEnabled(true);
                labCancelar.setEnabled(true);
                labRemover.setEnabled(false);
                break;
            case NAVEGACAO:
                labInserir.setEnabled(true);
                labAlterar.setEnabled(true);
                labSalvar.setEnabled(false);
                labCancelar.setEnabled(false);
                labRemover.setEnabled(true);
                break;
        }
    }

    /**
     * Creates the single-column table model and wires subElementCombo as column 0's editor. It
     * must run before loadCombos, because loadSubElements fills the combo created here.
     */
    private void initTable() {
        setMode(EditMode.NAVEGACAO);
        subElementCombo = new javax.swing.JComboBox();

        // configura a coluna de sub-elementos, editada pela combo
        tableModel = new EddyTableModel();
        table.setModel(tableModel);
        EddyTableModel.Column col = new EddyTableModel.Column();
        col.setColumn("Sub-elemento");
        col.setAlign(SwingConstants.LEFT);
        // Column 0 is declared INTEGER, but the filter in loadItems shows the masked expense id
        // and name in it.
        col.setDataType(Types.INTEGER);
        this.tableModel.addColumn(col);
        table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(subElementCombo));
        table.getColumnModel().getColumn(0).setCellRenderer(new EddyTableCellRenderer());
        onInitialized();
    }

    private void onInitialized() {
    }

    /**
     * Runs the caller's callback, if one was set with setCallback, before the superclass closes
     * the form.
     */
    @Override
    public void fechar() {
        if (callback != null) {
            callback.acao();
        }
        super.fechar();
    }

    // <editor-fold defaultstate="collapsed" desc="Funções Utilitárias">
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Empties every field on the content panel after a "save and new" and returns focus to the
     * description.
     */
    private void clearForm() {
        Util.limparCampos(contentPanel);
        nameField.requestFocus();
    }
    // </editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Carregar Combos">
    private void loadDefaultGroups() {
        String sql = "SELECT ID_GRUPOAUDESP, NOME FROM ESTOQUE_GRUPO_AUDESP ";
        if (restrictDefaults) {
            sql += "WHERE ID_GRUPOAUDESP IN (8)";
        }
        // The base SQL ends with a space so the optional WHERE clause and the ORDER BY can be
        // appended directly.
        Vector v = acesso.getMatrizPura(sql + "ORDER BY ID_GRUPOAUDESP");
        for (int i = 0; i < v.size(); i++) {
            Object[] row = (Object[]) v.get(i);
            defaultGroupCombo.addItem(new CampoValor(Util.formatar("00", row[0]) + " - " + row[1], row[0].toString()));
        }
    }

    /**
     * Fills the sub-element editor with expense records at NIVEL 5. The label shows the masked
     * ID_DESPESA and name, and the item id is ID_REGDESPESA, the value written into
     * ESTOQUE_GRUPO_SUBELEMENTO.
     */
    private void loadSubElements() {
        Vector v = acesso.getMatrizPura("SELECT DISTINCT ID_DESPESA, NOME, ID_REGDESPESA FROM CONTABIL_DESPESA WHERE NIVEL = 5");
        for (int i = 0; i < v.size(); i++) {
            Object[] row = (Object[]) v.get(i);
            subElementCombo.addItem(new CampoValor(Util.mascarar("0.0.00.00.00*", Util.extrairStr(row[0])) + " - " + row[1], row[2].toString()));
        }
    }
    //</editor-fold>

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Componentes">
    private void initComponents() {

        headerPanel = new JPanel();
        groupDataLabel = new JLabel();
        topSeparator = new JSeparator();
        contentPanel = new JPanel();
        codeLabel = new JLabel();
        descriptionLabel = new JLabel();
        nameField = new JTextField();
        idField = new EddyNumericField();
        subElementsLabel = new JLabel();
        tableScroll = new JScrollPane();
        table = new JTable();
        labRemover = new EddyLinkLabel();
        labCancelar = new EddyLinkLabel();
        labSalvar = new EddyLinkLabel();
        labInserir = new EddyLinkLabel();
        labAlterar = new EddyLinkLabel();
        defaultGroupLabel = new JLabel();
        defaultGroupCombo = new JComboBox<CampoValor>();
        buttonPanel = new JPanel();
        buttonSeparator = new JSeparator();
        saveCloseButton = new JButton();
        cancelButton = new JButton();
        saveNewButton = new JButton();

        setLayout(new BorderLayout());

        // When the form itself gains focus, for example from the constructor's requestFocus, focus
        // moves to the description field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                onFocusGained(evt);
            }
        });

        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setPreferredSize(new Dimension(100, 23));

        groupDataLabel.setFont(new Font("Dialog", 1, 11));
        groupDataLabel.setForeground(new Color(0, 102, 153));
        groupDataLabel.setText("Dados do Grupo");

        topSeparator.setBackground(new Color(238, 238, 238));
        topSeparator.setForeground(new Color(0, 102, 153));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(topSeparator, GroupLayout.DEFAULT_SIZE, 469, Short.MAX_VALUE).add(headerPanelLayout.createSequentialGroup().add(groupDataLabel).addContainerGap()));
        headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup().add(groupDataLabel).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        add(headerPanel, BorderLayout.NORTH);

        contentPanel.setBackground(new Color(255, 255, 255));

        codeLabel.setFont(new Font("Dialog", 1, 11));
        codeLabel.setText("C\u00f3digo:");

        descriptionLabel.setFont(new Font("Dialog", 0, 11));
        descriptionLabel.setText("Descri\u00e7\u00e3o:");

        nameField.setFont(new Font("Dialog", 1, 11));
        nameField.setName("NOME");

        idField.setDecimalFormat("");
        idField.setFont(new Font("Dialog", 1, 11));
        idField.setIntegerOnly(true);
        // Named ID_REAL, the column that the constructor's next-code query and salvar's duplicate
        // check read.
        idField.setName("ID_REAL");
        idField.setPreferredSize(new Dimension(0, 21));
        idField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                onCodeFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                onCodeFocusLost(evt);
            }
        });

        subElementsLabel.setFont(new Font("Dialog", 1, 11));
        subElementsLabel.setForeground(new Color(0, 153, 153));
        subElementsLabel.setText("Informe os Sub-Elementos:");

        // Placeholder empty model. initTable replaces it with the EddyTableModel that the row
        // logic uses.
        table.setModel(new DefaultTableModel(new Object[][] {

        }, new String[] {

        }));
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onTableClicked(evt);
            }
        });
        tableScroll.setViewportView(table);

        labRemover.setBackground(new Color(255, 255, 255));
        labRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        labRemover.setText("Remover");
        labRemover.setFont(new Font("Dialog", 0, 11));
        labRemover.setName("");
        labRemover.setOpaque(false);
        labRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onRemoveClicked(evt);
            }
        });

        labCancelar.setBackground(new Color(255, 255, 255));
        labCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        labCancelar.setText("Cancelar");
        labCancelar.setFont(new Font("Dialog", 0, 11));
        labCancelar.setName("");
        labCancelar.setOpaque(false);
        labCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onCancelClicked(evt);
            }
        });

        labSalvar.setBackground(new Color(255, 255, 255));
        labSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        labSalvar.setText("Salvar");
        labSalvar.setFont(new Font("Dialog", 0, 11));
        labSalvar.setName("");
        labSalvar.setOpaque(false);
        labSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onSaveClicked(evt);
            }
        });

        labInserir.setBackground(new Color(255, 255, 255));
        labInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        labInserir.setText("Inserir");
        labInserir.setFont(new Font("Dialog", 0, 11));
        labInserir.setName("");
        labInserir.setOpaque(false);
        labInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onInsertClicked(evt);
            }
        });

        labAlterar.setBackground(new Color(255, 255, 255));
        labAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        labAlterar.setText("Alterar");
        labAlterar.setFont(new Font("Dialog", 0, 11));
        labAlterar.setName("");
        labAlterar.setOpaque(false);
        labAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onEditClicked(evt);
            }
        });

        defaultGroupLabel.setFont(new Font("Dialog", 0, 11));
        defaultGroupLabel.setText("Grupo Padr\u00e3o:");

        defaultGroupCombo.setBackground(new Color(250, 250, 250));
        defaultGroupCombo.setFont(new Font("Dialog", 0, 11));
        // Combo named after ID_GRUPOAUDESP, the id column whose values loadDefaultGroups stores in
        // its items.
        defaultGroupCombo.setName("ID_GRUPOAUDESP");
        defaultGroupCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onDefaultGroupChanged(evt);
            }
        });

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup().addContainerGap().add(contentPanelLayout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, tableScroll, GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE).add(contentPanelLayout.createSequentialGroup().add(labInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(2, 2, 2).add(labSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.LEADING, contentPanelLayout.createSequentialGroup().add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(descriptionLabel).add(codeLabel)).add(27, 27, 27).add(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(nameField, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE).add(idField, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE))).add(GroupLayout.LEADING, contentPanelLayout.createSequentialGroup().add(defaultGroupLabel).add(9, 9, 9).add(defaultGroupCombo, 0, 370, Short.MAX_VALUE)).add(GroupLayout.LEADING, subElementsLabel)).addContainerGap()));

        // The vertical group lists four of the five link labels, so labRemover gets its vertical
        // position only from the baseline group it shares with the others.
        contentPanelLayout.setVerticalGroup(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(contentPanelLayout.createSequentialGroup().addContainerGap().add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(codeLabel).add(idField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(descriptionLabel).add(nameField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(defaultGroupLabel).add(defaultGroupCombo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(subElementsLabel).addPreferredGap(LayoutStyle.RELATED).add(tableScroll, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(contentPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(labRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(labInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(labAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(labSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(labCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        add(contentPanel, BorderLayout.CENTER);

        buttonPanel.setBackground(new Color(255, 255, 255));

        buttonSeparator.setBackground(new Color(238, 238, 238));
        buttonSeparator.setForeground(new Color(0, 102, 153));

        saveCloseButton.setBackground(new Color(204, 204, 204));
        saveCloseButton.setFont(new Font("Dialog", 0, 11));
        saveCloseButton.setMnemonic('F');
        saveCloseButton.setText("Salvar & Fechar");
        saveCloseButton.setToolTipText("Salvar & Fechar - F6");
        saveCloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSaveAndClose(evt);
            }
        });

        cancelButton.setBackground(new Color(204, 204, 204));
        cancelButton.setFont(new Font("Dialog", 0, 11));
        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancelar");
        cancelButton.setToolTipText("Cancelar - F5");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelAction(evt);
            }
        });

        saveNewButton.setBackground(new Color(204, 204, 204));
        saveNewButton.setFont(new Font("Dialog", 0, 11));
        saveNewButton.setMnemonic('O');
        saveNewButton.setText("Salvar & Novo");
        saveNewButton.setToolTipText("Salvar & Novo - F3");
        saveNewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSaveAndNew(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(buttonSeparator, GroupLayout.DEFAULT_SIZE, 469, Short.MAX_VALUE).add(buttonPanelLayout.createSequentialGroup().addContainerGap().add(saveNewButton).addPreferredGap(LayoutStyle.RELATED).add(saveCloseButton).addPreferredGap(LayoutStyle.RELATED).add(cancelButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addContainerGap(140, Short.MAX_VALUE)));
        buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(buttonPanelLayout.createSequentialGroup().add(buttonSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(saveNewButton).add(saveCloseButton).add(cancelButton)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(buttonPanel, BorderLayout.SOUTH);
    }

    // </editor-fold>

    private void onDefaultGroupChanged(ActionEvent evt) {
    }

    private void onCodeFocusLost(FocusEvent evt) {
    }

    /**
     * Each link label's click delegates to the matching row action. Their enabled state comes from
     * setMode.
     */
    private void onEditClicked(MouseEvent evt) {
        beginEdit();
    }

    private void onInsertClicked(MouseEvent evt) {
        beginInsert();
    }

    private void onSaveClicked(MouseEvent evt) {
        saveItem();
    }

    private void onCancelClicked(MouseEvent evt) {
        cancelEdit();
    }

    private void onRemoveClicked(MouseEvent evt) {
        removeItem();
    }

    private void onTableClicked(MouseEvent evt) {
    }

    private void onCodeFocusGained(FocusEvent evt) {
    }

    /**
     * Sends focus to the description field. The constructor and the panel's focus listener both
     * lead here.
     */
    private void onFocusGained(FocusEvent evt) {
        nameField.requestFocus();
    }

    /**
     * Clears the fields for a new entry only when aplicar succeeds. A failure with no stored error
     * message shows nothing here.
     */
    private void onSaveAndNew(ActionEvent evt) {
        if (aplicar()) {
            clearForm();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void onCancelAction(ActionEvent evt) {
        fechar();
    }

    /**
     * Closes the form, which also fires the callback, only after aplicar succeeds. On failure the
     * form stays open and the stored error, if any, is shown.
     */
    private void onSaveAndClose(ActionEvent evt) {
        if (aplicar()) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Métodos do ModeloCadastro">
    protected void antesInserir() {
    }

    @Override
    protected void aposInserir() {
    }

    protected void antesAlterar() {
    }

    protected void aposAlterar() {
    }

    /**
     * Adds ID_GRUPO to the saved columns with the value typed in the code field, so the group key
     * matches its ID_REAL code.
     */
    protected CampoValor[] camposExtrasSalvar() {
        return new CampoValor[]{
            new CampoValor(idField.getText(), "ID_GRUPO")
        };
    }
    // </editor-fold>

    protected boolean salvar() {
        boolean allOk = true;
        // The duplicate-code check runs only when inserting with a code typed. A duplicate clears
        // the field, so the next check also fails: typing an existing 42 shows the duplicate
        // alert, then the "code required" warning.
        if (this.isInsercao() && idField.getText().length() > 0) {
            String sql = "SELECT COUNT(ID_GRUPO) FROM ESTOQUE_GRUPO WHERE ID_REAL = " + idField.getText();
            EddyDataSource.Query query = acesso.newQuery(sql);
            query.next();
            if (query.getInt(1) != 0) {
                Util.mensagemAlerta("O código do grupo digitado já está cadastrado nesse estoque!");
                idField.setText("");
                allOk = false;
            }
        }
        // Only the first of these three checks that fails gets a message, so a missing description
        // is reported only once the code is present.
        if (idField.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um código para o grupo!", "Atenção", JOptionPane.WARNING_MESSAGE);
            allOk = false;
        } else if (nameField.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma descrição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            allOk = false;
        } else if (defaultGroupCombo.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um Grupo Padrão!", "Atenção", JOptionPane.WARNING_MESSAGE);
            allOk = false;
        }
        return allOk;
    }

    /**
     * Sub-elements load before default groups. subElementCombo must already exist, so initTable
     * has to run before this.
     */
    private void loadCombos() {
        loadSubElements();
        loadDefaultGroups();
    }

    // <editor-fold defaultstate="collapsed" desc="Componentes da tela">
    private JButton cancelButton;
    private JPanel buttonPanel;
    private JSeparator buttonSeparator;
    private JPanel contentPanel;
    private JLabel codeLabel;
    private JComboBox defaultGroupCombo;
    private JLabel defaultGroupLabel;
    private JLabel descriptionLabel;
    private EddyNumericField idField;
    private JLabel groupDataLabel;
    private JPanel headerPanel;
    /**
     * These link labels are public, and setMode is what turns each one on or off for the current
     * EditMode.
     */
    public EddyLinkLabel labAlterar;
    public EddyLinkLabel labCancelar;
    public EddyLinkLabel labInserir;
    public EddyLinkLabel labRemover;
    public EddyLinkLabel labSalvar;
    private JTextField nameField;
    private JButton saveCloseButton;
    private JButton saveNewButton;
    private JLabel subElementsLabel;
    /**
     * Row indexes of this table are also indexes into subElementRows and tableModel, and
     * selectedRow holds the one being worked on.
     */
    private JTable table;
    private JScrollPane tableScroll;
    private JSeparator topSeparator;
    //</editor-fold>
}
