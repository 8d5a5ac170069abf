/*
 * Modal Swing dialog that looks up rows of the FORNECEDOR table for the idOrgao value, lists them
 * in a four-column table and hands the chosen one to a Callback. Enter in the search field starts
 * a background query built from the combo choice and the typed text. setBusca runs the same query
 * on the calling thread; when exactly one row matches, it answers the callback and disposes the
 * dialog without showing it. The table rows and the fornecedores list are filled together, so a
 * selected row index also picks the matching Fornecedor. Closing without confirming answers the
 * callback with null.
 */
package comum;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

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
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgBuscaFornecedor
        extends HotkeyDialog {
	
	/**
	 * Receives the chosen supplier, or null; onConfirm and onWindowClosed skip it when it is null.
	 */
	private Callback callback;
	/**
	 * Set before any dispose that follows a delivered answer, so the windowClosed handler does not
	 * answer the callback a second time with null.
	 */
	private boolean confirmed = false;
	private EddyTableModel tableModel = new EddyTableModel();
	protected String idOrgao;
	protected Connection connection;
	/**
	 * Kept parallel to the table model: entry i is the Fornecedor for table row i. Both are
	 * cleared at the start of every search run.
	 */
	private ArrayList fornecedores = new ArrayList(50);
	/**
	 * SQL text appended verbatim after " AND " in the WHERE clause; null or empty adds nothing.
	 */
	private String extraFilter;

	// cleared when a single-result search already answered the callback
	private boolean visibleAllowed = true;
	/**
	 * A false argument is ignored, so the dialog goes away only through dispose. A true argument
	 * shows it only while visibleAllowed holds, which lets a caller run setBusca and then
	 * setVisible(true) without a window appearing when the single match was already delivered.
	 */
	@Override
	public void setVisible(boolean b) {
		if( b && visibleAllowed ) super.setVisible(true);
	}	
	
    /**
     * dispose of the packed window fires windowClosed, which runs onWindowClosed, so confirmed
     * must already be set by any path that answered the callback.
     */
    private void closeDialog() {
		dispose();
	}
	
    /**
     * Column order must match the cell positions written in search: 0 code, 1 name, 2 trade name,
     * 3 masked CNPJ. The widths array has exactly four entries, so adding a column also needs a
     * width here.
     */
    private void initTable() {
        Column col = new Column();
        col.setColumn("Cód.");
        col.setAlign(SwingConstants.RIGHT);
        col.setDataType(Types.NUMERIC);
        this.tableModel.addColumn(col);

        col = new Column();
        col.setColumn("Fornecedor");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        this.tableModel.addColumn(col);
        
        col = new Column();
        col.setColumn("Fantasia");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        this.tableModel.addColumn(col);

        col = new Column();
        col.setColumn("CNPJ");
        col.setAlign(SwingConstants.LEFT);
        col.setDataType(Types.VARCHAR);
        this.tableModel.addColumn(col);

        // Replaces the empty placeholder model that initComponents gave the table.
        table.setModel(tableModel);
        int[] w = {80, 400, 300, 180};
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            table.getColumnModel().getColumn(i).setPreferredWidth(w[i]);
        }
    }

    /**
     * Same as the main constructor with no parent frame.
     */
    public DlgBuscaFornecedor(Connection connection, String idOrgao, Callback callback, String filtro, String title) {
    	this(
			null,
			connection, idOrgao,
			callback, filtro, title
		);
    }

    /**
     * Runs the synchronous one-result search on the caller's thread, so by the time this returns
     * the callback may already be answered and the dialog disposed.
     */
    public void setBusca(String valor) {
    	searchField.setText(valor);
    	search(true);
    }
    
    /**
     * initComponents must run before initTable and before the title and progress bar are touched,
     * since it creates those components.
     */
    public DlgBuscaFornecedor(java.awt.Frame parent, Connection connection, String idOrgao, Callback callback, String filtro, String title) {
        super(parent, true);
        this.idOrgao = idOrgao;
        this.connection = connection;
        initComponents();
		this.setSize(600, 400);
		this.callback = callback;
		this.extraFilter = filtro;
		super.centralizar();
        this.initTable();
		titleLabel.setText(title);
		this.progressBar.setVisible(false);
	}
    
    /**
     * Name columns are upper-cased in SQL, and buildSearchParameter upper-cases the typed text, so
     * text matching ignores case.
     */
    private String buildSearchColumn() {
    	switch( searchCombo.getSelectedIndex() ) {
    		case 0: return "F.ID_FORNECEDOR";
    		case 1: return "upper(F.NOME)";
    		case 2: return "upper(F.FANTASIA)";
    	}
		return null;
    }

    /**
     * For code searches the parsed number is written straight into the SQL text, so no placeholder
     * is bound; for the two text modes a "?" placeholder is returned.
     */
    private String buildSearchValue() {
    	switch( searchCombo.getSelectedIndex() ) {
    		case 0: return Util.parseSqlInt(searchField.getText()) + "";
    		case 1: 
    		case 2: return "?";
    	}
		return null;
    }

    /**
     * Gives a prefix match: typing "ab" with "Fornecedor" selected yields "AB%", matching names
     * that start with AB. Returns null for code searches, which tells search to bind only idOrgao.
     */
    private String buildSearchParameter() {
    	switch( searchCombo.getSelectedIndex() ) {
    		case 1: 
    		case 2: return searchField.getText().toUpperCase() + '%';
    	}
		return null;
    }
    
    /**
     * Empty hook called once per loaded row, after the row and its Fornecedor are filled and
     * before the rows-inserted event fires.
     */
    protected void onRowLoaded(Row row, final Fornecedor ds) {
	}

    /**
     * Background search used by the Enter key; it never auto-confirms.
     */
    private void runSearch() {
    	this.search(false);
    }
    
    /**
     * Most recent search; a new search, onConfirm and onWindowClosed cancel it through its
     * overridden interrupt.
     */
    private Thread searchThread = null;
    // ifOneResult: runs synchronously and, when exactly one row matches, answers the callback and closes
    private void search(final boolean ifOneResult) {
		// Example, mode "Fornecedor" with text "ab": WHERE upper(F.NOME) LIKE ? AND F.ID_ORGAO = ?
		// with parameters "AB%" and idOrgao, then ORDER BY F.NOME.
		String sql =
			"SELECT F.ID_FORNECEDOR, F.NOME, F.CPF_CNPJ, F.FANTASIA, F.FONE_DDD, F.FONE FROM FORNECEDOR F\n" +
			"WHERE " + buildSearchColumn() + " LIKE " + buildSearchValue() + " AND F.ID_ORGAO = ?"
		;
		final String searchParameter = buildSearchParameter();
		if( extraFilter != null && extraFilter.length() != 0 )
			sql += " AND " + extraFilter;
		final String orderedSql = sql + "\nORDER BY F.NOME";
		// The previous thread only gets its flag set, so it stops at its next row check rather
		// than at once.
		if( searchThread != null ) {
			searchThread.interrupt();
			searchThread = null;
		}
		searchThread = new Thread() {
			// cancellation flag polled by the fetch loop
			private boolean interrupted = false;
			@Override
			public void interrupt() {
				interrupted = true;
			}
			@Override
			public void run() {
				// Clears both table and list first so row indices start again at 0 and stay
				// aligned with fornecedores.
				tableModel.clearRows(true);
				fornecedores.clear();
				ResultSet rs = null;
				progressBar.setVisible(true);
	    	    try {
	    			PreparedStatement ps = connection.prepareStatement(orderedSql);
	    			// Text modes bind the prefix at 1 and idOrgao at 2; code mode binds idOrgao at
	    			// 1.
	    			int paramIndex = 1;
	    			if( searchParameter != null ) ps.setString(paramIndex++, searchParameter);
	    			ps.setString(paramIndex, idOrgao);
	    			rs = ps.executeQuery();
	    			int index = 0;
	    			while( !interrupted && rs.next() ) {
	    				// On the second row of a one-result search, this pass stops and a
	    				// background search is started that reloads everything into the table. For
	    				// example "SIL%" matching two names triggers this on the second row; the
	    				// finally block still closes this statement.
	    				if( ifOneResult && index > 0 ) {
	    					search(false);
	    					return;
	    				}	

	    				Row row = tableModel.addRow(false);
	    				// The SELECT order differs from the table order: column 4 (FANTASIA) goes
	    				// to cell 2 and column 3 (CPF_CNPJ) goes to cell 3.
	    				row.setCellData(0, rs.getString(1));
	    		        row.setCellData(1, rs.getString(2));
	    		        row.setCellData(2, rs.getString(4));
	    		        row.setCellData(3, Util.mascarar("##.###.###/####-##", rs.getString(3)));
						Fornecedor ds = new Fornecedor();
						ds.id_fornecedor = rs.getInt(1);
						// Stored unmasked; only the table cell gets the mask.
						ds.cnpj_cpf = rs.getString(3);
						ds.nome = rs.getString(2);
						ds.fantasia = rs.getString(4);
						ds.fone_ddd = rs.getString(5);
						ds.fone = rs.getString(6);
						fornecedores.add(ds);

						onRowLoaded(row, ds);

	    				// Post-increment passes the current index as both first and last inserted
	    				// row and then advances it, so index always equals the number of rows
	    				// loaded.
	    				tableModel.fireTableRowsInserted(index, index++);
	    			}
	    			// visibleAllowed and confirmed are set before the callback and dispose, so a
	    			// later setVisible(true) shows nothing and onWindowClosed does not send a
	    			// second, null answer.
	    			if( ifOneResult && fornecedores.size() == 1 ) {
	    				visibleAllowed = false;
	    				confirmed = true;
	    				callback.acao((Fornecedor) fornecedores.get(0));
	    				closeDialog();
	    			}
					// Only a run that was not cancelled hides the progress bar and clears
					// searchThread; a cancelled run leaves both to the search that replaced it.
					if( !interrupted ) {
						progressBar.setVisible(false);
						searchThread = null;
					}
	    		} catch (Exception e) {
	    			// Any failure becomes a RuntimeException: a background run ends its thread
	    			// with it, and the setBusca path passes it to the caller.
	    			throw new RuntimeException(e);
	    		} finally {
	    			try {
						// Closes the statement through the result set; if preparing or executing
						// failed, rs is still null and nothing is closed here.
						if( rs != null ) rs.getStatement().close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
	    		}
			}
		};
		// run() executes on the calling thread, so setBusca sees the one-result outcome before
		// returning; start() runs the query on its own thread.
		if( ifOneResult ) searchThread.run();
		else searchThread.start();
    }
    
    /**
     * F5 confirms exactly like the "F5 - Ok" button.
     */
    protected void eventoF5() {
    	onConfirm(null);
    }
    
    /**
     * acao receives the chosen supplier, or null when the dialog closes or is confirmed with no
     * row selected.
     */
    public abstract static class Callback {
    	public abstract void acao(Fornecedor fornecedor) ;			
    }
    
    /**
     * Inner (non-static) class, so each instance belongs to a dialog; search creates them, one per
     * result row, filled from the query columns.
     */
    public class Fornecedor {
		public int id_fornecedor;
		public String cnpj_cpf;
		public String nome;
		public String fantasia;
		public String fone_ddd;
		public String fone;
	}

    /**
     * Builds the header, filter and bottom panels. The table gets a placeholder model that
     * initTable replaces, and the combo starts on index 1, so a name search is the default.
     */
    private void initComponents() {
        contentPanel = new JPanel();
        centerPanel = new JPanel();
        filterPanel = new JPanel();
        topSeparator = new JSeparator();
        buscaLabel = new JLabel();
        searchField = new JTextField();
        buscarPorLabel = new JLabel();
        searchCombo = new JComboBox();
        jScrollPane1 = new JScrollPane();
        table = new JTable();
        bottomPanel = new JPanel();
        okButton = new JButton();
        bottomSeparator = new JSeparator();
        progressBar = new JProgressBar();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        iconLabel = new JLabel();
        spacerPanel = new JPanel();

        // Closing from the window frame disposes it, which fires windowClosed and, if unconfirmed,
        // answers the callback with null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent evt) {
                onWindowActivated(evt);
            }
            @Override
            public void windowClosed(WindowEvent evt) {
                onWindowClosed(evt);
            }
        });
        // Puts the cursor in the search field each time the dialog is shown.
        this.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                focusSearchField(evt);
            }
        });
        this.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                onFocusGained(evt);
            }
        });

        contentPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                onComponentShown(evt);
            }
        });
        contentPanel.setLayout(new BorderLayout());

        centerPanel.setBackground(new Color(255, 255, 255));
        centerPanel.setLayout(new BorderLayout());

        filterPanel.setBackground(new Color(250, 250, 250));

        topSeparator.setBackground(new Color(239, 243, 231));
        topSeparator.setForeground(new Color(183, 206, 228));

        buscaLabel.setFont(new Font("Dialog", 0, 11));
        buscaLabel.setText("Busca:");

        searchField.setFont(new Font("Dialog", 0, 11));
        // Enter and the arrow keys are handled while focus stays in the search field.
        searchField.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                handleKeyPressed(evt);
            }
            @Override
            public void keyReleased(KeyEvent evt) {
                onKeyReleased(evt);
            }
        });

        buscarPorLabel.setFont(new Font("Dialog", 0, 11));
        buscarPorLabel.setText("Buscar por:");

        searchCombo.setFont(new Font("Dialog", 0, 11));
        searchCombo.setModel(new DefaultComboBoxModel(new String[] {"Código", "Fornecedor", "Fantasia"}));
        searchCombo.setSelectedIndex(1);

        table.setFont(new Font("Dialog", 0, 11));
        table.setModel(new DefaultTableModel(new Object [][] {}, new String [] {}));
        jScrollPane1.setViewportView(table);

        GroupLayout filterPanelLayout = new GroupLayout(filterPanel);
        filterPanel.setLayout(filterPanelLayout);
        filterPanelLayout.setHorizontalGroup(
            filterPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE)
            .add(filterPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(filterPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(buscarPorLabel)
                    .add(searchCombo, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(filterPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(searchField, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)
                    .add(buscaLabel))
                .addContainerGap())
            .add(filterPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
                .addContainerGap())
        );
        filterPanelLayout.setVerticalGroup(
            filterPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(filterPanelLayout.createSequentialGroup()
                .add(topSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(filterPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(buscarPorLabel)
                    .add(buscaLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(filterPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(searchCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(searchField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
                .addContainerGap())
        );

        centerPanel.add(filterPanel, BorderLayout.CENTER);

        contentPanel.add(centerPanel, BorderLayout.CENTER);

        bottomPanel.setBackground(new Color(237, 237, 237));

        okButton.setBackground(new Color(250, 250, 250));
        okButton.setFont(new Font("Dialog", 0, 11));
        okButton.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        okButton.setMnemonic('O');
        okButton.setText("F5 - Ok");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onConfirm(evt);
            }
        });

        bottomSeparator.setForeground(new Color(183, 206, 228));

        progressBar.setIndeterminate(true);
        progressBar.setVisible(false);

        GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
        bottomPanel.setLayout(bottomPanelLayout);
        bottomPanelLayout.setHorizontalGroup(
            bottomPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, bottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(progressBar, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(okButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE)
        );
        bottomPanelLayout.setVerticalGroup(
            bottomPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, bottomPanelLayout.createSequentialGroup()
                .add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(bottomPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(okButton)
                    .add(progressBar, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE))
                .addContainerGap())
        );

        contentPanel.add(bottomPanel, BorderLayout.PAGE_END);

        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setPreferredSize(new Dimension(100, 65));

        titleLabel.setFont(new Font("Dialog", 1, 14));
        titleLabel.setText("Busca de fornecedores");

        iconLabel.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png"))); // NOI18N

        spacerPanel.setOpaque(false);
        spacerPanel.setLayout(new BorderLayout());

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(titleLabel)
                    .add(spacerPanel, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(iconLabel, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(iconLabel, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(headerPanelLayout.createSequentialGroup()
                .add(23, 23, 23)
                .add(titleLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(spacerPanel, GroupLayout.DEFAULT_SIZE, 15, Short.MAX_VALUE)
                .add(2, 2, 2))
        );

        contentPanel.add(headerPanel, BorderLayout.NORTH);

        getContentPane().add(contentPanel, BorderLayout.CENTER);

        pack();
    }

    private void focusSearchField(ComponentEvent evt) {
        searchField.requestFocus();
    }

    private void onComponentShown(ComponentEvent evt) {
    }

    private void onFocusGained(FocusEvent evt) {
    }

    /**
     * Enter starts a background search; Up and Down move the table selection without leaving the
     * text field. With no selection, Down gives -1 + 1 = 0 and selects the first row; Up on row 0
     * gives -1 and changes nothing.
     */
    private void handleKeyPressed(KeyEvent evt) {
    	int index = -1;
    	switch( evt.getKeyCode() ) {
	    	case KeyEvent.VK_ENTER: this.runSearch(); break;
	    	case KeyEvent.VK_UP:
	    		if( table.getModel().getRowCount() == 0 ) break;
	    		index = table.getSelectedRow() - 1; if( index < 0 ) break;
	    		table.setRowSelectionInterval(index, index);
				break;
	    	case KeyEvent.VK_DOWN:
	    		if( table.getModel().getRowCount() == 0 ) break;
	    		index = table.getSelectedRow() + 1;
	    		if( index >= table.getModel().getRowCount() ) break;
	    		table.setRowSelectionInterval(index, index);
				break;
    	}
    	if( index != -1 ) {
    		// The new index is passed as both row and column to get a cell rectangle that scrolls
    		// the moved selection into view.
    		Rectangle rect = table.getCellRect(index, index, true);
    		table.scrollRectToVisible(rect);
    	}
    }

    private void onKeyReleased(KeyEvent evt) {
    }

    /**
     * An unconfirmed close answers the callback with null; any running search is then flagged to
     * stop.
     */
    private void onWindowClosed(WindowEvent evt) {
    	if( callback != null && !confirmed ) callback.acao(null);
    	if( searchThread != null ) {
    		searchThread.interrupt();
    		searchThread = null;
    	}
    }

    private void onWindowActivated(WindowEvent evt) {
    }

    /**
     * Picks the Fornecedor at the selected row index, relying on fornecedores matching the table
     * order; with no selection the callback gets null. confirmed is set before closeDialog so the
     * resulting windowClosed does not answer again.
     */
    private void onConfirm(ActionEvent evt) {
    	if( callback != null ) {
    		if( table.getSelectedRow() != -1 ) 
    			callback.acao((Fornecedor) fornecedores.get(table.getSelectedRow()));
    		else callback.acao(null);
    	}
    	confirmed = true;
        if( searchThread != null ) {
        	searchThread.interrupt();
        	searchThread = null;
        }
        closeDialog();
    }
    
    private JButton okButton;
    private JLabel buscaLabel;
    private JLabel buscarPorLabel;
    private JLabel iconLabel;
    private JPanel contentPanel;
    private JPanel headerPanel;
    private JScrollPane jScrollPane1;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JLabel titleLabel;
    private JProgressBar progressBar;
    /**
     * Protected, so subclasses can reach this panel.
     */
    protected JPanel bottomPanel;
    private JPanel centerPanel;
    private JPanel filterPanel;
    protected JPanel spacerPanel;
    private JTable table;
    private JTextField searchField;
    private JComboBox searchCombo;
}
