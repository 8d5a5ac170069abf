/*
 * Lists the rows of CONTABIL_META that belong to one ID_EXERCICIO value in a table, with a side
 * panel to filter by one column, sort by one column and search, plus icons and function keys for
 * insert (F3), edit (F4), delete (F5) and close (F12). The constructor builds the widgets, binds
 * the keys, opens an initial result set, fills the two combos and loads the grid. Every later
 * refresh goes through reloadGrid, which asks buildQuery for SQL and rebuilds both the visible
 * table and the parallel rows vector. Edit and delete read the selected row's key values from
 * rows, so rows and the table must stay in the same order. Insert and edit hide the grid area and
 * place a MetaCad form inside this panel, passing a callback that reloads the grid; exibirPanel
 * puts the grid back, and closing removes the panel from its parent before running the
 * constructor's callback.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CallbackMatriz;
import componente.Util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Behaviour is driven by the parallel configuration arrays below; an index chosen in a combo is
 * used directly as an index into the matching column array.
 */
public class Meta extends javax.swing.JPanel {
    
    /**
     * Target of the DELETE built in deleteSelected; baseQuery names the same table separately, so
     * both must change together.
     */
    private String tableName = "CONTABIL_META";
    
    /**
     * Grid headers; the length of this array also sets the column count passed to getMatriz and
     * alinharColunas.
     */
    private String[] columnTitles = {"Código", "Descrição"};
    /**
     * SELECT with no WHERE clause of its own; buildQuery appends the year condition, an optional
     * search condition and an ORDER BY in that order, and the constructor also runs it as is once
     * to obtain column metadata.
     */
    private String baseQuery = "SELECT ID_META, NOME, ID_EXERCICIO FROM CONTABIL_META";
    
    /**
     * Empty, so getMatriz and preencherGrid are told there are no total columns.
     */
    private String[] totalColumns = {};
    
    /**
     * Widths handed to ajustarTamanhoColunas, one per entry in columnTitles.
     */
    private int[] columnSizes = {100, 1000};
    
    /**
     * Same array object as columnTitles; index i in filtrarCombo maps to filterColumns[i] in
     * buildQuery.
     */
    private String[] filterTitles = columnTitles;
    private String[] filterColumns = {"ID_META", "NOME"};
    /**
     * Optional per-filter SQL type overrides, indexed like filterColumns; a value of -99 or a
     * missing entry (the array is empty here) makes buildQuery read the type from the result set
     * metadata instead.
     */
    private int[] filterTypes = {};
    
    /**
     * These share the filter arrays, so the sort choices are the same two columns with the same
     * titles.
     */
    private String[] orderTitles = filterTitles;
    private String[] orderColumns = filterColumns;
    
    /**
     * Key columns in the order their values are expected at the start of each rows entry;
     * deleteSelected pairs primaryKeys[i] with data[i].
     */
    private String[] primaryKeys = {"ID_META", "ID_EXERCICIO"};
    
    /**
     * True only while the constructor runs; it stops onOrderChanged from reloading while
     * fillCombos adds items, because adding the first item to a JComboBox selects it and fires its
     * action listeners.
     */
    private boolean firstLoad = true;
    
    private Acesso acesso;
    /**
     * Last result set loaded; buildQuery reads its metadata to find a filter column's type, so it
     * must be set before the first reloadGrid.
     */
    private ResultSet rs;
    
    /**
     * One entry per grid row, in grid order, filled by getMatriz; entries are cast to String[]
     * when a row is edited or deleted.
     */
    private Vector rows;
    
    /**
     * Scopes every query built by buildQuery and is passed on to each MetaCad form.
     */
    private int idExercicio;
        
    /**
     * Never empty, since it always contains the column name; idExercicio 5 gives ID_EXERCICIO = 5.
     */
    private String exerciseFilter() {
        return "ID_EXERCICIO = " + idExercicio;
    }
    
    /**
     * Run by closePanel after this panel is removed from its parent; may be null.
     */
    private Callback cb;
    
    /**
     * One action instance per key; bindKeys registers them in this panel's action map.
     */
    private InsertAction insertAction = new InsertAction();    
    private EditAction editAction = new EditAction();    
    private DeleteAction deleteAction = new DeleteAction();    
    private PrintAction printAction = new PrintAction();    
    private CloseAction closeAction = new CloseAction();   
    /**
     * Enter and F6 are bound to actions whose bodies are empty, so pressing those keys does
     * nothing here.
     */
    private EnterAction enterAction = new EnterAction();   

    /** Creates new form Meta */
    public Meta(Acesso acesso, Callback cb, int idExercicio) {
        // Widgets must exist before bindKeys and the loading calls below, which use table, the
        // combos and the search field.
        initComponents();
        
        bindKeys();
        
        this.acesso = acesso;
        this.idExercicio = idExercicio;
        this.cb = cb;
        
        withFilter(baseQuery);
        // This first result set only supplies metadata for the type lookup in buildQuery;
        // reloadGrid replaces it with the filtered query.
        rs = acesso.getQuery(baseQuery);
        // Combos are filled before the first reloadGrid so buildQuery finds index 0 selected in
        // both, which gives a default filter column of ID_META and ORDER BY ID_META.
        fillCombos();
        reloadGrid();
        
        // From here on, changing the sort combo reloads the grid.
        firstLoad = false;
    }
    
    /**
     * Each key is put into all three input maps of this panel, so it triggers whether the panel
     * itself, one of its descendants or any component in the same window has focus; the string
     * name links each input map entry to its action map entry.
     */
    private void bindKeys() {
                
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        getInputMap(WHEN_FOCUSED)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        getInputMap(WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");

        getActionMap().put("F3", insertAction);
        
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        getInputMap(WHEN_FOCUSED)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        getInputMap(WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");

        getActionMap().put("F4", editAction);

        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        getInputMap(WHEN_FOCUSED)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        getInputMap(WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");

        getActionMap().put("F5", deleteAction);

        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        getInputMap(WHEN_FOCUSED)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        getInputMap(WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");

        getActionMap().put("F6", printAction);

        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        getInputMap(WHEN_FOCUSED)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        getInputMap(WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");

        getActionMap().put("F12", closeAction);

        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        getInputMap(WHEN_FOCUSED)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        getInputMap(WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");

        getActionMap().put("ENTER", enterAction);
    }
    
    /**
     * Asks for confirmation, builds a DELETE from the selected row's key values, runs it, and
     * reloads the grid on success or shows an error if executarSQL reports failure; with no
     * selected row it only shows a warning.
     */
    private void deleteSelected() {
      if (table.getSelectedRow() != -1) {
      
          String[] options = {"Sim", "Não"};
          
          // showOptionDialog returns the index of the chosen option and YES_OPTION is 0, so only
          // choosing Sim deletes; Não gives 1 and closing the dialog gives CLOSED_OPTION.
          if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION,     
              JOptionPane.QUESTION_MESSAGE, null, options, options[0]) == JOptionPane.YES_OPTION) {

              String where = "";
              
              // The table's selected row index is used directly as an index into rows, which
              // relies on the grid showing rows in the order getMatriz stored them.
              String[] data = (String[]) rows.get(table.getSelectedRow());
              
              // Joins one condition per key with AND, inserting each value as it appears in the
              // row; with data starting {"7", "3"} the result is ID_META = 7 AND ID_EXERCICIO = 3.
              for(int i = 0; i < primaryKeys.length; i++) {
                 if(where == "")
                     where = primaryKeys[i] + " = " + data[i];
                 else
                     where = where + " AND " + primaryKeys[i] + " = " + data[i];
              }
              
              String SQL = "DELETE FROM " + tableName + " WHERE " + where;
              
              System.out.println("SQL da exclusao: " + Util.quotarStr(SQL));
              
              // A false result is reported as a possible dependency problem and the grid is left
              // as it was.
              if(!acesso.executarSQL(SQL))
                  JOptionPane.showMessageDialog(this, "Falha ao remover item. Verifique se há dependências.", "Erro", JOptionPane.ERROR_MESSAGE);
              else
                  reloadGrid();
          }
      }
      else
          JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
    }
    
    /**
     * Appends WHERE plus the year condition to query; because exerciseFilter is never empty the
     * WHERE is always added, and buildQuery calls this with an empty string to get just the
     * clause, for example " WHERE ID_EXERCICIO = 5".
     */
    private String withFilter(String query) {
        
        String SQL = query;
        
        String cond = exerciseFilter();
        
        if(cond.length() > 0)
            SQL += " WHERE " + cond;
            
        return SQL;
    }
    
    /**
     * Hides the grid area and adds a MetaCad form for a new record; this panel uses BorderLayout,
     * so add with no constraint makes the form the component laid out in CENTER in place of
     * painelConteudo. The callback reloads the grid so changes made in the form show up.
     */
    private void openInsertForm() {
        MetaCad r = new MetaCad(this, new Callback() {
         public void acao() {
             reloadGrid();
         }
        }, acesso, idExercicio);
        
        painelConteudo.setVisible(false);
        add(r);
        r.setVisible(true);
        r.requestFocus();
    }
    
    private void openEditForm() {
     
        if (table.getSelectedRow() != -1) {

            // The selected row's values are passed to MetaCad as its starting data, along with the
            // same reload callback as an insert.
            String[] data = (String[]) rows.get(table.getSelectedRow());
            
            MetaCad r = new MetaCad(this, new Callback() {
                public void acao() {
                    reloadGrid();
                }
            }, acesso, data, idExercicio);

            painelConteudo.setVisible(false);
            add(r);
            r.setVisible(true);
        }
        else
          JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
    }
    
    /**
     * Titles are added by index, so combo index i corresponds to filterColumns[i] and
     * orderColumns[i]; the first item added to each combo becomes its selection.
     */
    private void fillCombos() {
        //// FILL COMBOS
        for(int i = 0; i < filterColumns.length; i++) {
            filtrarCombo.addItem(filterTitles[i]);
        }
        
        for(int i = 0; i < orderColumns.length; i++) {
            ordenarCombo.addItem(orderTitles[i]);
        }
    }
    
    /**
     * buildQuery runs before rs is replaced, so its type lookup uses the previous result set's
     * metadata. rows gets a new Vector that getMatriz fills alongside the returned matrix m; the
     * table is then cleared, refilled, resized and aligned, in that order.
     */
    private void reloadGrid() {
        rs = acesso.getQuery(buildQuery());
        rows = new Vector();
        Vector m = acesso.getMatriz(rs, columnTitles.length, new CellFormatter(), totalColumns.length, primaryKeys, rows);
        Util.limparGrid(table);
        Util.preencherGrid(table, columnTitles, totalColumns, m);
        Util.ajustarTamanhoColunas(columnSizes, table);
        /////// alinhar
        Util.alinharColunas(table, columnTitles.length, rs);
    }
    
    /**
     * Builds the SELECT in a fixed order: baseQuery, the year WHERE clause, an optional search
     * condition, then ORDER BY the chosen sort column. Any exception, such as a failed metadata
     * lookup, is shown in a dialog and the method returns an empty string instead of SQL.
     */
    private String buildQuery() {
        
        String searchVal = campoBusca.getText();

        String SQL = baseQuery;
        String filter = withFilter("");
        
        SQL += filter;

        try {
            
            // A value of -1 means the combo has no selection, in which case the search text is
            // ignored.
            int t = filtrarCombo.getSelectedIndex();
            
            if(t != -1) {
                
                String col = filterColumns[filtrarCombo.getSelectedIndex()];
            
                int type = -1;
            
                // With filterTypes empty this test is always false and the type comes from rs; an
                // override must not be -99, since that value means read the metadata.
                if(filterTypes.length > t && filterTypes[t] != -99)
                    type = filterTypes[t];
                else {
                    // findColumn locates the filter column by name in the current result set,
                    // which selects ID_META, NOME and ID_EXERCICIO, so any column added to
                    // filterColumns must also appear in baseQuery.
                    type = rs.getMetaData().getColumnType(rs.findColumn(col));
                }
                
                // An empty search field adds no condition, but the ORDER BY below still applies.
                if(!searchVal.equals("")) {

                    // filter always holds the year clause at this point, so the search condition
                    // is joined with AND.
                    if(filter.length() == 0)
                        SQL +=  " WHERE ";
                    else
                        SQL += " AND "; 

                   String junction;     

                   // text columns match by prefix, the rest by equality
                   switch(type) { 

                       // If NOME reports VARCHAR and the search text is Ab, the result is NOME
                       // LIKE followed by formatarValor's rendering of Ab%, a prefix match; a
                       // non-text column such as ID_META with text 12 gives ID_META = followed by
                       // the rendering of 12.
                       case Types.VARCHAR:
                       case Types.CHAR:                                            
                           junction = " LIKE ";
                           // The % is appended before formatting, so it becomes part of the value
                           // given to formatarValor.
                           searchVal += "%"; 
                           break;
                       default: 
                           junction = " = ";
                   } 

                   SQL +=  col + junction 
                        + Util.formatarValor(type, searchVal);                
                }
            }        

            // Sorting applies even without search text; with the default selection this adds ORDER
            // BY ID_META.
            if(ordenarCombo.getSelectedIndex() != -1)
                SQL += " ORDER BY " + orderColumns[ordenarCombo.getSelectedIndex()];
            

            System.out.println("SQL da busca: '" + SQL + "'");                   
            
        } catch(Exception e) {
            JOptionPane.showMessageDialog(this, "Erro ao gerar busca. Mensagem: '" + e + "'.", "Erro", JOptionPane.ERROR_MESSAGE);
            // The empty string goes back to reloadGrid, which still hands it to getQuery.
            return "";
        }

        return SQL;
                
    }
    
    /**
     * Reloads on sort changes only once construction has finished; see firstLoad.
     */
    private void onOrderChanged(java.awt.event.ActionEvent evt) {
    
        if(!firstLoad)
            search();
    }
    
    private class EnterAction extends AbstractAction { 
      public void actionPerformed(ActionEvent e) {
      }
    }   
    
    private class CloseAction extends AbstractAction { 
      public void actionPerformed(ActionEvent e) {          
          closePanel();
      }
    }    
    
    /**
     * Empty body, matching label_imprimir, which is created disabled.
     */
    private class PrintAction extends AbstractAction {
      public void actionPerformed(ActionEvent e) {          
      }
    }    
    
    private class DeleteAction extends AbstractAction { 
      public void actionPerformed(ActionEvent e) {          
          deleteSelected();
      }
    }    
    
    private class EditAction extends AbstractAction { 
      public void actionPerformed(ActionEvent e) {
          openEditForm();
      }
    }    
    
    private class InsertAction extends AbstractAction { 
      public void actionPerformed(ActionEvent e) {
          openInsertForm();
      }
    }    
    
    /**
     * Replaces a null or empty value with a single space and returns any other value unchanged; it
     * is passed to getMatriz as a CallbackMatriz.
     */
    private class CellFormatter implements CallbackMatriz {

        public Object Callback(ResultSet rs, int column, Object displayObj) {
              
            if(displayObj == null || displayObj.toString().length() == 0)
                displayObj = new String(" ");
           
            return displayObj;
        }
    }
    
    private void onSearchClicked(java.awt.event.ActionEvent evt) {
        search();
    }
    
    /**
     * Searching and sort changes both come down to a full reload, since buildQuery reads the
     * current combo and field values each time.
     */
    private void search() {
        
        reloadGrid();
    }
            
    private void onInsertClicked(java.awt.event.MouseEvent evt) {
        openInsertForm();
    }

    /**
     * The hover and exit handlers on every icon label toggle a border through Util.flipBorder,
     * true on enter and false on exit.
     */
    private void onInsertHover(java.awt.event.MouseEvent evt) {
        Util.flipBorder((JComponent) evt.getSource(), true);
    }

    private void onInsertExit(java.awt.event.MouseEvent evt) {
        Util.flipBorder((JComponent) evt.getSource(), false);
    }

    /**
     * Registered for mousePressed on the insert icon but does nothing; the click handler opens the
     * form.
     */
    private void onInsertPressed(java.awt.event.MouseEvent evt) {

    }

    private void onEditClicked(java.awt.event.MouseEvent evt) {    
        openEditForm();
    }

    private void onEditHover(java.awt.event.MouseEvent evt) {
        Util.flipBorder((JComponent) evt.getSource(), true);
    }

    private void onEditExit(java.awt.event.MouseEvent evt) {
        Util.flipBorder((JComponent) evt.getSource(), false);
    }

    private void onDeleteClicked(java.awt.event.MouseEvent evt) {
       deleteSelected();
    }

    private void onDeleteHover(java.awt.event.MouseEvent evt) {
        Util.flipBorder((JComponent) evt.getSource(), true);
    }

    private void onDeleteExit(java.awt.event.MouseEvent evt) {
        Util.flipBorder((JComponent) evt.getSource(), false);
    }

    private void onCloseClicked(java.awt.event.MouseEvent evt) {
        closePanel();
    }

    private void onCloseHover(java.awt.event.MouseEvent evt) {
        Util.flipBorder((JComponent) evt.getSource(), true);
    }

    private void onCloseExit(java.awt.event.MouseEvent evt) {
        Util.flipBorder((JComponent) evt.getSource(), false);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Widgets are created first, then configured and laid out; filtrarCombo and ordenarCombo
        // start empty and are filled by fillCombos after this method returns.
        painelOeste = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jXTitledPanel1 = new org.jdesktop.swingx.JXTitledPanel();
        jLabel1 = new javax.swing.JLabel();
        filtrarCombo = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        campoBusca = new javax.swing.JTextField();
        botaoBuscar = new javax.swing.JButton();
        label_imprimir = new componente.EddyLinkLabel();
        jLabel5 = new javax.swing.JLabel();
        ordenarCombo = new javax.swing.JComboBox();
        jPanel3 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        painelConteudo = new javax.swing.JPanel();
        jXTitledPanel2 = new org.jdesktop.swingx.JXTitledPanel();
        panelBaixo = new javax.swing.JPanel();
        label_icone_incluir = new javax.swing.JLabel();
        label_icone_alterar = new javax.swing.JLabel();
        label_icone_excluir = new javax.swing.JLabel();
        label_icone_sair = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();

        // West holds the options panel and center holds painelConteudo with the grid; insert and
        // edit later take over the center slot.
        setLayout(new java.awt.BorderLayout());

        painelOeste.setLayout(new java.awt.BorderLayout());

        painelOeste.setMaximumSize(new java.awt.Dimension(156, 32767));
        painelOeste.setMinimumSize(new java.awt.Dimension(156, 10));
        painelOeste.setPreferredSize(new java.awt.Dimension(161, 150));
        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255), 3));
        jPanel1.setOpaque(false);
        jPanel1.setPreferredSize(new java.awt.Dimension(94, 100));
        jXTitledPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        jXTitledPanel1.setTitle("Opções");
        jXTitledPanel1.setTitleDarkBackground(new java.awt.Color(0, 102, 0));
        jXTitledPanel1.setTitleLightBackground(new java.awt.Color(51, 255, 51));
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Filtrar por:");

        filtrarCombo.setFont(new java.awt.Font("Dialog", 0, 11));

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Busca:");

        campoBusca.setFont(new java.awt.Font("Dialog", 0, 11));
        campoBusca.setPreferredSize(new java.awt.Dimension(69, 21));

        botaoBuscar.setFont(new java.awt.Font("Dialog", 0, 11));
        botaoBuscar.setMnemonic('B');
        botaoBuscar.setText("Buscar");
        // The Buscar button (mnemonic B) triggers the same full reload as a sort change.
        botaoBuscar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSearchClicked(evt);
            }
        });

        label_imprimir.setText("F6 - Imprimir");
        // Print is labelled F6, but the label starts disabled and the F6 action is empty.
        label_imprimir.setEnabled(false);
        label_imprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Ordenar por:");

        ordenarCombo.setFont(new java.awt.Font("Dialog", 0, 11));
        // Fires on every selection change, including those caused by fillCombos during
        // construction, hence the firstLoad check in onOrderChanged.
        ordenarCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOrderChanged(evt);
            }
        });

        jPanel3.setBackground(new java.awt.Color(230, 225, 216));
        jLabel3.setFont(new java.awt.Font("Arial", 1, 11));
        jLabel3.setText(" Pesquisar");
        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jLabel3)
                .addContainerGap(95, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );
        org.jdesktop.layout.GroupLayout jXTitledPanel1Layout = new org.jdesktop.layout.GroupLayout(jXTitledPanel1.getContentContainer());
        jXTitledPanel1.getContentContainer().setLayout(jXTitledPanel1Layout);
        jXTitledPanel1Layout.setHorizontalGroup(
            jXTitledPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jXTitledPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                    .add(label_imprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                    .add(ordenarCombo, 0, 131, Short.MAX_VALUE))
                .add(10, 10, 10))
            .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addContainerGap(84, Short.MAX_VALUE))
            .add(jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(filtrarCombo, 0, 129, Short.MAX_VALUE)
                .addContainerGap())
            .add(jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                .addContainerGap())
            .add(jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(campoBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap(71, Short.MAX_VALUE)
                .add(botaoBuscar)
                .addContainerGap())
        );
        jXTitledPanel1Layout.setVerticalGroup(
            jXTitledPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jXTitledPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(label_imprimir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel5)
                .add(2, 2, 2)
                .add(ordenarCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(17, 17, 17)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(filtrarCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(campoBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(botaoBuscar)
                .addContainerGap(241, Short.MAX_VALUE))
        );
        jPanel1.add(jXTitledPanel1, java.awt.BorderLayout.CENTER);

        painelOeste.add(jPanel1, java.awt.BorderLayout.CENTER);

        add(painelOeste, java.awt.BorderLayout.WEST);

        painelConteudo.setLayout(new java.awt.BorderLayout());

        painelConteudo.setBackground(new java.awt.Color(255, 255, 255));
        painelConteudo.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255), 3));
        jXTitledPanel2.getContentContainer().setLayout(new java.awt.BorderLayout());

        jXTitledPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        jXTitledPanel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jXTitledPanel2.setTitle("Metas");
        jXTitledPanel2.setTitleDarkBackground(new java.awt.Color(51, 153, 0));
        jXTitledPanel2.setTitleFont(new java.awt.Font("Dialog", 1, 11));
        jXTitledPanel2.setTitleLightBackground(new java.awt.Color(51, 153, 0));
        panelBaixo.setBackground(new java.awt.Color(255, 255, 255));
        panelBaixo.setPreferredSize(new java.awt.Dimension(100, 35));
        label_icone_incluir.setBackground(new java.awt.Color(255, 255, 255));
        label_icone_incluir.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        label_icone_incluir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_24.png")));
        label_icone_incluir.setToolTipText("Incluir - F3");
        // Icon labels act as buttons through mouse listeners; their tooltips name the same
        // function keys that bindKeys registers.
        label_icone_incluir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onInsertClicked(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                onInsertHover(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                onInsertExit(evt);
            }

            public void mousePressed(java.awt.event.MouseEvent evt) {
                onInsertPressed(evt);
            }
        });

        label_icone_alterar.setBackground(new java.awt.Color(255, 255, 255));
        label_icone_alterar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        label_icone_alterar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_24.png")));
        label_icone_alterar.setToolTipText("Alterar - F4");
        label_icone_alterar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onEditClicked(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                onEditHover(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                onEditExit(evt);
            }
        });

        label_icone_excluir.setBackground(new java.awt.Color(255, 255, 255));
        label_icone_excluir.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        label_icone_excluir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_24.png")));
        label_icone_excluir.setToolTipText("Excluir - F5");
        label_icone_excluir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onDeleteClicked(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                onDeleteHover(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                onDeleteExit(evt);
            }
        });

        label_icone_sair.setBackground(new java.awt.Color(255, 255, 255));
        label_icone_sair.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        label_icone_sair.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/fechar_24.png")));
        label_icone_sair.setToolTipText("Fechar - F12");
        label_icone_sair.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onCloseClicked(evt);
            }

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                onCloseHover(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                onCloseExit(evt);
            }
        });

        org.jdesktop.layout.GroupLayout panelBaixoLayout = new org.jdesktop.layout.GroupLayout(panelBaixo);
        panelBaixo.setLayout(panelBaixoLayout);
        panelBaixoLayout.setHorizontalGroup(
            panelBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(label_icone_incluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(label_icone_alterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(label_icone_excluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(label_icone_sair, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(476, Short.MAX_VALUE))
        );
        panelBaixoLayout.setVerticalGroup(
            panelBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelBaixoLayout.createSequentialGroup()
                .add(panelBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE, false)
                    .add(label_icone_sair, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 35, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(label_icone_excluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 35, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(label_icone_alterar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 35, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(label_icone_incluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 35, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jXTitledPanel2.getContentContainer().add(panelBaixo, java.awt.BorderLayout.SOUTH);

        jScrollPane1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(212, 208, 200)));
        jScrollPane1.setFont(new java.awt.Font("Dialog", 0, 10));
        table.setFont(new java.awt.Font("Dialog", 0, 10));
        // Placeholder model with four empty rows and columns; reloadGrid clears and refills the
        // table through Util once construction starts loading data.
        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(table);
        jXTitledPanel2.getContentContainer().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        painelConteudo.add(jXTitledPanel2, java.awt.BorderLayout.CENTER);

        add(painelConteudo, java.awt.BorderLayout.CENTER);

    }// </editor-fold>//GEN-END:initComponents
    
    
    /**
     * Counterpart to openInsertForm and openEditForm: adding painelConteudo again with CENTER
     * makes it the component BorderLayout lays out in that region instead of the MetaCad form, and
     * setVisible(true) undoes the earlier hiding. The first two adds put the scroll pane and
     * titled panel back where initComponents placed them.
     */
    public void exibirPanel() {
        jXTitledPanel2.getContentContainer().add(jScrollPane1, java.awt.BorderLayout.CENTER);
        painelConteudo.add(jXTitledPanel2, java.awt.BorderLayout.CENTER);

        add(painelConteudo, java.awt.BorderLayout.CENTER);                
        painelConteudo.setVisible(true);
    }
    
    /**
     * Removes this panel from its container before running cb, so the callback sees the parent
     * without this panel; cb is skipped when it is null.
     */
    private void closePanel() {
        
        getParent().remove(this);
        
        if(cb != null)
            cb.acao();
    }
        
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton botaoBuscar;
    private javax.swing.JTextField campoBusca;
    /**
     * Its selected index picks the filter column and, through filterTypes or metadata, the match
     * style in buildQuery.
     */
    private javax.swing.JComboBox filtrarCombo;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private org.jdesktop.swingx.JXTitledPanel jXTitledPanel1;
    private org.jdesktop.swingx.JXTitledPanel jXTitledPanel2;
    private javax.swing.JLabel label_icone_alterar;
    private javax.swing.JLabel label_icone_excluir;
    private javax.swing.JLabel label_icone_incluir;
    private javax.swing.JLabel label_icone_sair;
    private componente.EddyLinkLabel label_imprimir;
    private javax.swing.JPanel panelBaixo;
    private javax.swing.JPanel painelConteudo;
    private javax.swing.JPanel painelOeste;
    /**
     * Its selected index picks the ORDER BY column; selection changes trigger onOrderChanged.
     */
    private javax.swing.JComboBox ordenarCombo;
    /**
     * Row order here must match rows, because edit and delete index rows by the selected table
     * row.
     */
    private javax.swing.JTable table;
    // End of variables declaration//GEN-END:variables
    
}
