/*
 * Shows a searchable list of CONTABIL_RECURSO rows restricted to NIVEL = 0, with their ID_RECURSO
 * and NOME columns, and lets the user add, edit, delete and close from toolbar labels or function
 * keys. The constructor builds the widgets, binds keys, runs the bare base query once so its
 * column metadata is available, fills the filter and sort combos and loads the table. Every search
 * or sort change rebuilds the SQL from the combos and the search text and reloads the table. Each
 * reload replaces the shared rows vector that edit and delete read by selected row index. Adding
 * and editing hide the list and place a FonteCad panel inside this one, with a callback that
 * reloads the table; closing removes this panel from its parent and runs the close callback.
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
 * Panel with a west column of search and sort options and a central titled list whose toolbar sits
 * under the table.
 */
public class Fonte extends JPanel {
  private EddyLinkLabel printLink;
  private JButton searchButton;
  private JLabel filterLabel;
  private JLabel searchLabel;
  private JLabel sortLabel;
  private JLabel searchTitleLabel;
  private JPanel westPanel;
  private JPanel optionsWrapper;
  private JPanel searchHeaderPanel;
  private JScrollPane tableScrollPane;
  private JXTitledPanel optionsPanel;
  private JLabel editButton;
  private JLabel deleteButton;
  private JLabel addButton;
  private JLabel closeButton;
  private JPanel toolbarPanel;
  private JXTitledPanel listPanel;
  private JPanel contentPanel;
  private JTable table;
  private JTextField searchField;
  private JComboBox filterCombo;
  private JComboBox sortCombo;

  /**
   * Stays true until the constructor has loaded the table, so the action events fired while the
   * sort combo is being filled do not trigger a reload; it also stays true for good when there is
   * no connection.
   */
  private boolean initializing = true;
  /**
   * Table that deletions target; the search queries name the table separately inside baseQuery.
   */
  private String tableName="CONTABIL_RECURSO";

  /**
   * Column headers given to the grid; their count, 2, also tells getMatriz how many result columns
   * to read per row.
   */
  private String[] columnTitles = {"Cód. fonte", "Descrição"};

  /**
   * Unfiltered select that buildSearchQuery extends with WHERE, AND and ORDER BY clauses.
   */
  private String baseQuery="SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO";

  /**
   * No extra grid columns, so getMatriz and preencherGrid receive a count of zero.
   */
  private String[] extraColumns = new String[] {};

  /**
   * Pixel widths matched by position to columnTitles: 90 for the code, 500 for the description.
   */
  private int[] columnWidths = {90, 500};

  private String[] displayTitles = columnTitles;

  /**
   * Database columns matched by position to the filter combo entries, so combo index 1
   * ("Descrição") filters on NOME.
   */
  private String[] fieldNames = {"ID_RECURSO", "NOME"};

  private String[] sortTitles = displayTitles;

  /**
   * Sort combo index i orders by sortFields[i]; it is the same array as fieldNames, so index 0
   * sorts by ID_RECURSO.
   */
  private String[] sortFields = fieldNames;

  /**
   * Columns that identify a row; deleteSelected pairs keyColumns[i] with element i of the selected
   * row's array to build its WHERE clause.
   */
  private String[] keyColumns = {"ID_RECURSO"};

  /**
   * Base de dados.
   */
  private Acesso connection;

  /**
   * Resultado da consulta inicial.
   */
  private ResultSet resultSet;

  /**
   * Matriz de conteúdo vazia para uso internos das funções de
   * processamento.
   */
  private Vector rows;

  /**
   * Callback a ser executada quando o painel fechar.
   */
  private Callback closeCallback;

  /**
   * Actions registered in the action map under the key names used in bindKeys.
   */
  private InsertAction insertAction = new InsertAction();

  private EditAction editAction = new EditAction();

  private RefreshAction refreshAction = new RefreshAction();

  private PrintAction printAction = new PrintAction();

  private CloseAction closeAction = new CloseAction();

  private EnterAction enterAction = new EnterAction();

  /**
   * Creates every widget and lays them out with GroupLayout; it must run before bindKeys and
   * before any query, since both use the components created here.
   */
  private void buildLayout(){
    westPanel = new JPanel();
    optionsWrapper = new JPanel();
    optionsPanel = new JXTitledPanel();
    filterLabel = new JLabel();
    filterCombo = new JComboBox();
    searchLabel = new JLabel();
    searchField = new JTextField();
    searchButton = new JButton();
    printLink = new EddyLinkLabel();
    sortLabel = new JLabel();
    sortCombo = new JComboBox();
    searchHeaderPanel = new JPanel();
    searchTitleLabel = new JLabel();
    contentPanel = new JPanel();
    listPanel = new JXTitledPanel();
    toolbarPanel = new JPanel();
    addButton = new JLabel();
    editButton = new JLabel();
    deleteButton = new JLabel();
    closeButton = new JLabel();
    tableScrollPane = new JScrollPane();
    table = new JTable();

    setLayout(new BorderLayout());

    westPanel.setLayout(new BorderLayout());

    // Keeps the options column near 156 pixels wide while letting it grow tall.
    westPanel.setMaximumSize(new Dimension(156, 32767));
    westPanel.setMinimumSize(new Dimension(156, 10));
    westPanel.setPreferredSize(new Dimension(161, 150));
    optionsWrapper.setLayout(new BorderLayout());

    optionsWrapper.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 3));
    optionsWrapper.setOpaque(false);
    optionsPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
    optionsPanel.setTitle("Opções");
    optionsPanel.setTitleDarkBackground(new Color(51, 153, 0));
    optionsPanel.setTitleLightBackground(new Color(51, 255, 51));
    filterLabel.setFont(new Font("Dialog", 0, 11));
    filterLabel.setText("Filtrar por:");

    filterCombo.setFont(new Font("Dialog", 0, 11));

    searchLabel.setFont(new Font("Dialog", 0, 11));
    searchLabel.setText("Busca:");

    searchField.setFont(new Font("Dialog", 0, 11));
    searchField.setPreferredSize(new Dimension(69, 21));

    searchButton.setFont(new Font("Dialog", 0, 11));

    // Alt+B presses the search button.
    searchButton.setMnemonic('B');
    searchButton.setText("Buscar");

    // Clicking search rebuilds the query from the current filter column, search text and sort
    // choice, then reloads the table.
    searchButton.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent evt) {
        Fonte.this.searchClicked(evt);
      }
    });

    printLink.setText("F6 - Imprimir");

    printLink.setFont(new Font("Dialog", 0, 11));

    sortLabel.setFont(new Font("Dialog", 0, 11));
    sortLabel.setText("Ordenar por:");

    sortCombo.setFont(new Font("Dialog", 0, 12));

    // A new sort choice reloads the list, but only after construction has finished.
    sortCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        Fonte.this.onSortChanged(evt);
      }
    });

    searchHeaderPanel.setBackground(new Color(230, 225, 216));

    searchTitleLabel.setFont(new Font("Arial", 1, 11));
    searchTitleLabel.setText(" Pesquisar");

    GroupLayout searchHeaderPanelLayout = new GroupLayout(searchHeaderPanel);

    searchHeaderPanel.setLayout(searchHeaderPanelLayout);

    searchHeaderPanelLayout.setHorizontalGroup(
      searchHeaderPanelLayout.createParallelGroup(GroupLayout.LEADING)
        .add(
          searchHeaderPanelLayout.createSequentialGroup()
            .add(searchTitleLabel)
            .addContainerGap(95, Short.MAX_VALUE)
        )
    );

    searchHeaderPanelLayout.setVerticalGroup(
      searchHeaderPanelLayout.createParallelGroup(GroupLayout.LEADING)
        .add(searchTitleLabel, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
    );

    // Options stack top to bottom: print link, sort label and combo, the search header strip,
    // filter label and combo, search label and field, then the button aligned right.
    GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel.getContentContainer());

    optionsPanel.getContentContainer().setLayout(optionsPanelLayout);

    optionsPanelLayout.setHorizontalGroup(
      optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
        .add(
          optionsPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(
              optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(sortLabel, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                .add(printLink, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                .add(sortCombo, 0, 131, Short.MAX_VALUE)
            )
            .add(10, 10, 10)
        )
        .add(searchHeaderPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .add(
          optionsPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(filterLabel)
            .addContainerGap(84, Short.MAX_VALUE)
        )
        .add(
          optionsPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(filterCombo, 0, 129, Short.MAX_VALUE)
            .addContainerGap()
        )
        .add(
          optionsPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(searchLabel, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
            .addContainerGap()
        )
        .add(
          optionsPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(searchField, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
            .addContainerGap()
        )
        .add(
          GroupLayout.TRAILING,
          optionsPanelLayout.createSequentialGroup()
            .addContainerGap(71, Short.MAX_VALUE)
            .add(searchButton)
            .addContainerGap()
        )
    );

    optionsPanelLayout.setVerticalGroup(
      optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
        .add(
          optionsPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(printLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(sortLabel)
            .add(2, 2, 2)
            .add(sortCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(17, 17, 17)
            .add(searchHeaderPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(filterLabel)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(filterCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(searchLabel)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(searchButton)
            .addContainerGap(240, Short.MAX_VALUE)
        )
    );

    // The options panel sits in a wrapper whose white three-pixel border frames it, and the
    // wrapper fills the west column.
    optionsWrapper.add(optionsPanel, BorderLayout.CENTER);

    westPanel.add(optionsWrapper, BorderLayout.CENTER);

    add(westPanel, BorderLayout.WEST);

    contentPanel.setLayout(new BorderLayout());

    contentPanel.setBackground(new Color(255, 255, 255));
    contentPanel.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 3));
    listPanel.getContentContainer().setLayout(new BorderLayout());

    listPanel.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
    listPanel.setFont(new Font("Dialog", 0, 11));
    listPanel.setTitle("Fontes de recurso");
    listPanel.setTitleDarkBackground(new Color(51, 153, 0));
    listPanel.setTitleFont(new Font("Dialog", 1, 11));
    listPanel.setTitleLightBackground(new Color(51, 153, 0));
    toolbarPanel.setBackground(new Color(255, 255, 255));
    toolbarPanel.setPreferredSize(new Dimension(100, 35));
    addButton.setBackground(new Color(255, 255, 255));
    addButton.setHorizontalAlignment(SwingConstants.CENTER);
    addButton.setIcon(new ImageIcon(getClass().getResource("/img/incluir_24.png")));
    addButton.setToolTipText("Incluir - F3");

    // The toolbar icons are plain labels, so mouse listeners make them act as buttons: a click
    // runs the action, and entering or leaving toggles the border through Util.flipBorder as a
    // hover cue.
    addButton.addMouseListener(new MouseAdapter() {
		  public void mouseClicked(MouseEvent evt) {
			  Fonte.this.addClicked(evt);
		  }

      public void mouseEntered(MouseEvent evt) {
        Fonte.this.addEntered(evt);
      }

		  public void mouseExited(MouseEvent evt) {
			  Fonte.this.addExited(evt);
      }

      public void mousePressed(MouseEvent evt) {
        Fonte.this.addPressed(evt);
      }
    });

    editButton.setBackground(new Color(255, 255, 255));
    editButton.setHorizontalAlignment(SwingConstants.CENTER);
    editButton.setIcon(new ImageIcon(getClass().getResource("/img/alterar_24.png")));
    editButton.setToolTipText("Alterar - F4");

    editButton.addMouseListener(new MouseAdapter() {
		  public void mouseClicked(MouseEvent evt) {
			  Fonte.this.editClicked(evt);
		  }

      public void mouseEntered(MouseEvent evt) {
        Fonte.this.editEntered(evt);
      }

      public void mouseExited(MouseEvent evt) {
        Fonte.this.editExited(evt);
      }
    });

    deleteButton.setBackground(new Color(255, 255, 255));
    deleteButton.setHorizontalAlignment(SwingConstants.CENTER);
    deleteButton.setIcon(new ImageIcon(getClass().getResource("/img/excluir_24.png")));

    deleteButton.addMouseListener(new MouseAdapter() {
		  public void mouseClicked(MouseEvent evt) {
			  Fonte.this.deleteClicked(evt);
		  }

      public void mouseEntered(MouseEvent evt) {
        Fonte.this.deleteEntered(evt);
      }

		  public void mouseExited(MouseEvent evt) {
			  Fonte.this.deleteExited(evt);
      }
    });

    closeButton.setBackground(new Color(255, 255, 255));
    closeButton.setHorizontalAlignment(SwingConstants.CENTER);
    closeButton.setIcon(new ImageIcon(getClass().getResource("/img/fechar_24.png")));

    closeButton.addMouseListener(new MouseAdapter() {
		  public void mouseClicked(MouseEvent evt) {
			  Fonte.this.closeClicked(evt);
		  }

      public void mouseEntered(MouseEvent evt) {
        Fonte.this.closeEntered(evt);
      }

		  public void mouseExited(MouseEvent evt) {
			  Fonte.this.closeExited(evt);
      }
    });

    GroupLayout toolbarPanelLayout = new GroupLayout(toolbarPanel);

    toolbarPanel.setLayout(toolbarPanelLayout);

    // Four 40-pixel icon slots in a row from the left, with the remaining width left as trailing
    // gap.
    toolbarPanelLayout.setHorizontalGroup(
      toolbarPanelLayout.createParallelGroup(GroupLayout.LEADING)
        .add(
          toolbarPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(addButton, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(editButton, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(deleteButton, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(closeButton, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(476, Short.MAX_VALUE)
        )
    );

    toolbarPanelLayout.setVerticalGroup(
      toolbarPanelLayout.createParallelGroup(GroupLayout.LEADING)
        .add(
          toolbarPanelLayout.createSequentialGroup()
            .add(
              toolbarPanelLayout.createParallelGroup(GroupLayout.BASELINE, false)
                .add(closeButton, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .add(deleteButton, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .add(editButton, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .add(addButton, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
            )
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        )
    );

    // Toolbar goes under the table in the list panel's content area.
    listPanel.getContentContainer().add(toolbarPanel, BorderLayout.SOUTH);

    tableScrollPane.setBorder(BorderFactory.createLineBorder(new Color(212, 208, 200)));

    // Empty four-column placeholder model; reloadTable clears and fills the grid through Util once
    // data is loaded.
    table.setModel(
      new DefaultTableModel(
        new Object[][]{
          {null, null, null, null},
          {null, null, null, null},
          {null, null, null, null},
          {null, null, null, null}
        },
        new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}
      )
    );

    tableScrollPane.setViewportView(table);

    listPanel.getContentContainer().add(tableScrollPane, BorderLayout.CENTER);

    contentPanel.add(listPanel, BorderLayout.CENTER);

    add(contentPanel, BorderLayout.CENTER);
  }

  /**
   * Ignored while initializing is true, because adding the first item in fillCombos selects it and
   * fires this listener before the constructor's first reloadTable.
   */
  private void onSortChanged(ActionEvent evt) {
    if (!initializing){
      refreshList();
	  }
  }

  private void closeExited(MouseEvent evt) {
    Util.flipBorder((JComponent)evt.getSource(), false);
  }

  private void closeEntered(MouseEvent evt) {
    Util.flipBorder((JComponent)evt.getSource(), true);
  }

  /**
   * Closing from the icon goes through closePanel, the same path as F12.
   */
  private void closeClicked(MouseEvent evt) {
    closePanel();
  }

  private void deleteExited(MouseEvent evt) {
    Util.flipBorder((JComponent)evt.getSource(), false);
  }

  private void deleteEntered(MouseEvent evt) {
    Util.flipBorder((JComponent)evt.getSource(), true);
  }

  private void deleteClicked(MouseEvent evt) {
    deleteSelected();
  }

  private void editExited(MouseEvent evt) {
    Util.flipBorder((JComponent)evt.getSource(), false);
  }

  private void editEntered(MouseEvent evt) {
    Util.flipBorder((JComponent)evt.getSource(), true);
  }

  private void editClicked(MouseEvent evt) {
    editSelected();
  }

  private void addPressed(MouseEvent evt) {
  }

  private void addExited(MouseEvent evt) {
    Util.flipBorder((JComponent)evt.getSource(), false);
  }

  private void addEntered(MouseEvent evt) {
    Util.flipBorder((JComponent)evt.getSource(), true);
  }

  private void addClicked(MouseEvent evt) {
    addNew();
  }

  private void searchClicked(ActionEvent evt) {
    refreshList();
  }

  /**
   * Takes the callback to run when the panel closes and the database access; a null connection
   * leaves the layout built but empty.
   */
  public Fonte(Callback closecb, Acesso conn) {
    buildLayout();
    bindKeys();
    connection = conn;
    closeCallback = closecb;
    // Without a connection it only prints a notice and returns, so no combo is filled, rows stays
    // null and initializing stays true.
    if (connection == null) {
      System.out.println("Sem conexao com o banco de dados.");
      return;
    }
    withFilter(baseQuery);
    // The first result set is kept so buildSearchQuery can read column types from its metadata; it
    // must be set before reloadTable's first call.
    resultSet = connection.getQuery(baseQuery);
    // Combos are filled before loading so both have index 0 selected; with an empty search field
    // the first load runs SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL = 0 ORDER BY
    // ID_RECURSO.
    fillCombos();
    reloadTable();
    // From here on, sort changes reload the table.
    initializing = false;
  }

  /**
   * Shared by the search button and the sort combo.
   */
  private void refreshList(){
    reloadTable();
  }

  /**
   * Binds F3 to insert, F4 to edit, F5, F6 and Enter to the refresh, print and enter actions, and
   * F12 to close. Each key goes into all three input maps, so it works whether focus is on the
   * panel, inside it or elsewhere in the window.
   */
  private void bindKeys() {
    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
    getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
    getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
    getActionMap().put("F3", insertAction);

    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
    getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
    getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
    getActionMap().put("F4", editAction);

    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
    getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
    getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
    getActionMap().put("F5", refreshAction);

    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
    getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
    getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
    getActionMap().put("F6", printAction);

    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
    getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
    getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
    getActionMap().put("F12", closeAction);

    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
    getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
    getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
    getActionMap().put("ENTER", enterAction);
  }

  /**
   * Remove o item atualmente selecionado.
   */
  private void deleteSelected(){
    // -1 means no table row is selected, which falls through to the warning.
    if (table.getSelectedRow() != -1){
      String[] opcoes  = {"Sim", "Não"};
      int resultado = JOptionPane.showOptionDialog(this,
                                                   "Deseja remover o item selecionado?", "Confirmação",
                                                   JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                   null, opcoes, opcoes[0]);
      // Only the first option, "Sim", maps to YES_OPTION; choosing "Não" or closing the dialog
      // leaves the data untouched.
      if (resultado == JOptionPane.YES_OPTION){
        String where = "";
        String deleteSql = "";
        // The table row index is used directly as the index into rows, which reloadTable rebuilt
        // for the same result.
        String[] linha = (String[]) rows.get(table.getSelectedRow());
        // Joins one "column = value" term per key with AND, the first without a prefix; with the
        // single key and a value of 7 the clause is ID_RECURSO = 7.
        for(int i = 0; i < keyColumns.length; i++){
          if (where == ""){
            where += keyColumns[i] + " = " + linha[i];
          } else {
            where += " AND " + keyColumns[i] + " = " + linha[i];
          }
        }//fim for

        // For that example the statement is DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = 7.
        deleteSql = "DELETE FROM " + tableName + " WHERE " + where;

        System.out.println("SQL da exclusão: " + Util.quotarStr(deleteSql));

        // A false result shows an error that points to possible dependencies and keeps the list as
        // it is; success reloads it.
        if (connection.executarSQL(deleteSql) == false) {
          JOptionPane.showMessageDialog(this, "Falha ao remover item. Verifique se" +
                                        " há dependências.", "Erro", JOptionPane.ERROR_MESSAGE);
          return;
        } else {
          reloadTable();
        }//fim if
      }//fim if
    } else  {
      JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
    }//fim if
  }//fim void

  /**
   * Appends the fixed base filter as a WHERE clause; given an empty query, as buildSearchQuery
   * passes, it returns " WHERE NIVEL = 0".
   */
  private String withFilter(String query) {
    String filtro = baseFilter();
    String resultado;

    if (filtro.length() > 0) {
      resultado = query + " WHERE " + filtro;
    } else {
      resultado = query;
    }//fim if

    return resultado;
  }

  /**
   * Abre o painel de novo item.
   */
  private void addNew(){
    // The form gets this panel, a callback that reloads the table, and the shared connection; no
    // row is passed, unlike in editSelected.
    FonteCad cad = new FonteCad(this, new Callback() {
			public void acao() {
        reloadTable();
      }
    }, connection);

    // The list is hidden and the form added to this BorderLayout panel without a constraint, which
    // places it in the center; exibirPanel shows the list again.
    contentPanel.setVisible(false);

    add(cad);
    cad.setVisible(true);
	}

  /**
   * Abre o painel de edição para o item atualmente selecionado.
   */
  private void editSelected() {
    if (table.getSelectedRow() != -1){
	    // Gets the stored row array for the selection and hands it to the form as the record to
	    // edit.
	    String[] linha = (String[]) rows.get(table.getSelectedRow());
      FonteCad cad = new FonteCad(this, new Callback() {
			  public void acao() {
          reloadTable();
        }
      }, connection, linha);

      contentPanel.setVisible(false);

      add(cad);
      cad.setVisible(true);
      // Moves focus into the opened form.
      cad.requestFocus();

    } else  {
      JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
    }//fim if
  }//fim void

  /**
   * Both combos list titles in fieldNames order, so a combo index can be used directly as an index
   * into fieldNames or sortFields. The loop bounds come from the field arrays while the labels
   * come from the title arrays, so each pair must stay the same length.
   */
  private void fillCombos() {
	  for (int i = 0; i < fieldNames.length; i++) {
      filterCombo.addItem(displayTitles[i]);
    }

    for (int i = 0; i < sortFields.length; i++) {
      sortCombo.addItem(sortTitles[i]);
    }//fim for
  }//fim void

  /**
   * Preenche o conteúdo da tabela interna de acordo com o resultado da
   * busca atual.
   */
  private void reloadTable() {
    // The query is built from the previous result set's metadata before resultSet is replaced with
    // the new one.
    resultSet = connection.getQuery(buildSearchQuery());
	  // A fresh vector is filled by getMatriz, so rows follows the latest result.
	  rows = new Vector();

	  // Reads two columns per row through IdentityRowCallback, which leaves values unchanged, with
	  // no extra columns and with the key columns; the returned matrix feeds the grid.
	  Vector mat = connection.getMatriz( resultSet, columnTitles.length,
                                       new IdentityRowCallback(), extraColumns.length,
                                       keyColumns, rows);

    // The grid is cleared before filling so rows from the previous search do not remain.
    Util.limparGrid(table);
    Util.preencherGrid(table, columnTitles, extraColumns, mat);

	  /*
	   * Configura a largura e o alinhamento das colunas.
	   */
	  Util.ajustarTamanhoColunas(columnWidths, table);
    // Alignment is chosen with the new result set and the two data columns.
    Util.alinharColunas(table, columnTitles.length, resultSet);
	}

  /**
   * Fixed condition applied to every query that withFilter builds.
   */
  private String baseFilter(){
    return "NIVEL = 0";
  }

  /**
   * Builds the search SQL from baseQuery, the base filter, the filter combo and search text, and
   * the sort combo; on any exception it shows an error dialog and returns an empty string.
   */
  private String buildSearchQuery() {
	  String fil = searchField.getText();
	  String consulta = baseQuery;
	  // Since baseFilter never returns an empty string, f is always " WHERE NIVEL = 0" and later
	  // conditions are joined with AND.
	  String f = withFilter("");
    int coltype;

	  consulta += f;

	  try {
      if (filterCombo.getSelectedIndex() != -1) {
        String colunaFiltro = fieldNames[filterCombo.getSelectedIndex()];
        String comparador = "";
        String porcento = "";
        coltype = -1;

        // The column type comes from the earlier result set, so the filter column must be one of
        // its columns; findColumn throws otherwise, which lands in the catch below.
        coltype = resultSet.getMetaData().getColumnType(resultSet.findColumn(colunaFiltro));
        // Empty search text adds no condition, leaving only the base filter and the sort.
        if (! fil.equals("")) {
          if (f.length() == 0) {
            consulta += " WHERE ";
          } else {
            consulta += " AND ";
          }//fim if

          // Text columns match by prefix with LIKE and a trailing percent sign; other types need
          // an exact match. For example, filtering a VARCHAR NOME with "Rec" appends AND NOME LIKE
          // followed by what Util.formatarValor makes of "Rec%".
          if ((coltype == Types.VARCHAR) || (coltype == Types.CHAR)){
            comparador = " LIKE ";
            porcento = "%";
          } else {
            comparador = " = ";
          }//fim if

          consulta += colunaFiltro + comparador + Util.formatarValor(coltype, fil + porcento);
        }//fim if
      }//fim if

      // For example, sort index 1 appends ORDER BY NOME.
      if (sortCombo.getSelectedIndex() != -1) {
        consulta += " ORDER BY " + sortFields[sortCombo.getSelectedIndex()];
      }//fim if

      System.out.println("SQL da busca: '" + consulta + "'");
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this, "Erro ao gerar busca. Mensagem: '" +
                                    e + "'.", "Erro", JOptionPane.ERROR_MESSAGE);
      // The empty string is what reloadTable then sends to getQuery.
      consulta = "";
    }//fim try

	  return consulta;
  }

  /**
   * F12 closes the panel like the close icon.
   */
  private class CloseAction extends AbstractAction {

    public void actionPerformed(ActionEvent evt){
	    closePanel();
	  }
  }

  /**
   * Remove este painel da janela.
   */
  private void closePanel(){
    // Removal needs a parent; the close callback runs only after the panel has left it.
    getParent().remove(this);

    if (closeCallback != null){
      closeCallback.acao();
    }//fim if
  }//fim void

  /**
   * Puts the list back in the center of this panel and makes it visible again, undoing the hiding
   * done when the add or edit form opened.
   */
  public void exibirPanel()
  {
    listPanel.getContentContainer().add(tableScrollPane, BorderLayout.CENTER);

    contentPanel.add(listPanel, BorderLayout.CENTER);

    add(contentPanel, BorderLayout.CENTER);
    contentPanel.setVisible(true);

  }//fim void

  /**
   * F3 opens the add form like the add icon.
   */
  private class InsertAction extends AbstractAction {
    /**
     * Invoca o método para adição de novo item.
     */
	  public void actionPerformed(ActionEvent evt) {
      addNew();
    }//fim void
  }//fim class

  /**
   * F4 edits the selected row like the edit icon.
   */
  private class EditAction extends AbstractAction {
    /**
     * Invoca o método de edição do item selecionado.
     */
	  public void actionPerformed(ActionEvent evt) {
      editSelected();
    }//fim void
  }//fim class

  private class RefreshAction extends AbstractAction {
	  public void actionPerformed(ActionEvent evt) {
    }//fim void
  }//fim class

  private class PrintAction extends AbstractAction {
    public void actionPerformed(ActionEvent evt) {
    }
  }

  private class EnterAction extends AbstractAction {
	  public void actionPerformed(ActionEvent evt) {
    }
  }

  /**
   * Passes each value from getMatriz through unchanged.
   */
  private class IdentityRowCallback implements CallbackMatriz {
    /**
     * Esta função não processa a linha, apenas a retorna.
     */
    public Object Callback(ResultSet resultSet, int column, Object obj){
      return obj;
    }
  }
}
