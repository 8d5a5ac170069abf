/*
 * Modal search dialog for stock materials: the user types a code or name prefix, and a background
 * thread queries the given connection and streams each match into the result table through the
 * Swing event queue. Confirming passes the selected Material, or null, to the Callback before the
 * dialog is disposed. Constructor arguments fix the filters (stock, expense register, AUDESP
 * group, description column) and whether a balance column is shown. Starting a search cancels the
 * previous one, whose further rows are dropped, and buscar drives the same path without user
 * input.
 */
package comum;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgBuscaMaterial extends HotkeyDialog {

  /**
   * Year passed to the balance lookup together with orgao; used only when showSaldo is true.
   */
  private int exercicio;
  private String orgao;
  private boolean keyNavigated = false;
  /**
   * Fixed at construction: it adds the Saldo column and makes each fetched row also look up a
   * formatted balance. It must be set before setupTableColumns runs.
   */
  private boolean showSaldo;
  /**
   * Set by confirmSelection just before disposing, so that onWindowClosed does not report a
   * second, null result.
   */
  private boolean selectionMade = false;
  /**
   * When true, results are limited to groups whose ID_GRUPOAUDESP is 8.
   */
  private boolean filterAudesp = false;
  /**
   * Switches both the searched column and the displayed text from NOME to DESCRICAO.
   */
  private boolean useDescricao = false;
  /**
   * -1 means no expense-register filter; any other value restricts results through the
   * group-subelement join.
   */
  private int regDespesaId;
  /**
   * -1 means all stocks, so a material held in several stocks appears once per stock.
   */
  private int estoqueId;
  /**
   * Receives the chosen Material, or null when no row is selected or the window closes without
   * confirmation.
   */
  private Callback resultCallback;
  private Connection connection;
  /**
   * The running search, or null. It is replaced on each new search and cleared either by the
   * thread itself when it finishes or by its cancelling interrupt.
   */
  private Thread searchThread = null;
  /**
   * Column 0 of each row holds the Material object itself, which confirmSelection casts back.
   */
  private EddyTableModel tableModel = new EddyTableModel();
  
  /**
   * Receiver of the dialog's result: acao gets the chosen Material or null.
   */
  public abstract static class Callback {

    public abstract void acao(Material material);

  }

  /**
   * Value held in the table's first column. It is a non-static inner class, so each instance
   * belongs to a dialog.
   */
  public class Material {

    private String idMaterial;
    private int idEstoque;
    private String unidade;
    private String nome;
    private String descricao;
    private String displayId;

    /**
     * The masked code is what the object yields when converted to text.
     */
    @Override
    public String toString() {
      return displayId;
    }

    public String getId_material() {
      return idMaterial;
    }

    /**
     * Keeps the raw code for queries and callbacks and derives the ###.#### display form at the
     * same moment, so displayId always tracks idMaterial.
     */
    public void setId_material(String idMaterial) {
      this.idMaterial = idMaterial;
      this.displayId = Util.mascarar("###.####", idMaterial);
    }

    public int getId_estoque() {
      return idEstoque;
    }

    public void setId_estoque(int idEstoque) {
      this.idEstoque = idEstoque;
    }

    public String getUnidade() {
      return unidade;
    }

    public void setUnidade(String unidade) {
      this.unidade = unidade;
    }

    public String getNome() {
      return nome;
    }

    public void setNome(String nome) {
      this.nome = nome;
    }

    public String getDescricao() {
      return descricao;
    }

    public void setDescricao(String descricao) {
      this.descricao = descricao;
    }
  }

  private void closeDialog() {
    dispose();
  }

  /**
   * Maps the combo index to the ESTOQUE_MATERIAL column spliced into the query: 0 is the code, 1
   * is the name or, with useDescricao, the description, and 2 is the unit.
   */
  private String getCriteriaColumn() {
    switch (criteriaCombo.getSelectedIndex()) {
    case 0:
      return "ID_MATERIAL";

    case 1:
      if(useDescricao){
        return "DESCRICAO";
      }else {
        return "NOME";
      }
  
    case 2:
      return "UNIDADE";

    default:
      return null;
    }
  }

  /**
   * Builds the quoted LIKE pattern that pairs with getCriteriaColumn, always a prefix match
   * because of the trailing '%'. For the code, the typed text is unmasked first so a partly typed
   * formatted code matches the stored raw code. Text criteria are upper-cased because the query
   * compares against UPPER of the column: typing parafuso becomes PARAFUSO%.
   */
  private String getSearchPattern() {
    switch (criteriaCombo.getSelectedIndex()) {
    case 0:
      return Util.quotarStr(Util.desmascarar("###.####", searchField.getText()) + '%');

    case 1:
      return Util.quotarStr(searchField.getText().toUpperCase() + '%');

    case 2:
      return Util.quotarStr(searchField.getText().toUpperCase() + '%');

    default:
      return null;
    }
  }

  /**
   * Runs a search by the text column (combo index 1) for s, then waits for the worker thread to
   * end so that all its rows have been posted. Back on the event queue, exactly one match is
   * selected and confirmed at once; otherwise the modal dialog is shown so the user can choose.
   */
  public void buscar(String s) {
    criteriaCombo.setSelectedIndex(1);
    searchField.setText(s);
    searchMaterials();
    Thread t = searchThread;
    if (t != null) {
      try {
        t.join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    // as linhas entram no modelo pela fila de eventos: contar depois delas
    SwingUtilities.invokeLater(() -> {
      // Selecting row 0 first is what lets confirmSelection report that material rather than null.
      if (tableModel.getRowCount() == 1) {
        resultTable.setRowSelectionInterval(0, 0);
        confirmSelection(null);
      }
      else {
        setVisible(true);
      }
    });
  }

  /**
   * Starts a new query on a background thread after cancelling any running one and emptying the
   * table.
   */
  private void searchMaterials() {
    // Cancel first so rows still queued by the old search are discarded instead of mixing with the
    // new results.
    if (searchThread != null) {
      searchThread.interrupt();
    }
    tableModel.clearRows(false);

    // Its interrupt is overridden to cancel the search. The cancelled flag is volatile because it
    // is written from the event thread and read by this worker and by the runnables it posts.
    searchThread = new Thread() {
      private volatile boolean cancelled = false;

      public void run() {
        SwingUtilities.invokeLater(() -> progressBar.setVisible(true));
        // DISTINCT collapses duplicates from the joins, but because S.ID_ESTOQUE is selected, a
        // material kept in two stocks still gives two rows when no stock filter applies. The LEFT
        // JOIN keeps materials without a subelement link unless regDespesaId filters on it. A null
        // INATIVO is tested explicitly because <> alone is not true for null.
        String sql = " SELECT DISTINCT M.ID_MATERIAL, M.NOME, M.DESCRICAO, M.UNIDADE, S.ID_ESTOQUE" + " FROM ESTOQUE_MATERIAL M " +

        " INNER JOIN ESTOQUE_SALDO S ON S.ID_MATERIAL = M.ID_MATERIAL " +
        
        " INNER JOIN ESTOQUE_GRUPO EG ON EG.ID_GRUPO = M.ID_GRUPO " + 

        " LEFT JOIN ESTOQUE_GRUPO_SUBELEMENTO G ON G.ID_GRUPO = M.ID_GRUPO" + '\n' + " WHERE (M.INATIVO <> 'S' or M.INATIVO is null)"+
        " AND UPPER(M." + getCriteriaColumn() + ") LIKE " + getSearchPattern();

        // Optional filters are appended only for values other than the -1 sentinel.
        if (estoqueId != -1) {
          sql += " AND S.ID_ESTOQUE = " + estoqueId;
        }

        if (regDespesaId != -1) {
          sql += " AND G.ID_REGDESPESA = " + regDespesaId;
        }
        
        if(filterAudesp){
          sql += " AND EG.ID_GRUPOAUDESP IN (8) ";
        }
        
        
        sql += " ORDER BY M.NOME";
        ResultSet resultSet = null;
        java.sql.Statement st = null;

        try {
          st = connection.createStatement();
          resultSet = st.executeQuery(sql);

          // cancelled is checked after each fetched row, so a cancelled search stops reading soon
          // after.
          while (resultSet.next() && !cancelled) {

            // criar objeto
            Material material = new Material();
            material.setId_material(resultSet.getString(1));
            material.setId_estoque(resultSet.getInt(5));
            material.setUnidade(resultSet.getString(4));
            material.setNome(resultSet.getString(2));
            material.setDescricao(resultSet.getString(3));

            // The balance is looked up and formatted here on the worker thread, not in the posted
            // runnable, so the event thread does not wait on it.
            String saldo = showSaldo ? Util.parseSqlToBrFloat(Funcao.getSaldoMaterial(connection,
                      resultSet.getString(1),
                      estoqueId,
                      exercicio,
                      orgao)) : null;

            // a linha entra no modelo na thread de eventos, se a busca nao foi trocada por outra
            SwingUtilities.invokeLater(() -> {
              if (cancelled) {
                return;
              }
              // The Material goes into column 0 for confirmSelection. The text column follows
              // useDescricao, so the shown value is the one that was searched.
              EddyTableModel.Row row = tableModel.addRow(false);

              row.setCellData(0, material);
              if(useDescricao){
                  row.setCellData(1, material.getDescricao());
              }else{
                row.setCellData(1, material.getNome());
              }
              row.setCellData(2, material.getUnidade());

              if (showSaldo)
                row.setCellData(3, saldo);

              // The new row is announced by its own index: after the third row is added, rowCount
              // is 3 and row 2 is fired as inserted.
              int i = tableModel.getRowCount() - 1;
              tableModel.fireTableRowsInserted(i, i);
            });

          }

          // Reached when the rows run out or the search was cancelled.
          resultSet.getStatement().close();
        }
        catch (SQLException sqle) {
          // A database error is rethrown unchecked and ends this thread; the finally block still
          // hides the progress bar.
          throw new RuntimeException(sqle);
        }
        finally {
          SwingUtilities.invokeLater(() -> progressBar.setVisible(false));
        }
        // Cleared only if no newer search has replaced this one, so a finishing old thread does
        // not erase the reference to the current search.
        if (searchThread == this) {
          searchThread = null;
        }
      }

      // Cancels instead of just interrupting: it clears the shared reference, flags cancelled for
      // the loop and for pending runnables, and hides the progress bar at once.
      public void interrupt() {
        searchThread = null;
        cancelled = true;
        progressBar.setVisible(false);
        super.interrupt();
      }
    };

    // The table is notified after the thread starts; row insertions arrive later through the event
    // queue.
    searchThread.start();
    tableModel.fireTableDataChanged();
  }
  
  /**
   * Builds the three fixed columns, plus Saldo when showSaldo is set, and installs tableModel on
   * the table in place of the empty model set in initComponents.
   */
  private void setupTableColumns() {
    // Modelo
    EddyTableModel.Column col = new EddyTableModel.Column();
    col.setColumn("C\u00f3d.");
    col.setAlign(SwingConstants.CENTER);
    col.setDataType(Types.NUMERIC);
    tableModel.addColumn(col);

    col = new EddyTableModel.Column();
    col.setColumn("Material");
    col.setAlign(SwingConstants.LEFT);
    col.setDataType(Types.VARCHAR);
    tableModel.addColumn(col);

    col = new EddyTableModel.Column();
    col.setColumn("Unidade");
    col.setAlign(SwingConstants.LEFT);
    col.setDataType(Types.VARCHAR);
    tableModel.addColumn(col);

    if (showSaldo) {
      col = new EddyTableModel.Column();
      col.setColumn("Saldo");
      col.setAlign(SwingConstants.RIGHT);
      col.setDataType(Types.DOUBLE);
      tableModel.addColumn(col);
    }

    resultTable.setModel(tableModel);

    // ajustar largura das colunas
    int w[] = {
            100, 500, 80, 80
    };

    // Widths are taken by column index, so the four entries cover both the three-column and
    // four-column layouts.
    for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++) {
      resultTable.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
      resultTable.getColumnModel().getColumn(i).setPreferredWidth(w[i]);
    }
  }


  /**
   * Takes the connection from acesso and shows the name column and the balance column, with no
   * AUDESP filter.
   */
  public DlgBuscaMaterial(Acesso acesso, int idEstoque, int regDespesaId,
                          Callback callback, int exercicio, String orgao) {
    this(acesso, idEstoque, regDespesaId, false, callback, exercicio, orgao, true);
  }
  
  /**
   * Like the main constructor with useDescricao and filterAudesp false, taking the connection from
   * acesso.
   */
  @Deprecated
  public DlgBuscaMaterial(Frame parent, Acesso acesso, int idEstoque, int regDespesaId, Callback callback,
          int exercicio, String orgao, boolean showSaldo) {
    this(parent, acesso.getConexao(), idEstoque, regDespesaId, false, callback, exercicio, orgao, showSaldo, false);
  }
  
  @Deprecated
  public DlgBuscaMaterial(Acesso acesso, int idEstoque, int regDespesaId, boolean useDescricao,
          Callback callback, int exercicio, String orgao, boolean showSaldo) {
    this(null, acesso.getConexao(), idEstoque, regDespesaId, useDescricao, callback, exercicio, orgao, showSaldo, false);
  }

  /**
   * No parent frame, name column, no AUDESP filter.
   */
  public DlgBuscaMaterial(Connection c, int idEstoque, int regDespesaId,
          Callback callback, int exercicio, String orgao, boolean showSaldo) {
    this(null, c, idEstoque, regDespesaId, false, callback, exercicio, orgao, showSaldo, false);
  }
  
  public DlgBuscaMaterial(Connection c, int idEstoque, int regDespesaId, boolean useDescricao, 
          Callback callback, int exercicio, String orgao, boolean showSaldo, boolean filterAudesp) {
      
    this(null, c, idEstoque, regDespesaId, useDescricao, callback, exercicio, orgao, showSaldo, filterAudesp);
  }

  /**
   * initComponents must come before setupTableColumns, which configures resultTable. showSaldo is
   * assigned between the two because setupTableColumns reads it to decide on the fourth column.
   */
  public DlgBuscaMaterial(Frame parent, Connection c, int idEstoque, 
          int regDespesaId, boolean useDescricao, Callback callback, int exercicio, String orgao, boolean showSaldo, boolean filterAudesp) {
    super(parent, true);
    this.estoqueId = idEstoque;
    this.regDespesaId = regDespesaId;
    this.connection = c;
    this.useDescricao = useDescricao;
    this.exercicio = exercicio;
    this.orgao = orgao;
    initComponents();
    setSize(600, 400);
    this.resultCallback = callback;
    this.showSaldo = showSaldo;
    this.filterAudesp = filterAudesp;

    super.centralizar();
    setupTableColumns();
  }

  private void focusSearchField(ComponentEvent e) {
    searchField.requestFocus();
  }

  private void onComponentShown(ComponentEvent e) {
  }

  private void onFocusGained(FocusEvent e) {

  }

  /**
   * Up and Down move the table selection while focus stays in the search field, and Enter starts a
   * new search. With row 2 selected, Down selects row 3 if it exists; with nothing selected (-1),
   * Down selects row 0 and Up changes nothing.
   */
  private void handleKeyPressed(KeyEvent e) {
    int i = -1;
    switch (e.getKeyCode()) {
    case KeyEvent.VK_UP:
      if (resultTable.getModel().getRowCount() != 0) {
        i = resultTable.getSelectedRow() - 1;
        if (i >= 0)
          resultTable.setRowSelectionInterval(i, i);
      }
      keyNavigated = true;
      break;
    case KeyEvent.VK_DOWN:
      if (resultTable.getModel().getRowCount() != 0) {
        i = resultTable.getSelectedRow() + 1;
        if (i < resultTable.getModel().getRowCount()) {
          resultTable.setRowSelectionInterval(i, i);
        }
      }
      keyNavigated = true;
      break;

    case KeyEvent.VK_ENTER:
      keyNavigated = true;
      searchMaterials();
      break;
    }

    // Scrolls the newly selected row into view; for Enter and other keys, i stays -1.
    if (i != -1) {
      Rectangle rectangle = resultTable.getCellRect(i, i, true);
      resultTable.scrollRectToVisible(rectangle);
    }

  }

  private void onKeyReleased(KeyEvent e) {

  }

  /**
   * Fires after dispose, whether the dialog was closed by OK or by the window's close button.
   * Without a prior confirmation the callback gets null, and any running search is cancelled so it
   * stops posting rows.
   */
  private void onWindowClosed(WindowEvent e) {
    if (resultCallback != null && !selectionMade)
      resultCallback.acao(null);
    if (searchThread != null)
      searchThread.interrupt();
  }

  private void onWindowActivated(WindowEvent e) {

  }

  /**
   * Reports the selected row's Material, or null when no row is selected. selectionMade is set
   * before disposing so onWindowClosed does not send a second, null result.
   */
  private void confirmSelection(ActionEvent e) {
    if (resultCallback != null) {
      if (resultTable.getSelectedRow() != -1) {
        Material m = (Material) resultTable.getModel().getValueAt(resultTable.getSelectedRow(), 0);

        resultCallback.acao(m);
      }
      else
        resultCallback.acao(null);
    }
    selectionMade = true;
    closeDialog();
  }

  /**
   * Same effect as the OK button, whose caption names F5.
   */
  protected void eventoF5() {

    confirmSelection(null);
  }

  private void initComponents() {
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    contentPanel = new JPanel();
    centerPanel = new JPanel();
    formPanel = new JPanel();
    topSeparator = new JSeparator();
    searchLabel = new JLabel();
    searchField = new JTextField();
    criteriaLabel = new JLabel();
    criteriaCombo = new JComboBox();
    scrollPane = new JScrollPane();
    resultTable = new JTable();
    footerPanel = new JPanel();
    okButton = new JButton();
    bottomSeparator = new JSeparator();
    progressBar = new JProgressBar();
    headerPanel = new JPanel();
    titleLabel = new JLabel();
    iconLabel = new JLabel();

    // Closing disposes the dialog, which triggers windowClosed and, without a confirmation, the
    // null callback.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Busca");
    addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent evt) {
        onWindowClosed(evt);
      }

      public void windowActivated(WindowEvent evt) {
        onWindowActivated(evt);
      }
    });

    // Each time the dialog is shown, focus goes to the search field so typing and arrow keys reach
    // handleKeyPressed.
    addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent evt) {
        focusSearchField(evt);
      }
    });

    addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent evt) {
        onFocusGained(evt);
      }
    });

    contentPanel.setLayout(new BorderLayout());

    contentPanel.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent evt) {
        onComponentShown(evt);
      }
    });

    centerPanel.setLayout(new BorderLayout());

    centerPanel.setBackground(new Color(255, 255, 255));
    formPanel.setBackground(new Color(250, 250, 250));
    topSeparator.setBackground(new Color(239, 243, 231));
    topSeparator.setForeground(new Color(183, 206, 228));
    searchLabel.setFont(new Font("Dialog", 0, 11));
    searchLabel.setText("Busca:");
    searchField.setFont(new Font("Dialog", 0, 11));
    // Keys are handled on the text field, not the table, so navigation and Enter work while
    // typing.
    searchField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        handleKeyPressed(evt);
      }

      public void keyReleased(KeyEvent evt) {
        onKeyReleased(evt);
      }
    });

    criteriaLabel.setFont(new Font("Dialog", 0, 11));
    criteriaLabel.setText("Buscar por:");
    criteriaCombo.setFont(new Font("Dialog", 0, 11));
    // Index 0 searches by code and index 1 by material. This order must match getCriteriaColumn
    // and getSearchPattern, and buscar relies on index 1.
    criteriaCombo.setModel(new DefaultComboBoxModel(new String[] {
      "C\u00f3digo", "Material"
    }));
    criteriaCombo.setSelectedIndex(1);
    resultTable.setFont(new Font("Dialog", 0, 11));
    // Placeholder model, replaced by tableModel in setupTableColumns.
    resultTable.setModel(new DefaultTableModel(new Object[][] {

    }, new String[] {

       }));
    scrollPane.setViewportView(resultTable);

    GroupLayout formPanelLayout = new GroupLayout(formPanel);
    formPanel.setLayout(formPanelLayout);
    formPanelLayout.setHorizontalGroup(
            formPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
            .add(formPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(criteriaLabel)
            .add(criteriaCombo, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(searchField, GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
            .add(searchLabel))
            .addContainerGap())
            .add(GroupLayout.TRAILING, formPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(scrollPane, GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
            .addContainerGap())
            );

    formPanelLayout.setVerticalGroup(
            formPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(formPanelLayout.createSequentialGroup()
            .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(criteriaLabel)
            .add(searchLabel))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(criteriaCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(searchField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(scrollPane, GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
            .addContainerGap())
            );

    centerPanel.add(formPanel, "Center");

    contentPanel.add(centerPanel, "Center");

    footerPanel.setBackground(new Color(237, 237, 237));
    okButton.setFont(new Font("Dialog", 0, 11));
    okButton.setMnemonic(KeyEvent.VK_O);
    okButton.setText("F5 - Ok");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        confirmSelection(evt);
      }
    });

    bottomSeparator.setBackground(new Color(238, 238, 238));
    bottomSeparator.setForeground(new Color(183, 206, 228));
    // Indeterminate and hidden until a search thread shows it.
    progressBar.setIndeterminate(true);
    progressBar.setVisible(false);
    GroupLayout footerPanelLayout = new GroupLayout(footerPanel);
    footerPanel.setLayout(footerPanelLayout);
    footerPanelLayout.setHorizontalGroup(
            footerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, footerPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(progressBar, GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(okButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
            .addContainerGap())
            .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
            );

    footerPanelLayout.setVerticalGroup(
            footerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(footerPanelLayout.createSequentialGroup()
            .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(footerPanelLayout.createParallelGroup(GroupLayout.TRAILING)
            .add(progressBar, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
            .add(okButton))
            .addContainerGap())
            );

    contentPanel.add(footerPanel, "Last");

    headerPanel.setBackground(new Color(255, 255, 255));
    headerPanel.setPreferredSize(new Dimension(100, 65));
    titleLabel.setFont(new Font("Dialog", 1, 14));
    titleLabel.setText("Busca de materiais");
    // The icon is loaded from the classpath, so the image must be present at this resource path.
    iconLabel.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));
    GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
    headerPanel.setLayout(headerPanelLayout);
    headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(titleLabel)
            .addPreferredGap(LayoutStyle.RELATED, 235, Short.MAX_VALUE)
            .add(iconLabel, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
            );

    headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(iconLabel, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(headerPanelLayout.createSequentialGroup()
            .add(23, 23, 23)
            .add(titleLabel)
            .addContainerGap(23, Short.MAX_VALUE))
            );

    contentPanel.add(headerPanel, "North");

    getContentPane().add(contentPanel, "Center");

    pack();
  }// </editor-fold>//GEN-END:initComponents

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JSeparator bottomSeparator;
  private JPanel centerPanel;
  /**
   * The selected index picks both the queried column and the form of the pattern.
   */
  private JComboBox criteriaCombo;
  private JLabel criteriaLabel;
  private JPanel contentPanel;
  private JPanel footerPanel;
  private JPanel formPanel;
  private JPanel headerPanel;
  private JLabel iconLabel;
  private JButton okButton;
  /**
   * Shown and hidden from the worker through the event queue, and hidden directly on cancel.
   */
  private JProgressBar progressBar;
  /**
   * Its model is tableModel once setupTableColumns has run.
   */
  private JTable resultTable;
  private JScrollPane scrollPane;
  private JTextField searchField;
  private JLabel searchLabel;
  private JSeparator topSeparator;
  private JLabel titleLabel;
  // End of variables declaration//GEN-END:variables
  
}
