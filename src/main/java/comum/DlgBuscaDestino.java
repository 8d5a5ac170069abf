/*
 * Shows a search dialog that lists the destinations linked to one stock location, filtered by a
 * case-insensitive prefix on either the code or the name, and hands the chosen row to a Callback.
 * The constructor builds the components, sets up a two-column model and runs a first search with
 * an empty filter, which lists every destination of that location. Each search runs its query on a
 * background thread that posts rows to the shared table model on the event thread. A new search
 * interrupts the previous thread, and that thread's queued rows are then dropped. Enter searches,
 * the arrow keys move the selection, and F5 or Ok confirms; closing the window without confirming
 * calls the callback with null.
 */
package comum;

import componente.Acesso;
import componente.HotkeyDialog;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Rectangle;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * Busca de destinos (ESTOQUE_DESTINO) de um almoxarifado, usada por Funcao.buscarDestino.
 * Devolve o destino escolhido pelo callback, ou null quando o usuário cancela.
 */
public class DlgBuscaDestino extends HotkeyDialog {

    /**
     * May be null; confirmSelection and onWindowClosed both check it before calling acao.
     */
    private Callback callback;
    /**
     * Set by confirmSelection before the window is disposed, so the windowClosed handler does not
     * call the callback a second time with null.
     */
    private boolean confirmed = false;
    /**
     * Written only on the event thread: by startSearch directly and by the rows that the search
     * thread posts with invokeLater.
     */
    private EddyTableModel tableModel = new EddyTableModel();

    // Conexão com banco
    private Connection connection;
    /**
     * The search now running. The overridden interrupt() clears it, and the thread clears it when
     * it ends, but only if no newer search has replaced it.
     */
    private Thread searchThread = null;

    /**
     * Bound as the first query parameter, so only destinations linked to this location through
     * ESTOQUE_DESTINO_ALMOXARIFADO are listed.
     */
    private int estoqueId;

    private void closeDialog() {
        dispose();
    }

    /**
     * Column 0 holds the whole Destino object, which confirmSelection casts back, and column 1
     * holds the name.
     */
    private void initTable() {
        EddyTableModel.Column column;
        column = new EddyTableModel.Column();
        column.setColumn("Código");
        column.setAlign(SwingConstants.CENTER);
        column.setDataType(java.sql.Types.NUMERIC);
        tableModel.addColumn(column);
        column = new EddyTableModel.Column();
        column.setColumn("Destino");
        column.setAlign(SwingConstants.LEFT);
        column.setDataType(java.sql.Types.VARCHAR);
        tableModel.addColumn(column);

        table.setModel(tableModel);

        // One width per column added above; adding a column without widening this array makes
        // widths[i] throw in the loop below.
        int widths[] = {80, 420};
        TableColumn col;
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            col = table.getColumnModel().getColumn(i);
            col.setCellRenderer(new EddyTableCellRenderer());
            col.setPreferredWidth(widths[i]);
        }
    }

    /**
     * Construtor
     * @param acesso Acesso ao banco de dados
     * @param listener Método a ser chamado quando o usuário confirma ou cancela.
     * @param titulo Título da janela.
     * @param estoqueId Considera somente os destinos deste almoxarifado.
     */
    public DlgBuscaDestino(Acesso acesso, Callback listener, String titulo, int estoqueId) {

        super(null, true);

        // Every search, including the one started by the constructor, prepares its statement on
        // this single connection.
        this.connection = acesso.getConexao();
        this.estoqueId = estoqueId;

        // Must run first because it creates titleLabel, table and searchField, which the lines
        // below and initTable use. It also sets the default title that a non-null titulo replaces.
        initComponents();

        this.setSize(600, 400);
        if (titulo != null) {
            titleLabel.setText(titulo);
        }

        // Guarda o listener
        this.callback = listener;
        this.centralizar();

        // The table needs its model before the first search posts rows into it.
        initTable();
        // The search field is still empty, so the pattern is just "%" and every destination of the
        // location is listed by name.
        startSearch();
    }

    // Retorna a coluna de desejada
    private String getSearchColumn() {
        // Follows the order of the combo items: index 0 ("Código") casts the numeric id to text so
        // LIKE can prefix-match it, so typing 12 finds 12, 120 and 1234. Any other index,
        // including -1, searches by name.
        switch (searchCombo.getSelectedIndex()) {
            case 0: return "CAST(D.ID_DESTINO AS VARCHAR(10))";
            default: return "D.NOME";
        }
    }

    /*****************************************************************************
     *                             EVENTOS                                       *
     *****************************************************************************/
    // Busca os destinos
    private void startSearch() {
        // Interrompe a thread de busca anterior
        if (searchThread != null) {
            // Sets the old thread's flag, so it stops reading rows and drops any row it has
            // already posted but that has not yet been added.
            searchThread.interrupt();
        }
        // Runs before the new thread exists, so only rows of the new search can arrive after this
        // point.
        tableModel.clearRows(false);

        // Read on the event thread before the worker starts. Uppercasing matches the UPPER(...) in
        // the query, and the trailing % makes it a prefix match: "ala" becomes "ALA%".
        final String valor = searchField.getText().toUpperCase() + '%';
        // Only one of the two fixed expressions is placed in the SQL text; the typed value goes in
        // as parameter 2.
        final String coluna = getSearchColumn();
        searchThread = new Thread() {
            // Volatile because the worker loop and the lambdas it posts read it, while interrupt()
            // writes it from the event thread.
            private volatile boolean interrupted = false;
            public void run() {
                SwingUtilities.invokeLater(() -> progressBar.setVisible(true));
                String sql = "SELECT D.ID_DESTINO, D.NOME FROM ESTOQUE_DESTINO D " +
                        " INNER JOIN ESTOQUE_DESTINO_ALMOXARIFADO DA ON DA.ID_DESTINO = D.ID_DESTINO " +
                        " WHERE DA.ID_ESTOQUE = ? AND UPPER(" + coluna + ") LIKE ?" +
                        " ORDER BY D.NOME";
                try {
                    PreparedStatement stmt = connection.prepareStatement(sql);
                    stmt.setInt(1, estoqueId);
                    stmt.setString(2, valor);
                    ResultSet rset = stmt.executeQuery();

                    // Stops at the last row or as soon as this search is superseded or the window
                    // closes.
                    while (rset.next() && !interrupted) {
                        Destino d = new Destino();
                        d.id_destino = rset.getInt(1);
                        d.nome = rset.getString(2);

                        // a linha entra no modelo na thread de eventos, se a busca nao foi trocada por outra
                        SwingUtilities.invokeLater(() -> {
                            if (interrupted) {
                                return;
                            }
                            EddyTableModel.Row row = tableModel.addRow(false);
                            row.setCellData(0, d);
                            row.setCellData(1, d.nome);
                            // The row just added is the last one: with 3 rows, rows 2 to 2 are
                            // reported as inserted.
                            int linha = tableModel.getRowCount() - 1;
                            tableModel.fireTableRowsInserted(linha, linha);
                        });
                    }
                    // Closing the statement also closes its result set under JDBC, including when
                    // the loop ended early on interruption.
                    rset.getStatement().close();

                } catch (SQLException e) {
                    // Ends this thread only; the finally block still hides the progress bar.
                    throw new RuntimeException(e);
                } finally {
                    SwingUtilities.invokeLater(() -> progressBar.setVisible(false));
                }

                // A newer search may already have replaced this thread in the field, and that one
                // must stay referenced.
                if (searchThread == this) {
                    searchThread = null;
                }
            }

            // Called on the event thread by startSearch and onWindowClosed, so the progress bar is
            // hidden directly here rather than through invokeLater.
            public void interrupt() {
                searchThread = null;
                interrupted = true;
                progressBar.setVisible(false);
                super.interrupt();
            }
        };

        searchThread.start();

        // Tells the table about the clear right away; rows of the new search arrive later through
        // their own insert events.
        tableModel.fireTableDataChanged();
    }

    /**
     * F5 does the same as the Ok button; confirmSelection does not use the event, so null is fine.
     */
    protected void eventoF5() {
        confirmSelection((java.awt.event.ActionEvent) null);
    }

    /*****************************************************************************
     *                             CLASSES                                       *
     *****************************************************************************/
    /**
     * Destino a ser retornado
     */
    public class Destino {
        public int id_destino;
        public String nome;

        /**
         * Shown as text, a destination appears as its numeric code.
         */
        public String toString() {
            return String.valueOf(id_destino);
        }
    }

    /**
     * acao receives the chosen Destino, or null when the dialog is closed without confirming or
     * confirmed with no row selected.
     */
    public static abstract class Callback {

        public abstract void acao(Destino value);
    }

    /**
     * Wires the dialog events: closing goes to onWindowClosed, keys typed in the search field go
     * to handleKeyPress, the Ok button goes to confirmSelection, and showing the dialog focuses
     * the search field.
     */
    private void initComponents() {
        mainPanel = new javax.swing.JPanel();
        centerPanel = new javax.swing.JPanel();
        formPanel = new javax.swing.JPanel();
        topSeparator = new javax.swing.JSeparator();
        searchLabel = new javax.swing.JLabel();
        searchField = new javax.swing.JTextField();
        searchByLabel = new javax.swing.JLabel();
        searchCombo = new javax.swing.JComboBox();
        scrollPane = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        footerPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        progressBar = new javax.swing.JProgressBar();
        headerPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        iconLabel = new javax.swing.JLabel();

        // Closing from the title bar disposes the dialog, which fires windowClosed and so reaches
        // onWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                onWindowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                searchField.requestFocus();
            }
        });

        mainPanel.setLayout(new java.awt.BorderLayout());

        centerPanel.setBackground(new java.awt.Color(255, 255, 255));
        centerPanel.setLayout(new java.awt.BorderLayout());

        formPanel.setBackground(new java.awt.Color(250, 250, 250));
        topSeparator.setBackground(new java.awt.Color(239, 243, 231));
        topSeparator.setForeground(new java.awt.Color(183, 206, 228));
        searchLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        searchLabel.setText("Busca:");
        searchField.setFont(new java.awt.Font("Dialog", 0, 11));
        searchField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                handleKeyPress(evt);
            }
        });

        searchByLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        searchByLabel.setText("Buscar por:");
        searchCombo.setFont(new java.awt.Font("Dialog", 0, 11));
        // The item order must match getSearchColumn: 0 searches the code, 1 the name.
        searchCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Código", "Nome" }));
        // Name is the default, which is why the first search in the constructor filters by name.
        searchCombo.setSelectedIndex(1);
        table.setFont(new java.awt.Font("Dialog", 0, 11));
        scrollPane.setViewportView(table);

        org.jdesktop.layout.GroupLayout formPanelLayout = new org.jdesktop.layout.GroupLayout(formPanel);
        formPanel.setLayout(formPanelLayout);
        formPanelLayout.setHorizontalGroup(
                formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, topSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
                .add(formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(searchByLabel)
                .add(searchCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(searchField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
                .add(searchLabel))
                .addContainerGap())
                .add(org.jdesktop.layout.GroupLayout.TRAILING, formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
                .addContainerGap())
        );
        formPanelLayout.setVerticalGroup(
                formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(formPanelLayout.createSequentialGroup()
                .add(topSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(searchByLabel)
                .add(searchLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(formPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(searchCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(searchField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
                .addContainerGap())
        );

        centerPanel.add(formPanel, java.awt.BorderLayout.CENTER);

        mainPanel.add(centerPanel, java.awt.BorderLayout.CENTER);

        footerPanel.setBackground(new java.awt.Color(237, 237, 237));
        okButton.setFont(new java.awt.Font("Dialog", 0, 11));
        okButton.setMnemonic('O');
        okButton.setText("F5 - Ok");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmSelection(evt);
            }
        });

        bottomSeparator.setBackground(new java.awt.Color(238, 238, 238));
        bottomSeparator.setForeground(new java.awt.Color(183, 206, 228));
        // Stays hidden until a search thread shows it and is hidden again when the thread ends or
        // is interrupted.
        progressBar.setIndeterminate(true);
        progressBar.setVisible(false);
        org.jdesktop.layout.GroupLayout footerPanelLayout = new org.jdesktop.layout.GroupLayout(footerPanel);
        footerPanel.setLayout(footerPanelLayout);
        footerPanelLayout.setHorizontalGroup(
                footerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, footerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(progressBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(okButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                .add(bottomSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
        );
        footerPanelLayout.setVerticalGroup(
                footerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(footerPanelLayout.createSequentialGroup()
                .add(bottomSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(footerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(progressBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                .add(okButton))
                .addContainerGap())
        );
        mainPanel.add(footerPanel, java.awt.BorderLayout.PAGE_END);

        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));
        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        titleLabel.setText("Busca de destinos");
        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));
        org.jdesktop.layout.GroupLayout headerPanelLayout = new org.jdesktop.layout.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
                headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(titleLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 216, Short.MAX_VALUE)
                .add(iconLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 59, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        headerPanelLayout.setVerticalGroup(
                headerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(iconLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
                .add(headerPanelLayout.createSequentialGroup()
                .add(23, 23, 23)
                .add(titleLabel)
                .addContainerGap(23, Short.MAX_VALUE))
        );
        mainPanel.add(headerPanel, java.awt.BorderLayout.NORTH);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * row stays -1 for Enter, for other keys and when the table is empty, so the scroll step below
     * is skipped.
     */
    private void handleKeyPress(java.awt.event.KeyEvent evt) {
        int row = -1;
        switch (evt.getKeyCode()) {
            case java.awt.event.KeyEvent.VK_ENTER:
                startSearch();
                break;
            case java.awt.event.KeyEvent.VK_DOWN:
                if (table.getModel().getRowCount() != 0) {
                    // getSelectedRow gives -1 with no selection, so Down then selects row 0.
                    row = table.getSelectedRow() + 1;
                    if (row < table.getModel().getRowCount()) {
                        table.setRowSelectionInterval(row, row);
                    }
                }
                break;
            case java.awt.event.KeyEvent.VK_UP:
                if (table.getModel().getRowCount() != 0) {
                    row = table.getSelectedRow() - 1;
                    if (row >= 0) {
                        table.setRowSelectionInterval(row, row);
                    }
                }
                break;
            default:
                break;
        }

        // Garante que a linha selecionada está sendo mostrada
        if (row != -1) {
            Rectangle coords = table.getCellRect(row, row, true);
            table.scrollRectToVisible(coords);
        }
    }

    /**
     * Also runs after a confirmed close, which is why the confirmed flag is checked. Interrupting
     * the running search stops its queued rows from reaching the model once the dialog is gone.
     */
    private void onWindowClosed(java.awt.event.WindowEvent evt) {
        if (callback != null && !confirmed) {
            callback.acao(null);
        }
        if (searchThread != null) {
            searchThread.interrupt();
        }
    }

    private void confirmSelection(java.awt.event.ActionEvent evt) {
        if (callback != null) {
            if (table.getSelectedRow() != -1) {
                // Reads the model at the selected view row; column 0 holds the Destino placed
                // there by the search thread.
                Destino d = (Destino) table.getModel().getValueAt(table.getSelectedRow(), 0);
                callback.acao(d);
            } else {
                callback.acao(null);
            }
        }
        // Must be set before closeDialog so that onWindowClosed does not send a second, null
        // result.
        confirmed = true;
        closeDialog();
    }

    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JPanel footerPanel;
    private javax.swing.JPanel formPanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JComboBox searchCombo;
    private javax.swing.JTextField searchField;
    private javax.swing.JLabel searchByLabel;
    private javax.swing.JLabel searchLabel;
    private javax.swing.JTable table;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JSeparator topSeparator;
}
