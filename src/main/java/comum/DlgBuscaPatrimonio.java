/*
 * Modal search window that lists asset records (plate, material name, sector name) for one stock
 * id and one organ id, filtered by a prefix typed into a text field and matched against the column
 * picked in a combo, and hands the chosen record to a Callback. Pressing Enter in the field, or
 * calling buscar, runs startSearch: it cancels any running worker, clears the table and starts a
 * new thread that runs a parameterized query and posts each row to the event thread as a
 * Patrimonio in column 0. Confirming through the OK button, F5 or the single-hit shortcut in
 * buscar passes the selected Patrimonio, or null, to the callback, marks the dialog confirmed and
 * disposes it. Closing without confirming passes null instead. The searchThread field is written
 * by both the event thread and the worker, and each worker carries its own cancel flag.
 */
package comum;

import componente.HotkeyDialog;
import componente.Util;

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

public class DlgBuscaPatrimonio extends HotkeyDialog {

    /**
     * Receives the chosen Patrimonio, or null when nothing was picked; when this is null,
     * confirming only closes the dialog.
     */
    private Callback callback;
    /**
     * Set to true by handleKeyPress on Enter, Down and Up.
     */
    private boolean keyNavigated = false;
    /**
     * Set by confirmSelection before it disposes, so onWindowClosed knows the caller was already
     * answered and does not send a second, null result.
     */
    private boolean confirmed = false;
    /**
     * Backs the table once initTable has run: column 0 holds the Patrimonio object itself, column
     * 1 its material name and column 2 its sector name.
     */
    private EddyTableModel tableModel = new EddyTableModel();
    /**
     * Bound as the second query parameter (T.ID_ORGAO).
     */
    private String orgaoId;

    // Conexão com banco
    private Connection connection;
    /**
     * The running worker, or null when none runs; it is cleared by the worker's interrupt override
     * and at the end of run when it is still the current search.
     */
    private Thread searchThread = null;

    /**
     * Bound as the first query parameter (T.ID_ESTOQUE).
     */
    private int estoqueId;

    private void closeDialog() {
        // Disposing fires windowClosed, so onWindowClosed also runs after this call.
        dispose();
    }

    /*
     * EVENTOS DA TABELA
     */
    private void initTable() {
        // Cria as colunas
        EddyTableModel.Column column;
        // Coluna 1
        column = new EddyTableModel.Column();
        column.setColumn("Placa");
        column.setAlign(SwingConstants.CENTER);
        // The cells of this column are Patrimonio objects, whose toString returns the plate.
        column.setDataType(java.sql.Types.NUMERIC);
        tableModel.addColumn(column);
        // Coluna 2
        column = new EddyTableModel.Column();
        column.setColumn("Patrimônio");
        column.setAlign(SwingConstants.LEFT);
        column.setDataType(java.sql.Types.VARCHAR);
        tableModel.addColumn(column);
        // Coluna 3
        column = new EddyTableModel.Column();
        column.setColumn("Setor");
        column.setAlign(SwingConstants.LEFT);
        column.setDataType(java.sql.Types.VARCHAR);
        tableModel.addColumn(column);
        
        // Replaces the empty placeholder model set in initComponents, so this must run after
        // initComponents has created the table.
        table.setModel(tableModel);
        
        // Define os renderizadores e tamanho das colunas
        int widths[] = {100, 300, 300};
        TableColumn col;
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            col = table.getColumnModel().getColumn(i);
            col.setCellRenderer(new EddyTableCellRenderer());
            col.setPreferredWidth(widths[i]);
        }
    }

    /**
     * Construtor
     * @param con Conexão com o banco de dados
     * @param listener Método a ser chamado quando o usuário aperta o botão.
     * @param orgaoId Considera somente os materiais de um determinado órgão.
     */
    public DlgBuscaPatrimonio(Connection con, Callback listener, String orgaoId, int estoqueId) {

        super(null, true);

        this.connection = con;
        this.orgaoId = orgaoId;
        this.estoqueId = estoqueId;

        // Creates every component used below, so it must come before setSize and initTable.
        initComponents();

        // Overrides the size chosen by the pack call at the end of initComponents.
        this.setSize(600, 400);
        
        // Guarda o listener
        this.callback = listener;
        this.centralizar();
        
        initTable();
    }

    // Retorna a coluna de desejada
    private String getSearchColumn() {
        // Maps the combo index to a column under the query's aliases, in the combo's order Placa,
        // Nome, Setor. The returned text is pasted into the SQL rather than bound, so its value
        // comes only from this fixed set.
        switch (searchCombo.getSelectedIndex()) {
            case 0: return "T.PLACA";
            case 1: return "M.NOME";
            case 2: return "S.NOME";
            default: return null;
        }
    }

    // Retorna o valor que deseja buscar
    private String getSearchValue() {
        // All three cases build the same pattern: the typed text in upper case plus '%', which
        // together with UPPER(column) gives a case-insensitive prefix match. For example "mesa"
        // becomes "MESA%" and matches "MESA DE REUNIAO"; an empty field gives "%", which matches
        // every row.
        switch (searchCombo.getSelectedIndex()) {
            case 0: return searchField.getText().toUpperCase() + '%';
            case 1: return searchField.getText().toUpperCase() + '%';
            case 2: return searchField.getText().toUpperCase() + '%';
            default: return null;
        }
    }

    /**
     * Searches by material name on behalf of a caller, blocking until the worker has read every
     * row. If exactly one record comes back it is chosen at once and the dialog is never shown;
     * with zero or several matches the dialog is shown so the user can pick.
     */
    public void buscar(String nomeMaterial) {
        searchCombo.setSelectedIndex(1);
        searchField.setText(nomeMaterial);
        startSearch();
        // Copied to a local because the worker sets searchThread to null when it ends, possibly
        // before join is reached.
        Thread t = searchThread;
        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status that join cleared, so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
        // as linhas entram no modelo pela fila de eventos: contar depois delas
        SwingUtilities.invokeLater(() -> {
            if (tableModel.getRowCount() == 1) {

                // Seleciona o primeiro item da tabela
                table.setRowSelectionInterval(0, 0);
                // Answers the callback with the single row and disposes the dialog.
                confirmSelection((java.awt.event.ActionEvent) null);

            } else {
                setVisible(true);
            }
        });
    }

    /*****************************************************************************
     *                             EVENTOS                                       *
     *****************************************************************************/
    // Busca o patrimônio
    private void startSearch() {
        // Interrompe a thread de busca anterior
        if (searchThread != null) {
            // The override below sets that worker's cancel flag, so its loop stops and its row
            // tasks still waiting in the event queue add nothing to the table cleared next.
            searchThread.interrupt();
        }
        // Rows are cleared before the new worker starts so results of two searches never mix;
        // listeners are told of the change at the end of this method.
        tableModel.clearRows(false);
        
        // Nova thread de busca
        searchThread = new Thread() {
            // Cancel flag for this search alone; volatile because interrupt() writes it on the
            // event thread while the worker loop and the queued row tasks read it.
            private volatile boolean interrupted = false;
            public void run() {
                // run executes on the worker thread, so every change to Swing components goes
                // through invokeLater.
                SwingUtilities.invokeLater(() -> progressBar.setVisible(true));
                String sql;

                // Monta a expressão SQL
                sql = " SELECT DISTINCT " +
                        "T.PLACA, " +
                        "M.NOME, " +
                        "S.NOME, " +
                        "T.ID_SETOR, " +
                        "T.CONSERVACAO " +
                        "FROM PATRIMONIO_TOMBAMENTO T " +
                        " INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = T.ID_MATERIAL " +
                        " INNER JOIN ESTOQUE_SALDO SA ON SA.ID_MATERIAL = M.ID_MATERIAL " +
                        " INNER JOIN PATRIMONIO_SETOR S ON S.ID_SETOR = T.ID_SETOR " +
                        " WHERE " +
                        "T.ATIVO IN ('A', 'B') " +
                        "AND T.ID_ESTOQUE = ? " +
                        "AND T.ID_ORGAO = ?" +
                        " AND UPPER(" + getSearchColumn() + ")" +
                        " LIKE ?";
                // Rows reach the table in this order, since each one is queued to the event thread
                // as it is read.
                sql += " ORDER BY M.NOME";
                try {
                    // Executa o SQL
                    PreparedStatement stmt = connection.prepareStatement(sql);
                    stmt.setInt(1, estoqueId);
                    stmt.setString(2, orgaoId);
                    stmt.setString(3, getSearchValue());
                    ResultSet rset = stmt.executeQuery();

                    // Percorre o resultset
                    while (rset.next() && !interrupted) {
                        // A new object per row is needed because the queued task below captures
                        // it; sharing one object would make all pending tasks show the last row
                        // read.
                        Patrimonio p = new Patrimonio();
                        p.setPlaca(rset.getString(1));
                        p.setNome(rset.getString(2));
                        // setor receives column 4, the sector id, while nomeSetor below receives
                        // column 3, the sector name shown in the table.
                        p.setSetor(rset.getString(4));
                        p.setConservacao(rset.getString(5));
                        
                        p.setNomeSetor(rset.getString(3));

                        // Insere na tabela, na thread de eventos, se a busca nao foi trocada por outra
                        SwingUtilities.invokeLater(() -> {
                            // Drops rows that were queued before this search was cancelled.
                            if (interrupted) {
                                return;
                            }
                            EddyTableModel.Row row = tableModel.addRow(false);
                            row.setCellData(0, p);
                            row.setCellData(1, p.getNome());
                            row.setCellData(2, p.getNomeSetor());
                            // Index of the row just appended; the third row added gives 3 - 1 = 2,
                            // and only that one row is announced as inserted.
                            int linha = tableModel.getRowCount() - 1;
                            tableModel.fireTableRowsInserted(linha, linha);
                        });
                    }
                    // Closing the statement also closes its result set, as JDBC requires.
                    rset.getStatement().close();

                } catch (SQLException e) {
                    // The unchecked exception ends the worker; the finally block still hides the
                    // progress bar.
                    throw new RuntimeException(e);
                } finally {
                    SwingUtilities.invokeLater(() -> progressBar.setVisible(false));
                }

                // Clears the field only if no newer search has replaced this worker, so a
                // finishing old worker cannot erase the reference to the current one.
                if (searchThread == this) {
                    searchThread = null;
                }
            }

            // Called from startSearch and onWindowClosed on the event thread; it detaches this
            // worker, sets the flag read by the loop and the queued row tasks, hides the progress
            // bar and then sets the thread's own interrupt status.
            public void interrupt() {
                searchThread = null;
                interrupted = true;
                progressBar.setVisible(false);
                super.interrupt();
            }
        };

        // Começa a busca
        searchThread.start();

        // Notifies the table of the rows removed by clearRows above.
        tableModel.fireTableDataChanged();
    }

    protected void eventoF5() {
        // Takes the same path as the OK button, whose label advertises F5.
        confirmSelection((java.awt.event.ActionEvent) null);
    }

    /*****************************************************************************
     *                             CLASSES                                       *
     *****************************************************************************/
    /**
     * Classe que representa o patrimônio a ser retornado
     */
    public class Patrimonio {

        /**
         * Read as text from T.PLACA even though column 0 is declared NUMERIC.
         */
        private String placa;
        private String nome;
        /**
         * Holds the sector id from T.ID_SETOR; the sector name is kept in nomeSetor.
         */
        private String setor;
        private String conservacao;

        private String nomeSetor;
        
        public String getPlaca() {
            return placa;
        }
        
        public void setPlaca(String placa) {
            this.placa = placa;
        }
        
        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }
        
        public String getSetor() {
            return setor;
        }

        public void setSetor(String setor) {
            this.setor = setor;
        }
        
        public String getConservacao() {
            return conservacao;
        }

        public void setConservacao(String conservacao) {
            this.conservacao = conservacao;
        }
        
        public String getNomeSetor() {
            return nomeSetor;
        }

        public void setNomeSetor(String nomeSetor) {
            this.nomeSetor = nomeSetor;
        }

        public String toString() {
            // Plate text, which is what column 0 displays for this object.
            return getPlaca();
        }
    }

    /**
     * acao receives the selected record, or null when the user confirms with no row selected or
     * closes the window without confirming.
     */
    public static abstract class Callback {

        public abstract void acao(Patrimonio obj);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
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

        // Closing from the window frame disposes the dialog, so windowClosed fires and
        // onWindowClosed can answer the callback with null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(java.awt.event.WindowEvent evt) {
                onWindowActivated(evt);
            }
            public void windowClosed(java.awt.event.WindowEvent evt) {
                onWindowClosed(evt);
            }
        });
        // Each time the dialog is shown, focus goes to the search field so the user can type at
        // once.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                focusSearchField(evt);
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onFocusGained(evt);
            }
        });

        mainPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                onPanelShown(evt);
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
        // Enter, Up and Down are handled while the text field has focus, so the user can search
        // and move through the results without leaving it.
        searchField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                handleKeyPress(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onKeyReleased(evt);
            }
        });

        searchByLabel.setFont(new java.awt.Font("Dialog", 0, 11));
        searchByLabel.setText("Buscar por:");
        searchCombo.setFont(new java.awt.Font("Dialog", 0, 11));
        // The order of these options must match the index cases in getSearchColumn and
        // getSearchValue.
        searchCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Placa", "Nome", "Setor" }));
        table.setFont(new java.awt.Font("Dialog", 0, 11));
        // Placeholder model, replaced by initTable once this method returns.
        table.setModel(new javax.swing.table.DefaultTableModel(
                new Object [][] {

                },
                new String [] {

                }
        ));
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
        // Indeterminate and hidden until a worker starts; it is toggled from the worker through
        // invokeLater.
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
        titleLabel.setText("Busca de patrimônios");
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

        // Sizes the window to its contents; the constructor then overrides this with setSize.
        pack();
    }//GEN-END:initComponents

    private void focusSearchField(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_focusSearchField
        // Dá foco no campo de busca
        searchField.requestFocus();
    }//GEN-LAST:event_focusSearchField

    private void onPanelShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_onPanelShown
    }//GEN-LAST:event_onPanelShown

    private void onFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_onFocusGained
    }//GEN-LAST:event_onFocusGained

    /**
     * Enter starts a new search; Down and Up move the selection by one row and stay within bounds.
     * With no selection getSelectedRow returns -1, so Down selects row 0, while Up computes -2 and
     * is ignored.
     */
    private void handleKeyPress(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_handleKeyPress
        //
        // Eventos enquanto o campo contendo a String para busca tiver foco
        //

        int row = -1;
        // Verifica a tecla pressionada
        switch (evt.getKeyCode()) {
            case java.awt.event.KeyEvent.VK_ENTER: {
                keyNavigated = true;
                startSearch();
                break;
            }
            case java.awt.event.KeyEvent.VK_DOWN: {
                // Desce uma linha na tabela
                if (table.getModel().getRowCount() != 0) {
                    // Seta a nova linha selecionada
                    row = table.getSelectedRow() + 1;
                    if (row < table.getModel().getRowCount()) {
                        table.setRowSelectionInterval(row, row);
                    }
                }

                keyNavigated = true;
                break;
            }
            case java.awt.event.KeyEvent.VK_UP: {
                // Sobe uma linha na tabela
                if (table.getModel().getRowCount() != 0) {
                    // Seta a nova linha selecionada
                    row = table.getSelectedRow() - 1;
                    if (row >= 0) {
                        table.setRowSelectionInterval(row, row);
                    }
                }

                keyNavigated = true;
                break;
            }
            default:
                break;
        }

        // Movimenta a scroll bar e garante que quem está selecionado está sendo mostrado
        if (row != -1) {
            // Scrolls the table so the row just selected comes into view.
            Rectangle coords = table.getCellRect(row, row, true);
            table.scrollRectToVisible(coords);
        }
    }//GEN-LAST:event_handleKeyPress

    private void onKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onKeyReleased
    }//GEN-LAST:event_onKeyReleased

    private void onWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_onWindowClosed
        // Stop thread de busca
        if (callback != null && !confirmed) {
            callback.acao(null);
        }
        if (searchThread != null) {
            // Stops a search still running, so its pending rows are dropped.
            searchThread.interrupt();
        }
    }//GEN-LAST:event_onWindowClosed

    private void onWindowActivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_onWindowActivated
    }//GEN-LAST:event_onWindowActivated

    private void confirmSelection(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeDialog
        // Seta o objeto a ser retornado
        if (callback != null) {

            // Column 0 of the selected row holds the Patrimonio object built by the worker, not a
            // plain value.
            if (table.getSelectedRow() != -1) {
                // Retorna o patrimônio selecionado
                Patrimonio s = (Patrimonio) table.getModel().getValueAt(table.getSelectedRow(), 0);
                callback.acao(s);
            } else {
                // Avisa que não foi selecionado nenhum patrimônio
                callback.acao(null);
            }
        }
        // Set even when there is no callback, and before disposing, because disposing runs
        // onWindowClosed, which would otherwise send a second, null answer.
        confirmed = true;
        closeDialog();
    }//GEN-LAST:event_closeDialog

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JPanel footerPanel;
    private javax.swing.JPanel formPanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton okButton;
    /**
     * Visible only while a search worker is running.
     */
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JScrollPane scrollPane;
    /**
     * Its selected index drives getSearchColumn and getSearchValue.
     */
    private javax.swing.JComboBox searchCombo;
    private javax.swing.JTextField searchField;
    private javax.swing.JLabel searchByLabel;
    private javax.swing.JLabel searchLabel;
    /**
     * Gets its model from initTable; its selected row is what confirmSelection returns.
     */
    private javax.swing.JTable table;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JSeparator topSeparator;
    // End of variables declaration//GEN-END:variables

}
