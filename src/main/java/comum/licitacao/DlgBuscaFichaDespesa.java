/*
 * Runs a search for expense records of one id_orgao and exercicio, by code or by description
 * prefix, and hands the chosen one to a Callback. Each search runs on a worker thread that reads
 * rows from the database and posts each one to the event thread, where it enters both the table
 * model and the fichas map under the same row index. A newer search interrupts the running one,
 * whose queued rows then drop themselves, so the table fills only from the latest query. OK or F5
 * passes the selected record, or null with no selection, to the callback and disposes the dialog;
 * closing the window without OK also reports null. buscar runs a search up front and, when it
 * yields exactly one row, confirms that row without showing the dialog.
 */
package comum.licitacao;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;

/**
 * Results live in two parallel structures: tmodel for display and fichas for the objects returned.
 * runSearch clears both together, and each posted row adds to both at the same index.
 */
public class DlgBuscaFichaDespesa extends HotkeyDialog 
{

    /**
     * Receives the outcome of the dialog: the selected FichaDespesa, or null when OK is pressed
     * with no row selected or the window closes without OK.
     */
    public static abstract class Callback
    {
        public abstract void acao(FichaDespesa fd);
    }//Callback
    /**
     * May be null; every call site checks it before calling acao.
     */
    private Callback callback;
    private boolean keyNavigated = false;
    /**
     * Set by onOkPressed before disposing, so that onWindowClosed, which that dispose also
     * triggers, does not send a second null to the callback.
     */
    private boolean confirmed = false;
    private EddyTableModel tmodel = new EddyTableModel();
    private String id_orgao;
    private Connection con;
    private int exercicio;

    /**
     * One result row as handed to the callback: id_ficha_despesa from FD.ID_FICHA, nome from the
     * expense description, and recurso as ID_APLICACAO, ' - ' and the resource name, so 12 and
     * 'Saude' give '12 - Saude'.
     */
    public class FichaDespesa
    {

        public int id_ficha_despesa;
        public String nome;
        public String recurso;

    }
    /**
     * The current search worker. It is replaced on each runSearch and set to null by its interrupt
     * override, or by the worker itself when it ends while still current.
     */
    private Thread pesquisador = null;
    /**
     * Maps the Integer row index in tmodel to the FichaDespesa shown on that row; onOkPressed
     * looks it up by the table's selected row.
     */
    private Hashtable fichas = new Hashtable();
    /**
     * Gate read by setVisible together with the requested visibility.
     */
    private boolean pode_visible = true;

    /**
     * Disposing fires windowClosed, which reaches onWindowClosed.
     */
    private void close()
    {
        this.dispose();
    }

    /**
     * Installs tmodel with three columns (code, numeric and right-aligned, then description and
     * resource) and replaces the empty placeholder model from initComponents, so it must run after
     * initComponents. Accented titles are written with char codes.
     */
    private void initTabela()
    {
        EddyTableModel.Column col_id = new EddyTableModel.Column();
        col_id.setColumn("C"+(char)243+"digo");
        col_id.setAlign(javax.swing.SwingConstants.RIGHT);
        col_id.setDataType(java.sql.Types.NUMERIC);
        tmodel.addColumn(col_id);

        EddyTableModel.Column col_nome = new EddyTableModel.Column();
        col_nome.setColumn("Descri"+(char)231+""+(char)227+"o");
        col_nome.setAlign(javax.swing.SwingConstants.LEFT);
        col_nome.setDataType(java.sql.Types.VARCHAR);
        tmodel.addColumn(col_nome);

        EddyTableModel.Column col_res = new EddyTableModel.Column();
        col_res.setColumn("Recurso");
        col_res.setAlign(javax.swing.SwingConstants.LEFT);
        col_res.setDataType(java.sql.Types.VARCHAR);
        tmodel.addColumn(col_res);


        table.setModel(tmodel);

        // Preferred widths by column index; the loop below indexes this array up to the column
        // count, so it needs one entry for each column added above.
        int[] tam = new int[]
        {
            80,
            300,
            100
        };
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
        {
            table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            table.getColumnModel().getColumn(i).setPreferredWidth(tam[i]);
        }


    }

    /**
     * Order matters: initComponents creates the widgets the later calls configure, setSize
     * overrides the size from pack before centralizar positions the dialog, and initTabela swaps
     * in the real model. The dialog is not shown here; showing is left to setVisible or buscar.
     */
    public DlgBuscaFichaDespesa(Connection con, String id_orgao, Callback cb, String id_licitacao, String titulo, int id_exercicio)
    {
        super(null, true);
        this.id_orgao = id_orgao;
        this.con = con;
        initComponents();
        // Index 1 is description, so searches default to a name prefix.
        searchCombo.setSelectedIndex(1);
        this.setSize(600, 400);
        this.callback = cb;
        super.centralizar();
        exercicio = id_exercicio;
        initTabela();
        labTitulo.setText(titulo);



    }

    /**
     * Only ever shows the dialog: a call with false, or any call while pode_visible is false, does
     * nothing, so the dialog goes away through close and dispose instead.
     */
    @Override
    public void setVisible(boolean vis)
    {

        if (vis && pode_visible)
        {
            super.setVisible(true);
        }



    }

    /**
     * Column placed inside UPPER(...) LIKE in the query, chosen by the combo index: 0 gives the
     * code, 1 the description; any other index yields null.
     */
    private String getSearchField()
    {
        switch (searchCombo.getSelectedIndex())
        {
            case 0:
                return "FD.ID_FICHA";


            case 1:
                return "cd.nome";

            default:
                return null;
        }

    }

    /**
     * Right-hand side of the LIKE, matching getSearchField. For code it is the text through
     * Util.parseSqlInt. For description it is the text upper-cased with a trailing % and passed to
     * Util.quotarStr, so typing 'agua' matches descriptions starting with 'AGUA'.
     */
    private String getSearchValue()
    {
        switch (searchCombo.getSelectedIndex())
        {
            case 0:
                return Util.parseSqlInt(searchField.getText());


            case 1:
                return Util.quotarStr(searchField.getText().toUpperCase() + '%');

            default:
                return null;
        }

    }

    /**
     * Searches by description for texto and waits for the worker to finish, then decides on the
     * event thread. Exactly one row is selected and confirmed through onOkPressed, so the callback
     * gets it without the dialog appearing; zero or several rows show the dialog so the user can
     * choose.
     */
    public void buscar(String texto)
    {
        searchCombo.setSelectedIndex(1);
        searchField.setText(texto);
        runSearch();
        // Read into a local because the worker sets pesquisador to null when it ends, which could
        // happen between the null check and join.
        Thread busca = pesquisador;
        if (busca != null)
        {
            try
            {
                // Once join returns, the worker has queued every one of its row tasks, so the task
                // queued below runs after all of them on the event queue.
                busca.join();
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt status that the InterruptedException cleared and goes on
                // to the count without waiting further.
                Thread.currentThread().interrupt();
            }
        }

        // as linhas entram no modelo pela fila de eventos: contar depois delas
        SwingUtilities.invokeLater(() ->
        {
            // With one row, select it so that onOkPressed finds it at index 0 in fichas.
            if (tmodel.getRowCount() == 1)
            {
                table.setRowSelectionInterval(0, 0);
                this.onOkPressed(null);
            }
            else
            {
                this.setVisible(true);
            }
        });
    }

    /**
     * Replaces any running search: the old worker is interrupted, the table and fichas are
     * emptied, and a new worker is started; fireTableDataChanged then tells the table about the
     * cleared rows.
     */
    private void runSearch()
    {

        if (pesquisador != null)
        {
            // The override below raises the old worker's flag, so its loop stops and any of its
            // rows still queued on the event thread discard themselves.
            pesquisador.interrupt();
        }

        // Cleared before the new worker starts, so its first row takes index 0 in both tmodel and
        // fichas.
        tmodel.clearRows(false);
        fichas.clear();

        pesquisador = new Thread()
        {

            // Stop flag for this worker. It is volatile because interrupt sets it on the caller's
            // thread while run and the queued row tasks read it on other threads.
            volatile boolean interrupted = false;

            @Override
            public void run()
            {
                SwingUtilities.invokeLater(() -> progressBar.setVisible(true));
                // The INNER JOIN drops fichas with no matching resource, while the LEFT JOIN keeps
                // those with no expense row when searching by code. The WHERE combines the chosen
                // field and value with id_orgao and exercicio, and rows come sorted by
                // description.
                String sql = " SELECT FD.ID_FICHA, CD.NOME, FD.ID_APLICACAO||' - '||CR.NOME "
                        + "  FROM CONTABIL_FICHA_DESPESA FD "
                        + " LEFT JOIN CONTABIL_DESPESA CD ON FD.ID_REGDESPESA=CD.ID_REGDESPESA "
                        + " INNER JOIN CONTABIL_RECURSO CR ON CR.ID_RECURSO = FD.ID_APLICACAO "
                        + " WHERE UPPER(" + getSearchField() + ") LIKE " + getSearchValue()
                        + " AND FD.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND FD.ID_EXERCICIO=" + exercicio;
                sql += "\nORDER BY CD.NOME";

                try
                {
                    Statement s = con.createStatement();
                    ResultSet rs = s.executeQuery(sql);


                    // Stops reading as soon as this worker is interrupted, leaving the remaining
                    // rows unread.
                    while (rs.next() && !interrupted)
                    {
                        // A new object for each row, captured by the task below and only read
                        // after it has been queued.
                        FichaDespesa ficha = new FichaDespesa();
                        ficha.id_ficha_despesa = rs.getInt(1);
                        ficha.nome = rs.getString(2);
                        ficha.recurso = rs.getString(3);

                        // a linha entra no modelo na thread de eventos, se a busca nao foi trocada por outra
                        SwingUtilities.invokeLater(() ->
                        {
                            if (interrupted)
                            {
                                return;
                            }
                            EddyTableModel.Row row = tmodel.addRow(false);
                            row.setCellData(0, ficha.id_ficha_despesa);
                            row.setCellData(1, ficha.nome);
                            row.setCellData(2, ficha.recurso);

                            // The index of the row just added keys fichas, and it is the same
                            // index the table reports as selected, so onOkPressed can map a
                            // selection back to this object.
                            fichas.put(tmodel.getRowCount() - 1, ficha);
                            int ultima_linha = tmodel.getRowCount() - 1;
                            // Notifies the table of only the one new row, so the table grows as
                            // results arrive.
                            tmodel.fireTableRowsInserted(ultima_linha, ultima_linha);
                        });



                    }//while
                    // Closing the statement also closes its result set.
                    rs.getStatement().close();

                }
                catch (SQLException erro)
                {

                    // A database error ends the worker with an unchecked exception; the finally
                    // block still hides the progress bar, but the reset of pesquisador below is
                    // not reached.
                    throw new RuntimeException(erro);
                }
                finally
                {
                    // Hides the bar on the event thread however the query ended.
                    SwingUtilities.invokeLater(() -> progressBar.setVisible(false));
                }

                // Clears the field only if no newer search has taken over, so a replaced worker
                // never clears the field for its successor.
                if (pesquisador == this)
                {
                    pesquisador = null;
                }
            }//run

            // Called by runSearch on the outgoing worker: it clears pesquisador, raises the stop
            // flag and hides the progress bar, then does the standard Thread interrupt.
            @Override
            public void interrupt()
            {
                pesquisador = null;
                interrupted = true;
                progressBar.setVisible(false);
                super.interrupt();
            }
        };//Thread
        pesquisador.start();

        // Tells the table about the rows cleared above.
        tmodel.fireTableDataChanged();
    }//runSearch

    /**
     * Same action as the OK button, whose label names F5.
     */
    protected void eventoF5()
    {
        this.onOkPressed(null);
    }

    /**
     * Builds the widgets and layout: a header with title and icon at the top; the search label,
     * combo and field above the scrolling table in the middle; the progress bar and OK button at
     * the bottom. Listeners route window, focus and key events to the handlers below, and pack
     * sets an initial size that the constructor then overrides.
     */
    private void initComponents()
    {
        mainPanel = new javax.swing.JPanel();
        contentPanel = new javax.swing.JPanel();
        formPanel = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        searchLabel = new javax.swing.JLabel();
        searchField = new javax.swing.JTextField();
        searchByLabel = new javax.swing.JLabel();
        searchCombo = new javax.swing.JComboBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        progressBar = new javax.swing.JProgressBar();
        headerPanel = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        lb_logo = new javax.swing.JLabel();

        // Closing the window disposes it, which fires windowClosed and so the null callback in
        // onWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                focusSearchField(evt);
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                onFocusGained(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowActivated(java.awt.event.WindowEvent evt)
            {
                onWindowActivated(evt);
            }

            public void windowClosed(java.awt.event.WindowEvent evt)
            {
                onWindowClosed(evt);
            }
        });

        mainPanel.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentShown(java.awt.event.ComponentEvent evt)
            {
                onPanelShown(evt);
            }
        });

        mainPanel.setLayout(new java.awt.BorderLayout());

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));
        contentPanel.setLayout(new java.awt.BorderLayout());

        formPanel.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        searchLabel.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        searchLabel.setText("Busca:");

        searchField.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        searchField.addKeyListener(new java.awt.event.KeyAdapter()
        {
            // Only Enter, checked in onEnterKey, starts a search; typing alone does not run one.
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                onEnterKey(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt)
            {
                onKeyReleased(evt);
            }
        });

        searchByLabel.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        searchByLabel.setText("Buscar por:");

        searchCombo.setBackground(new java.awt.Color(250, 250, 255));
        searchCombo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        searchCombo.setForeground(new java.awt.Color(0, 0, 102));
        // Order matches the indexes in getSearchField and getSearchValue: 0 for code, 1 for
        // description.
        searchCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[]
        {
            "C"+(char)243+"digo", "Descri"+(char)231+""+(char)227+"o"
        }));

        // Empty placeholder that initTabela replaces with tmodel.
        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object[][]
            {

            },
            new String []
            {

            }
        ));
        jScrollPane1.setViewportView(table);

        GroupLayout formPanelLayout = new GroupLayout(formPanel);
        formPanel.setLayout(formPanelLayout);
        formPanelLayout.setHorizontalGroup(
            formPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE)
            .add(formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(searchByLabel)
                    .add(searchCombo, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(searchField, GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
                    .add(searchLabel))
                .addContainerGap())
            .add(formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE)
                .addContainerGap())
        );
        formPanelLayout.setVerticalGroup(
            formPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(formPanelLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(searchByLabel)
                    .add(searchLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(searchCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(searchField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
                .addContainerGap())
        );

        contentPanel.add(formPanel, java.awt.BorderLayout.CENTER);

        mainPanel.add(contentPanel, java.awt.BorderLayout.CENTER);

        buttonPanel.setBackground(new java.awt.Color(237, 237, 237));

        okButton.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        okButton.setMnemonic(KeyEvent.VK_O);
        okButton.setText("F5 - Ok");
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onOkPressed(evt);
            }
        });

        bottomSeparator.setBackground(new java.awt.Color(238, 238, 238));
        bottomSeparator.setForeground(new java.awt.Color(183, 206, 228));

        // Indeterminate, and hidden until a worker shows it at the start of its query.
        progressBar.setIndeterminate(true);
        progressBar.setVisible(false);

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .add(progressBar, GroupLayout.PREFERRED_SIZE, 312, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 12, Short.MAX_VALUE)
                .add(okButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE)
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(buttonPanelLayout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(okButton)
                        .addContainerGap())
                    .add(buttonPanelLayout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(progressBar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())))
        );

        mainPanel.add(buttonPanel, java.awt.BorderLayout.PAGE_END);

        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        headerPanel.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("Busca de Fichas de Despesa");

        // Loads the icon from the classpath.
        lb_logo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 159, Short.MAX_VALUE)
                .add(lb_logo, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(lb_logo, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(headerPanelLayout.createSequentialGroup()
                .add(23, 23, 23)
                .add(labTitulo)
                .addContainerGap(27, Short.MAX_VALUE))
        );

        mainPanel.add(headerPanel, java.awt.BorderLayout.NORTH);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        pack();
    }
    private javax.swing.JButton okButton;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel searchLabel;
    private javax.swing.JLabel searchByLabel;
    private javax.swing.JLabel lb_logo;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel formPanel;
    private javax.swing.JTable table;
    private javax.swing.JTextField searchField;
    private javax.swing.JComboBox searchCombo;

    /**
     * When the dialog is shown, focus goes to the field so the user can type at once.
     */
    private void focusSearchField(ComponentEvent evt)
    {
        searchField.requestFocus();
    }

    private void onPanelShown(ComponentEvent evt)
    {
    }

    private void onFocusGained(FocusEvent evt)
    {
    }

    /**
     * Enter starts a new search, which interrupts any search still running.
     */
    private void onEnterKey(KeyEvent evt)
    {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            keyNavigated = true;
            runSearch();
        }
    }

    private void onKeyReleased(KeyEvent evt)
    {
    }

    /**
     * Reports a cancel as null, but only when OK has not already answered the callback.
     */
    private void onWindowClosed(WindowEvent evt)
    {
        if (callback != null && !confirmed)
        {
            callback.acao(null);
        }
    }

    private void onWindowActivated(WindowEvent evt)
    {
    }

    /**
     * With a selection, looks the FichaDespesa up in fichas by the selected row index; the cast
     * relies on fichas holding only FichaDespesa values. With no selection the callback gets null.
     * confirmed is set before close, so the windowClosed that dispose triggers sends nothing more.
     */
    private void onOkPressed(ActionEvent evt)
    {
        if (callback != null)
        {
            if (table.getSelectedRow() != -1)
            {
                FichaDespesa ficha = (FichaDespesa) fichas.get(table.getSelectedRow());
                callback.acao(ficha);
            }
            else
            {
                callback.acao(null);
            }
        }//If callback!=null
        confirmed = true;
        close();

    }
}
