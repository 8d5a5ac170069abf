/*
 * Swing panel that lists rows of CONTABIL_UNIDADE joined to CONTABIL_ORGAO, limited to type 'U'
 * units of one organ id and one exercise id. From it the user can search, sort, open an include or
 * edit form, delete a unit and close the panel. The constructor builds the widgets, binds function
 * keys, fills the filter and sort combos and then loads the grid; initializing blocks sort-driven
 * reloads until that is done. Every reload goes through buildQuery, whose SQL loadTable runs to
 * refill both the JTable and the rows vector, and deleteSelected and openEdit read rows by the
 * table's selected index.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CallbackMatriz;
import componente.EddyLinkLabel;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;

/**
 * Holds the query setup as parallel arrays indexed by column position, the current result set and
 * row keys, and one action object per bound key. The widget fields at the end are created by
 * initComponents, which the constructor calls first.
 */
public class UnidadeAdministrativa extends javax.swing.JPanel {
    /**
     * Stays true until the constructor's first loadTable has run. onSortChanged checks it because
     * adding the first item to an empty JComboBox selects it and fires an ActionEvent, which would
     * otherwise reload the grid while fillComboBoxes is still running.
     */
    private boolean initializing = true;
    /**
     * Table that DELETE statements target; deleteSelected pairs it with keyColumns to build the
     * WHERE condition.
     */
    private String tableName = "CONTABIL_UNIDADE";
    /**
     * Grid headers; their count of three is what loadTable passes to getMatriz and to
     * Util.alinharColunas, and columnWidths and columnTypes follow the same three positions.
     */
    private String[] columnTitles =
        new String[] { "C\u00f3digo", "Unidade Administrativa", "Org\u00e3o" };
    /**
     * SELECT with no WHERE clause of its own; buildQuery appends the unit filter from buildFilter,
     * the user's search condition and ORDER BY. It fetches more columns than the three titled in
     * the grid, such as SECRETARIO, ATO, TIPO_UNIDADE and ID_EXERCICIO.
     */
    private String baseQuery =
         "SELECT U.ID_UNIDADE, U.NOME AS ADMINISTRATIVA, O.NOME AS ORGAO, U.SECRETARIO, U.CPF, U.ATO, U.TIPO_UNIDADE, U.ID_EXERCICIO FROM CONTABIL_UNIDADE U\n" +
                   "INNER JOIN CONTABIL_ORGAO O ON U.ID_ORGAO = O.ID_ORGAO";
    /**
     * Pixel widths for the three grid columns, applied after each fill by
     * Util.ajustarTamanhoColunas.
     */
    private int[] columnWidths =
        new int[] { 80, 400, 300 };
    /**
     * SQL type per filter column, at the same index as filterColumns. buildQuery uses it to choose
     * LIKE for CHAR and VARCHAR and equality for anything else; an entry of -99, or an index past
     * the end, makes it read the type from the result set's metadata instead.
     */
    private int[] columnTypes =
        new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
    
    /**
     * Qualified column names used in the search condition; index i matches filterLabels[i], so the
     * filter combo's selected index picks the column.
     */
    private String[] filterColumns =
        new String[] { "U.ID_UNIDADE", "U.NOME", "O.NOME" };
    /**
     * Same array object as columnTitles, so the filter combo shows the grid headers in the same
     * order.
     */
    private String[] filterLabels =
        columnTitles;
    
    /**
     * Sorting reuses the filter arrays themselves, so both combos list the same three choices and
     * a change to one array shows up in the other.
     */
    private String[] sortColumns = filterColumns;
    private String[] sortLabels = filterLabels;
    
    /**
     * Key columns of CONTABIL_UNIDADE, in the order the row arrays in rows are read:
     * deleteSelected pairs keyColumns[i] with selecionados[i], and canDelete takes [0] as the unit
     * id and [1] as the exercise id.
     */
    private String[] keyColumns = new String[] { "ID_UNIDADE", "ID_EXERCICIO" };
    /**
     * Empty, so loadTable and the grid fill are told there are no hidden columns.
     */
    private String[] hiddenColumns = new String[] { };
    private Acesso access;
    /**
     * Last result set produced; loadTable replaces it on each run and buildQuery reads its
     * metadata when columnTypes has no usable type for the chosen filter column.
     */
    private ResultSet resultSet;
    /**
     * Key arrays of the loaded rows, one per grid row in the same order; loadTable replaces it
     * with a new Vector on every run.
     */
    private Vector rows;
    /**
     * Organ id that limits the list in buildFilter and is passed to the include and edit forms.
     */
    private String organId;
    /**
     * Run by close after the panel leaves its parent; may be null, which close checks.
     */
    private Callback callback;
    /**
     * Exercise id, placed unquoted into buildFilter and passed to the forms.
     */
    private String exerciseId;    

    /**
     * One action instance per key binding, registered in the action map by bindKeys; this one
     * backs F3 and opens the include form.
     */
    private UnidadeAdministrativa.IncludeAction includeAction =
        new UnidadeAdministrativa.IncludeAction();
    /**
     * Backs F4 and opens the edit form for the selected row.
     */
    private UnidadeAdministrativa.EditAction editAction =
        new UnidadeAdministrativa.EditAction();
    private UnidadeAdministrativa.DeleteAction deleteAction =
        new UnidadeAdministrativa.DeleteAction();
    private UnidadeAdministrativa.PrintAction printAction =
        new UnidadeAdministrativa.PrintAction();
    /**
     * Backs F12 and runs close.
     */
    private UnidadeAdministrativa.CloseAction closeAction =
        new UnidadeAdministrativa.CloseAction();
    private UnidadeAdministrativa.EnterAction enterAction =
        new UnidadeAdministrativa.EnterAction();

    /**
     * Takes the caller's callback, the organ id, the database access object and the exercise id.
     * initComponents must run before fillComboBoxes and loadTable because they use the combos, the
     * search field and the table, and access, organId and exerciseId are assigned before loadTable
     * because buildQuery and loadTable read them.
     */
    public UnidadeAdministrativa(Callback c, String id,
                                 Acesso a, String ex_id) {
        initComponents();
        bindKeys();
        access = a;
        callback = c;
        organId = id;
        exerciseId = ex_id;
        
        if (access == null)
            System.out.println("Sem conexao com o banco de dados.");
        
        appendWhere(baseQuery);
        // Gives resultSet a value before the first loadTable, since buildQuery can read its
        // metadata to find a filter column's type.
        resultSet = access.getQuery(baseQuery);
        // Adds the three labels to each combo; the first addItem on each selects index 0, so the
        // first load already sorts by the code column, while initializing keeps the sort combo's
        // event from reloading here.
        fillComboBoxes();
        loadTable();
        // From here on a change of the sort combo reloads the grid.
        initializing = false;
    }
    
    /**
     * Reloads the grid with the current search text, filter column and sort column; used by the
     * Buscar button and by sort changes.
     */
    private void refresh() {
        loadTable();
    }
    
    /**
     * Binds F3, F4, F5, F6, F12 and Enter in three input maps each, so each key reaches its action
     * whether this panel has focus, one of its descendants has focus, or focus is elsewhere in the
     * same window. Each binding uses the key's name as the action-map key.
     */
    private void bindKeys() {
        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3,
                                                                                           0),
                                                                   "F3");
        getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3,
                                                                                   0),
                                                           "F3");
        getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3,
                                                                                   0),
                                                           "F3");
        // F3 maps to includeAction, which calls openInclude.
        getActionMap().put("F3", includeAction);
        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4,
                                                                                           0),
                                                                   "F4");
        getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4,
                                                                                   0),
                                                           "F4");
        getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4,
                                                                                   0),
                                                           "F4");
        // F4 maps to editAction, which calls openEdit and so needs a selected row.
        getActionMap().put("F4", editAction);
        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5,
                                                                                           0),
                                                                   "F5");
        getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5,
                                                                                   0),
                                                           "F5");
        getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5,
                                                                                   0),
                                                           "F5");
        getActionMap().put("F5", deleteAction);
        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6,
                                                                                           0),
                                                                   "F6");
        getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6,
                                                                                   0),
                                                           "F6");
        getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6,
                                                                                   0),
                                                           "F6");
        getActionMap().put("F6", printAction);
        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12,
                                                                                           0),
                                                                   "F12");
        getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12,
                                                                                   0),
                                                           "F12");
        getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12,
                                                                                   0),
                                                           "F12");
        // F12 maps to closeAction, which detaches this panel and fires the caller's callback.
        getActionMap().put("F12", closeAction);
        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
                                                                                           0),
                                                                   "ENTER");
        getInputMap(JPanel.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
                                                                                   0),
                                                           "ENTER");
        getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
                                                                                   0),
                                                           "ENTER");
        getActionMap().put("ENTER", enterAction);
    }
    
    /**
     * Counts CONTABIL_UNIDADE rows whose ID_PARENTE is the selected unit's id in the same
     * exercise; any count other than zero shows a warning about related executing units and
     * returns false. For example, unit id 7 in exercise 3 gives the condition ID_PARENTE = 7 AND
     * ID_EXERCICIO = 3, and two child rows make nItens return 2, so deletion is refused.
     */
    private boolean canDelete(String [] valores) {
        String condicao = "ID_PARENTE = "+valores[0]+" AND ID_EXERCICIO = "+valores[1];
        if (access.nItens("CONTABIL_UNIDADE", condicao) != 0) {
            JOptionPane.showMessageDialog(this,"H\u00e1 unidades executoras relacionadas.",
                                          "Aten\u00e7\u00e3o",
                                          JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        return true;        
    }


    /**
     * Deletes the selected unit only after two gates: canDelete must find no dependent units and
     * the user must pick Sim in the confirmation. With no selection it only warns. On success the
     * grid reloads; when executarSQL returns false an error dialog mentions dependencies and the
     * grid is left as it was.
     */
    private void deleteSelected() {
        if (table.getSelectedRow() != -1) {
            // rows and the table are filled by the same loadTable, so the selected index picks
            // that row's key array.
            String[] selecionados = (String[]) rows.get(table.getSelectedRow());
            if (!canDelete(selecionados))
                return;
            
            String[] options = { "Sim", "N\u00e3o" };
            int selected =
                JOptionPane.showOptionDialog(this,
                                             "Deseja remover o item selecionado?",
                                             "Confirma\u00e7\u00e3o",
                                             JOptionPane.YES_NO_OPTION,
                                             JOptionPane.QUESTION_MESSAGE,
                                             null, options, options[0]);
            // showOptionDialog returns the index of the chosen option, so 0 is Sim; 1 for Não and
            // -1 for a closed dialog both leave the row alone.
            if (selected == 0) {
                String condicao = "";

                // Joins every key column with AND; with keys 7 and 3 the result is ID_UNIDADE = 7
                // AND ID_EXERCICIO = 3, so only that unit in that exercise is removed.
                for (int i = 0; i < keyColumns.length; i++) {
                    if (condicao == "")
                        condicao = keyColumns[i] + " = " + selecionados[i];
                    else
                        condicao +=
                                " AND " + keyColumns[i] + " = " + selecionados[i];
                }
                String query = "DELETE FROM " + tableName + " WHERE " + condicao;
                // Logs the statement to standard output before running it.
                System.out.println("SQL da exclusao: " + Util.quotarStr(query));

                // executarSQL signals failure by returning false; reloading only on success keeps
                // the grid matching the database.
                if (!access.executarSQL(query))
                    JOptionPane.showMessageDialog(this,
                                                  "Falha ao remover item. Verifique se h\u00e1 depend\u00eancias.",
                                                  "Erro",
                                                  JOptionPane.ERROR_MESSAGE);
                else
                    loadTable();
            }
        } else
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Aten\u00e7\u00e3o",
                                          JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Returns sql followed by WHERE and buildFilter's condition, or sql unchanged when that
     * condition is empty; buildQuery calls it with an empty string to get only the WHERE part.
     */
    private String appendWhere(String sql) {
        String n = buildFilter();
        if (n.length() > 0)
            return sql + " WHERE " + n;
        else
            return sql;
    }

    /**
     * Opens a blank UnidadeAdministrativaCad for this organ and exercise, with a callback that
     * reloads the grid. The form is added with no constraint, which BorderLayout places in CENTER,
     * taking the slot contentPanel held; exibirPanel puts the list back.
     */
    private void openInclude() {
        UnidadeAdministrativaCad cad =
            new UnidadeAdministrativaCad(this, new Callback() {
                @Override
                public void acao() {
                    loadTable();
                }
            }, access, organId, exerciseId);
        // contentPanel remains a child of this panel, so it is hidden rather than removed while
        // the form holds CENTER.
        contentPanel.setVisible(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }
    
    /**
     * Same swap as openInclude but also passes the selected row's key array so the form works on
     * that unit; with no selection it only shows a warning.
     */
    private void openEdit() {
        if (table.getSelectedRow() != -1) {
            String[] selecionados = (String[]) rows.get(table.getSelectedRow());
            UnidadeAdministrativaCad cad =
                new UnidadeAdministrativaCad(this, new Callback() {
                    @Override
                    public void acao() {
                        loadTable();
                    }
                }, access, selecionados, organId, exerciseId);
            contentPanel.setVisible(false);
            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
        } else
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Aten\u00e7\u00e3o",
                                          JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Fills both combos from the label arrays in index order, so a combo index is also the index
     * into filterColumns or sortColumns.
     */
    private void fillComboBoxes() {
        // Preenchimento da combo box de filtro.
        for (int i = 0; i < filterColumns.length; i++)
            filterComboBox.addItem(filterLabels[i]);

        // Preenchimento da combo box de ordenacao.
        for (int i = 0; i < sortColumns.length; i++)
            sortComboBox.addItem(sortLabels[i]);
    }

    /**
     * Runs buildQuery, then passes the result set to access.getMatriz with the three display
     * columns, the CellFormatter, the hidden-column count, keyColumns and a new rows vector,
     * getting back the grid data. The grid is then cleared, refilled under columnTitles, sized
     * with columnWidths and aligned using the result set. Creating rows anew before the call keeps
     * keys from an earlier load out of the new one.
     */
    private void loadTable() {
        resultSet = access.getQuery(buildQuery());
        Vector matriz;
        rows = new Vector();
        matriz =
                access.getMatriz(resultSet, columnTitles.length, new CellFormatter(), hiddenColumns.length,
                                 keyColumns, rows);
        Util.limparGrid(table);
        Util.preencherGrid(table, columnTitles, hiddenColumns, matriz);
        Util.ajustarTamanhoColunas(columnWidths, table);
        Util.alinharColunas(table, columnTitles.length, resultSet);
    }
    
    /**
     * Fixed condition for the list: only units of type 'U', of organId quoted by Util.quotarStr
     * and of exerciseId. It is never empty, so appendWhere always adds a WHERE clause and
     * buildQuery always joins the search with AND.
     */
    private String buildFilter() {
        return "TIPO_UNIDADE = 'U' AND U.ID_ORGAO = "+Util.quotarStr(organId)+" AND U.ID_EXERCICIO = "+exerciseId;        
    }

    /**
     * Builds baseQuery plus the fixed filter, then a condition on the chosen filter column when
     * the search field has text, then ORDER BY the chosen sort column. Any exception shows an
     * error dialog and yields an empty string.
     */
    private String buildQuery() {
        String filterText = searchField.getText();
        String query = baseQuery;
        String filterString = appendWhere("");
        query += filterString;

        int index;
        try {

            // The selected index serves both as the index into filterColumns and into columnTypes.
            if ((index = filterComboBox.getSelectedIndex()) != -1) {
                String fc = filterColumns[filterComboBox.getSelectedIndex()];
                String f = "";
                int columnType = -1;

                // Prefers the type listed in columnTypes; only when the index is past its end or
                // holds -99 does it ask the result set's metadata for the type of the column found
                // by name.
                if (columnTypes.length > index &&
                    columnTypes[index] != -99)
                    columnType = columnTypes[index];
                else
                    columnType =
                            resultSet.getMetaData().getColumnType(resultSet.findColumn(fc));

                // An empty search adds no condition, so the query lists every unit that matches
                // the fixed filter.
                if (!filterText.equals("")) {
                    String separator;
                    // separator holds the whole query so far plus the joining keyword; buildFilter
                    // never returns empty, so the AND branch is the one taken.
                    if (filterString.length() == 0)
                        separator = query + " WHERE ";
                    else
                        separator = query + " AND ";

                    // For the filter Unidade Administrativa (index 1) and text ABC the type is
                    // VARCHAR, so f is % and the query gains AND U.NOME LIKE followed by
                    // Util.formatarValor of ABC%, a prefix match; a non-character type is compared
                    // with = and gets no %.
                    if (columnType == Types.CHAR ||
                        columnType == Types.VARCHAR) {
                        f = "%";
                        separator += fc + " LIKE ";
                    } else
                        separator += fc + " = ";

                    query =
                            separator + Util.formatarValor(columnType, filterText + f);
                }
            }

            // ORDER BY goes after any search condition; sort index 2, for example, adds ORDER BY
            // O.NOME.
            if (sortComboBox.getSelectedIndex() != -1)
                query +=
                        " ORDER BY " + sortColumns[sortComboBox.getSelectedIndex()];

            // Logs the final query to standard output.
            System.out.println("SQL da busca: '" + query + "'");
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Erro ao gerar busca. Mensagem: '" + e + "'.",
                                          "Erro",
                                          JOptionPane.ERROR_MESSAGE);
            return "";
        }
        return query;
    };
    
    //Exibe o panel atual
    public void exibirPanel(){
        // Re-adds the scroll pane to the list panel, the list panel to contentPanel and
        // contentPanel to CENTER of this panel, then shows it, undoing the swap made by
        // openInclude and openEdit; adding to CENTER again takes that slot back from the form.
        listPanel.getContentContainer().add(scrollPane, BorderLayout.CENTER);
        contentPanel.add(listPanel, BorderLayout.CENTER);
        add(contentPanel, BorderLayout.CENTER);
        contentPanel.setVisible(true);
    }
    
    /**
     * Removes this panel from its parent and only then fires the caller's callback, if there is
     * one, so the callback runs after the panel has left the container.
     */
    private void close() {
        this.getParent().remove(UnidadeAdministrativa.this);
        if (callback != null)
            callback.acao();
    }

    /**
     * Formats each value for getMatriz by column index. Null or empty values first become a single
     * space, which also keeps the charAt(0) tests below from failing on an empty string.
     */
    private class CellFormatter implements CallbackMatriz {
        public Object Callback(ResultSet resultSet, int col,
                               Object value) {
            if (value == null || value.toString().length() == 0)
                value = new String(" ");
            
            switch (col) {
            case 0: //CODIGO
                // Applies the pattern ##.##.## to the code through Util.mascarar.
                value = Util.mascarar("##.##.##", value.toString());
                break;
            case 3: //SECRETARIO
                // Applies the pattern ###.###.###-## through Util.mascarar.
                value = Util.mascarar("###.###.###-##", value.toString());
                break;  
            case 4: //ATO
                // Maps the first character: 1 gives LEI, 2 DECRETO, 3 PORTARIA, 4 OUTROS; anything
                // else, including the space put in for an empty value, gives OUTRO.
                if (value.toString().charAt(0) == '1') value = "LEI";
                else if (value.toString().charAt(0) == '2') value = "DECRETO";
                else if (value.toString().charAt(0) == '3') value = "PORTARIA";
                else if (value.toString().charAt(0) == '4') value = "OUTROS";
                else                                        value = "OUTRO";
                break;
            case 5: //TIPO
                // U gives ADMINISTRATIVA and E gives EXECUTORA; any other first character gives
                // OUTRO.
                if (value.toString().charAt(0) == 'U') value = "ADMINISTRATIVA";
                else if (value.toString().charAt(0) == 'E') value = "EXECUTORA";
                else                                   value = "OUTRO";
                break;                
            }
            
            // Columns with no case, such as 1 and 2, come back unchanged apart from the
            // empty-value replacement.
            return value;
        }
    }

    /**
     * Bound to F12 by bindKeys; does the same as clicking the close label.
     */
    private class CloseAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            close();
        }
    }

    private class EnterAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
           
        }
    }


    private class DeleteAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Bound to F3; same as clicking the add label.
     */
    private class IncludeAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            openInclude();
        }
    }

    /**
     * Bound to F4; same as clicking the edit label.
     */
    private class EditAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            openEdit();
        }
    }
    
    private class PrintAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            
        }
    }

    /**
     * Builds the widget tree: a narrow west panel with the titled options panel holding print,
     * sort, filter and search controls, and a center contentPanel with the titled list panel,
     * whose toolbar sits at the bottom and whose scrolled table fills the middle. Listeners
     * attached here forward to the handler methods further down.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        westPanel = new JPanel();
        optionsWrapper = new JPanel();
        optionsPanel = new JXTitledPanel();
        filterLabel = new JLabel();
        filterComboBox = new JComboBox();
        searchLabel = new JLabel();
        searchField = new JTextField();
        searchButton = new JButton();
        printLabel = new EddyLinkLabel();
        sortLabel = new JLabel();
        sortComboBox = new JComboBox();
        titlePanel = new JPanel();
        searchTitleLabel = new JLabel();
        contentPanel = new JPanel();
        listPanel = new JXTitledPanel();
        toolbarPanel = new JPanel();
        addLabel = new JLabel();
        editLabel = new JLabel();
        deleteLabel = new JLabel();
        closeLabel = new JLabel();
        scrollPane = new JScrollPane();
        table = new JTable();

        setLayout(new BorderLayout());

        westPanel.setLayout(new BorderLayout());

        // Keeps the options column about 156 to 161 pixels wide while letting it stretch
        // vertically.
        westPanel.setMaximumSize(new Dimension(156, 32767));
        westPanel.setMinimumSize(new Dimension(156, 10));
        westPanel.setPreferredSize(new Dimension(161, 150));
        optionsWrapper.setLayout(new BorderLayout());

        optionsWrapper.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 3));
        optionsWrapper.setOpaque(false);
        optionsWrapper.setPreferredSize(new Dimension(94, 100));
        optionsPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        optionsPanel.setTitle("Op\u00e7\u00f5es");
        optionsPanel.setTitleDarkBackground(new Color(0, 102, 0));
        optionsPanel.setTitleLightBackground(new Color(51, 255, 51));
        filterLabel.setFont(new Font("Dialog", 0, 11));
        filterLabel.setText("Filtrar por:");

        filterComboBox.setFont(new Font("Dialog", 0, 11));

        searchLabel.setFont(new Font("Dialog", 0, 11));
        searchLabel.setText("Busca:");

        searchField.setFont(new Font("Dialog", 0, 11));
        searchField.setPreferredSize(new Dimension(69, 21));
        searchButton.setFont(new Font("Dialog", 0, 11));
        // Alt+B triggers Buscar.
        searchButton.setMnemonic('B');
        searchButton.setText("Buscar");
        // Buscar reloads the grid through onSearch; the filter combo has no listener of its own,
        // so a new filter column or search text takes effect only when this button or a sort
        // change reloads.
        searchButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onSearch(evt);
                }
            });
        printLabel.setText("F6 - Imprimir");
        // The print entry is shown but disabled.
        printLabel.setEnabled(false);
        printLabel.setFont(new Font("Dialog", 0, 11));
        sortLabel.setFont(new Font("Dialog", 0, 11));
        sortLabel.setText("Ordenar por:");

        sortComboBox.setFont(new Font("Dialog", 0, 11));
        // Each selection in the sort combo reloads the grid once construction is over.
        sortComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    onSortChanged(evt);
                }
            });
        titlePanel.setBackground(new Color(230, 225, 216));
        searchTitleLabel.setFont(new Font("Arial", Font.BOLD, 11));
        searchTitleLabel.setText(" Pesquisar");
        // titlePanel is a shaded header strip reading Pesquisar, placed above the filter and
        // search controls.
        GroupLayout titlePanelLayout =
            new GroupLayout(titlePanel);
        titlePanel.setLayout(titlePanelLayout);
        titlePanelLayout.setHorizontalGroup(titlePanelLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(titlePanelLayout.createSequentialGroup().add(searchTitleLabel).addContainerGap(95,
                                                                                                                                Short.MAX_VALUE)));
        titlePanelLayout.setVerticalGroup(titlePanelLayout.createParallelGroup(GroupLayout.LEADING).add(searchTitleLabel,
                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                        25,
                                                                                                        Short.MAX_VALUE));
        GroupLayout groupLayout =
            new GroupLayout(optionsPanel.getContentContainer());
        optionsPanel.getContentContainer().setLayout(groupLayout);
        // Horizontal layout: the sort label, print label and sort combo share a column about 131
        // pixels wide, titlePanel spans the full width, and the filter, search label and search
        // field each take a row with container gaps; a flexible gap pushes Buscar to the right
        // edge.
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.LEADING)
                                       .add(groupLayout.createSequentialGroup().addContainerGap().add(groupLayout.createParallelGroup(GroupLayout.LEADING).add(sortLabel, GroupLayout.DEFAULT_SIZE,
                                                                                                                                                              131,
                                                                                                                                                              Short.MAX_VALUE).add(printLabel,
                                                                                                                                                                                   GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                   131,
                                                                                                                                                                                   Short.MAX_VALUE).add(sortComboBox,
                                                                                                                                                                                                        0,
                                                                                                                                                                                                        131,
                                                                                                                                                                                                        Short.MAX_VALUE)).add(10,
                                                                                                                                                                                                                              10,
                                                                                                                                                                                                                              10)).add(titlePanel,
                                                                                                                                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                       Short.MAX_VALUE).add(groupLayout.createSequentialGroup().addContainerGap().add(filterLabel).addContainerGap(84,
                                                                                                                                                                                                                                                                                                                                                                   Short.MAX_VALUE)).add(groupLayout.createSequentialGroup().addContainerGap().add(filterComboBox,
                                                                                                                                                                                                                                                                                                                                                                                                                                   0,
                                                                                                                                                                                                                                                                                                                                                                                                                                   129,
                                                                                                                                                                                                                                                                                                                                                                                                                                   Short.MAX_VALUE).addContainerGap()).add(groupLayout.createSequentialGroup().addContainerGap().add(searchLabel,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                            GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                            129,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                            Short.MAX_VALUE).addContainerGap()).add(groupLayout.createSequentialGroup().addContainerGap().add(searchField,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              129,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              Short.MAX_VALUE).addContainerGap()).add(GroupLayout.TRAILING,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                      groupLayout.createSequentialGroup().addContainerGap(71,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                          Short.MAX_VALUE).add(searchButton).addContainerGap()));
        // Vertical order from the top: print label, sort label, sort combo, a 17-pixel gap,
        // titlePanel, filter label and combo, search label and field, Buscar, then a stretchable
        // gap that keeps the controls at the top.
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.LEADING)
                                     .add(groupLayout.createSequentialGroup().addContainerGap().add(printLabel, GroupLayout.PREFERRED_SIZE,
                                                                                                    GroupLayout.DEFAULT_SIZE,
                                                                                                    GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(sortLabel).add(2,
                                                                                                                                                                        2,
                                                                                                                                                                        2).add(sortComboBox,
                                                                                                                                                                               GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                               GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                               GroupLayout.PREFERRED_SIZE).add(17,
                                                                                                                                                                                                               17,
                                                                                                                                                                                                               17).add(titlePanel,
                                                                                                                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                       GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(filterLabel).addPreferredGap(LayoutStyle.RELATED).add(filterComboBox,
                                                                                                                                                                                                                                                                                                                  GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                  GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                  GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(searchLabel).addPreferredGap(LayoutStyle.RELATED).add(searchField,
                                                                                                                                                                                                                                                                                                                                                                                                             GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                             GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                             GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(searchButton).addContainerGap(241,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                Short.MAX_VALUE)));
        optionsWrapper.add(optionsPanel, BorderLayout.CENTER);

        westPanel.add(optionsWrapper, BorderLayout.CENTER);

        // Places the options column in the west region of this panel.
        add(westPanel, BorderLayout.WEST);

        contentPanel.setLayout(new BorderLayout());

        contentPanel.setBackground(new Color(255, 255, 255));
        contentPanel.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 3));
        // listPanel's content area uses BorderLayout so the toolbar can sit in SOUTH and the table
        // in CENTER.
        listPanel.getContentContainer().setLayout(new BorderLayout());

        listPanel.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
        listPanel.setFont(new Font("Dialog", 0, 11));
        listPanel.setTitle("Unidades administrativa");
        listPanel.setTitleDarkBackground(new Color(51, 153, 0));
        listPanel.setTitleFont(new Font("Dialog", Font.BOLD, 11));
        listPanel.setTitleLightBackground(new Color(51, 153, 0));
        toolbarPanel.setBackground(new Color(255, 255, 255));
        toolbarPanel.setPreferredSize(new Dimension(100, 35));
        addLabel.setBackground(new Color(255, 255, 255));
        addLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Icons are looked up on the classpath under /img.
        addLabel.setIcon(new ImageIcon(getClass().getResource("/img/incluir_24.png")));
        addLabel.setToolTipText("Incluir - F3");
        // The add label acts as a button: a click opens the include form and hovering toggles its
        // border through Util.flipBorder.
        addLabel.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    onAddClick(evt);
                }

                public void mouseEntered(MouseEvent evt) {
                    onAddEnter(evt);
                }

                public void mouseExited(MouseEvent evt) {
                    onAddExit(evt);
                }

                public void mousePressed(MouseEvent evt) {
                    onAddPress(evt);
                }
            });

        editLabel.setBackground(new Color(255, 255, 255));
        editLabel.setHorizontalAlignment(SwingConstants.CENTER);
        editLabel.setIcon(new ImageIcon(getClass().getResource("/img/alterar_24.png")));
        editLabel.setToolTipText("Alterar - F4");
        // Edit label: a click opens the edit form for the selected row, hovering toggles the
        // border.
        editLabel.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    onEditClick(evt);
                }

                public void mouseEntered(MouseEvent evt) {
                    onEditEnter(evt);
                }

                public void mouseExited(MouseEvent evt) {
                    onEditExit(evt);
                }
            });
        deleteLabel.setBackground(new Color(255, 255, 255));
        deleteLabel.setHorizontalAlignment(SwingConstants.CENTER);
        deleteLabel.setIcon(new ImageIcon(getClass().getResource("/img/excluir_24.png")));
        deleteLabel.setToolTipText("Excluir - F5");
        // Delete label: a click runs deleteSelected with its dependency check and confirmation,
        // hovering toggles the border.
        deleteLabel.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    onDeleteClick(evt);
                }

                public void mouseEntered(MouseEvent evt) {
                    onDeleteEnter(evt);
                }

                public void mouseExited(MouseEvent evt) {
                    onDeleteExit(evt);
                }
            });
        closeLabel.setBackground(new Color(255, 255, 255));
        closeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        closeLabel.setIcon(new ImageIcon(getClass().getResource("/img/fechar_24.png")));
        closeLabel.setToolTipText("Fechar - F12");
        // Close label: a click runs close, hovering toggles the border.
        closeLabel.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    onCloseClick(evt);
                }

                public void mouseEntered(MouseEvent evt) {
                    onCloseEnter(evt);
                }

                public void mouseExited(MouseEvent evt) {
                    onCloseExit(evt);
                }
            });
        GroupLayout groupLayout_1 =
            new GroupLayout(toolbarPanel);
        toolbarPanel.setLayout(groupLayout_1);
        // Four 40-pixel icon labels in a row from the left edge, then a flexible gap to the right.
        groupLayout_1.setHorizontalGroup(groupLayout_1.createParallelGroup(GroupLayout.LEADING)
                                         .add(groupLayout_1.createSequentialGroup().addContainerGap().add(addLabel,
                                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                                          40,
                                                                                                          GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(editLabel,
                                                                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                                                                          40,
                                                                                                                                          GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(deleteLabel,
                                                                                                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                          40,
                                                                                                                                                                          GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(closeLabel,
                                                                                                                                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                          40,
                                                                                                                                                                                                          GroupLayout.PREFERRED_SIZE).addContainerGap(476,
                                                                                                                                                                                                                                                      Short.MAX_VALUE)));
        // All four labels are 35 pixels tall, matching the toolbar's preferred height.
        groupLayout_1.setVerticalGroup(groupLayout_1.createParallelGroup(GroupLayout.LEADING)
                                       .add(groupLayout_1.createSequentialGroup().add(groupLayout_1.createParallelGroup(GroupLayout.BASELINE,
                                                                                                                        false).add(closeLabel,
                                                                                                                                   GroupLayout.PREFERRED_SIZE,
                                                                                                                                   35,
                                                                                                                                   GroupLayout.PREFERRED_SIZE).add(deleteLabel,
                                                                                                                                                                   GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                   35,
                                                                                                                                                                   GroupLayout.PREFERRED_SIZE).add(editLabel,
                                                                                                                                                                                                   GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                   35,
                                                                                                                                                                                                   GroupLayout.PREFERRED_SIZE).add(addLabel,
                                                                                                                                                                                                                                   GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                   35,
                                                                                                                                                                                                                                   GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                Short.MAX_VALUE)));
        listPanel.getContentContainer().add(toolbarPanel, BorderLayout.SOUTH);

        scrollPane.setBorder(BorderFactory.createLineBorder(new Color(212, 208, 200)));
        scrollPane.setFont(new Font("Dialog", 0, 10));
        table.setFont(new Font("Dialog", 0, 10));
        // Placeholder 4x4 model; the constructor's loadTable clears and refills the grid through
        // Util.
        table.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null },
                                                              { null, null, null, null },
                                                              { null, null, null, null },
                                                              { null, null, null, null } },
                                             new String[] {
                                                 "Title 1", "Title 2",
                                                 "Title 3", "Title 4" }));
        scrollPane.setViewportView(table);

        listPanel.getContentContainer().add(scrollPane, BorderLayout.CENTER);

        // contentPanel in CENTER of this panel is the slot the include and edit forms take over.
        contentPanel.add(listPanel, BorderLayout.CENTER);

        add(contentPanel, BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * Ignored while initializing so fillComboBoxes does not trigger a reload; afterwards refresh
     * runs with the newly chosen sort column.
     */
    private void onSortChanged(ActionEvent evt) {//GEN-FIRST:event_onSortChanged
        if (!initializing)
            refresh();
    }//GEN-LAST:event_onSortChanged

    /**
     * Hover handlers for the toolbar labels pass false on exit and true on enter to
     * Util.flipBorder for the label that fired the event.
     */
    private void onCloseExit(MouseEvent evt) {//GEN-FIRST:event_onCloseExit
        Util.flipBorder((JComponent)evt.getSource(), false);
    }//GEN-LAST:event_onCloseExit

    private void onCloseEnter(MouseEvent evt) {//GEN-FIRST:event_onCloseEnter
        Util.flipBorder((JComponent)evt.getSource(), true);
    }//GEN-LAST:event_onCloseEnter

    /**
     * Click on the close label; same effect as F12.
     */
    private void onCloseClick(MouseEvent evt) {//GEN-FIRST:event_onCloseClick
        close();      
    }//GEN-LAST:event_onCloseClick

    private void onDeleteExit(MouseEvent evt) {//GEN-FIRST:event_onDeleteExit
        Util.flipBorder((JComponent)evt.getSource(), false);
    }//GEN-LAST:event_onDeleteExit

    private void onDeleteEnter(MouseEvent evt) {//GEN-FIRST:event_onDeleteEnter
        Util.flipBorder((JComponent)evt.getSource(), true);
    }//GEN-LAST:event_onDeleteEnter

    /**
     * Click on the delete label; runs the same checks and confirmation as deleteSelected always
     * does.
     */
    private void onDeleteClick(MouseEvent evt) {//GEN-FIRST:event_onDeleteClick
        deleteSelected();
    }//GEN-LAST:event_onDeleteClick

    private void onEditExit(MouseEvent evt) {//GEN-FIRST:event_onEditExit
        Util.flipBorder((JComponent)evt.getSource(), false);
    }//GEN-LAST:event_onEditExit

    private void onEditEnter(MouseEvent evt) {//GEN-FIRST:event_onEditEnter
        Util.flipBorder((JComponent)evt.getSource(), true);
    }//GEN-LAST:event_onEditEnter

    /**
     * Click on the edit label; same as F4.
     */
    private void onEditClick(MouseEvent evt) {//GEN-FIRST:event_onEditClick
        openEdit();
    }//GEN-LAST:event_onEditClick

    private void onAddPress(MouseEvent evt) {//GEN-FIRST:event_onAddPress
    }//GEN-LAST:event_onAddPress

    private void onAddExit(MouseEvent evt) {//GEN-FIRST:event_onAddExit
        Util.flipBorder((JComponent)evt.getSource(), false);
    }//GEN-LAST:event_onAddExit

    private void onAddEnter(MouseEvent evt) {//GEN-FIRST:event_onAddEnter
        Util.flipBorder((JComponent)evt.getSource(), true);       
    }//GEN-LAST:event_onAddEnter

    /**
     * Click on the add label; same as F3.
     */
    private void onAddClick(MouseEvent evt) {//GEN-FIRST:event_onAddClick
        openInclude();
    }//GEN-LAST:event_onAddClick

    /**
     * Buscar button: reloads with the current search text, filter column and sort column.
     */
    private void onSearch(ActionEvent evt) {//GEN-FIRST:event_onSearch
        refresh();
    }//GEN-LAST:event_onSearch

    /**
     * Widget fields created by initComponents; the constructor relies on them existing before
     * fillComboBoxes and loadTable run.
     */
    private JButton searchButton;
    /**
     * Text matched against the chosen filter column; empty means no search condition.
     */
    private JTextField searchField;
    /**
     * Its selected index indexes sortColumns; a change of selection reloads through onSortChanged.
     */
    private JComboBox sortComboBox;
    private JLabel editLabel;
    /**
     * Its selected index indexes filterColumns and columnTypes; read only when a reload rebuilds
     * the query.
     */
    private JComboBox filterComboBox;
    private JLabel filterLabel;
    private JPanel titlePanel;
    private JLabel addLabel;
    private JXTitledPanel listPanel;
    private JPanel toolbarPanel;
    /**
     * Wrapper of the list; hidden while an include or edit form is open and shown again by
     * exibirPanel.
     */
    private JPanel contentPanel;
    private JScrollPane scrollPane;
    private JXTitledPanel optionsPanel;
    private JLabel deleteLabel;
    private JLabel closeLabel;
    private JLabel sortLabel;
    /**
     * Grid whose row positions line up with the entries in rows after each loadTable.
     */
    private JTable table;
    private EddyLinkLabel printLabel;
    private JLabel searchLabel;
    private JPanel optionsWrapper;
    private JLabel searchTitleLabel;
    private JPanel westPanel;
    // End of variables declaration//GEN-END:variables
}
