/*
 * Shows the rows of the CONTABIL_FUNCAO table as a tree and lets the user insert, edit and delete
 * them with buttons or function keys. The constructor builds the widgets, loads the tree
 * recursively through Acesso while a progress dialog is shown, places two hidden text fields
 * inside the tree and binds the keys. Editing and inserting share those inline fields:
 * showEditFields opens them, save writes the SQL and relabels the node, and hideEditFields closes
 * them and drops an unsaved placeholder node. The fields editing, inserting, selectedId, newNode,
 * level and parentId carry context from the start of an edit to its save, and after each change
 * refreshTree rebuilds the model on the same root.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyTextField;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class Funcao extends javax.swing.JPanel {
	private JTree treeView;	
	private JButton editButton;
	private JButton cancelButton;
	private JButton deleteButton;
	private JButton closeButton;
	private JButton insertButton;
	private JButton saveButton;
	private JLabel titleLabel;
	private JPanel buttonPanel;
	private JScrollPane scrollPane;
	private JSeparator bottomSeparator;
	private JSeparator topSeparator;
	private JPanel mainPanel;
	private JPanel headerPanel;
	private Acesso acesso;
	private Callback callback;
	/**
	 * Ten-character mask passed to Util.mascarar when a code is displayed and to Util.desmascarar
	 * before a code is written to ID_FUNCAO.
	 */
	public static final String mascara = "0000000000";
        
    
    /**
     * Created with no owner window; it is shown only while loadTree runs and is disposed at its
     * end.
     */
    DlgProgresso progressDialog = new DlgProgresso(null);

    /**
     * Counts addTreeNode calls, one per loaded row, and is not reset after loading.
     */
    int progressCount = 0;
	
	/**
	 * These action objects are only reached through the key bindings made in bindKeys.
	 */
	private InsertAction insertAction = new InsertAction();
	private EditAction editAction = new EditAction();
	private DeleteAction deleteAction = new DeleteAction();
	private PlaceholderAction placeholderAction = new PlaceholderAction();
	private SaveAction saveAction = new SaveAction();
	private CancelAction cancelAction = new CancelAction();
	private CloseAction closeAction = new CloseAction();
	private NoopAction noopAction = new NoopAction();
	private EddyTextField codeField;
	private EddyTextField descriptionField;
	
	/**
	 * editing is true while the inline fields are visible; inserting is true from insertItem until
	 * the new row is saved or discarded.
	 */
	private boolean editing = false;
	private boolean inserting = false;
	
	/**
	 * ID_REGFUNCAO of the row opened by startEdit; the UPDATE in save uses it as its key.
	 */
	private String selectedId = null;
	/**
	 * Placeholder node added by insertItem; hideEditFields removes it from the tree unless save
	 * has cleared this field first.
	 */
	private DefaultMutableTreeNode newNode;
	
	/**
	 * level and parentId are computed in insertItem and written to NIVEL and ID_PARENTE by the
	 * INSERT in save.
	 */
	private int level;
	private String parentId;

	/**
	 * Builds a title and separator at the top, the tree in a scroll pane in the middle and the
	 * button row at the bottom; save and cancel start disabled until showEditFields enables them.
	 */
	private void initComponents() {

		mainPanel = new JPanel();
		scrollPane = new JScrollPane();
		treeView = new JTree();
		buttonPanel = new JPanel();
		closeButton = new JButton();
		insertButton = new JButton();
		editButton = new JButton();
		deleteButton = new JButton();
		saveButton = new JButton();
		cancelButton = new JButton();
		bottomSeparator = new JSeparator();
		headerPanel = new JPanel();
		titleLabel = new JLabel();
		topSeparator = new JSeparator();

		setLayout(new BorderLayout());

		mainPanel.setLayout(new BorderLayout());

		mainPanel.setBackground(new Color(255, 255, 255));
		mainPanel.setBorder(BorderFactory.createLineBorder(new Color(255, 255,
				255), 3));

		scrollPane.setBorder(null);

		treeView.setBorder(BorderFactory.createLineBorder(
				new Color(255, 255, 255), 8));

		// A click on the tree during an edit discards it, so an unsaved insert loses its
		// placeholder node.
		treeView.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onTreeClick(evt);
			}
		});

		scrollPane.setViewportView(treeView);

		mainPanel.add(scrollPane, BorderLayout.CENTER);

		buttonPanel.setBackground(new Color(255, 255, 255));
		buttonPanel.setPreferredSize(new Dimension(100, 50));

		closeButton.setBackground(new Color(204, 204, 204));
		closeButton.setFont(new Font("Dialog", 0, 11));
		closeButton.setMnemonic('F');
		closeButton.setText("F12 - Fechar");
		closeButton.setMaximumSize(new Dimension(90, 25));
		closeButton.setMinimumSize(new Dimension(90, 25));
		closeButton.setPreferredSize(new Dimension(110, 25));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCloseClick(evt);
			}
		});

		insertButton.setBackground(new Color(204, 204, 204));
		insertButton.setFont(new Font("Dialog", 0, 11));
		insertButton.setMnemonic('I');
		insertButton.setText("F3 - Inserir");
		insertButton.setMaximumSize(new Dimension(90, 25));
		insertButton.setMinimumSize(new Dimension(90, 25));
		insertButton.setPreferredSize(new Dimension(110, 25));
		insertButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onInsertClick(evt);
			}
		});

		editButton.setBackground(new Color(204, 204, 204));
		editButton.setFont(new Font("Dialog", 0, 11));
		editButton.setMnemonic('A');
		editButton.setText("F4 - Alterar");
		editButton.setMaximumSize(new Dimension(90, 25));
		editButton.setMinimumSize(new Dimension(90, 25));
		editButton.setPreferredSize(new Dimension(110, 25));
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onEditClick(evt);
			}
		});

		deleteButton.setBackground(new Color(204, 204, 204));
		deleteButton.setFont(new Font("Dialog", 0, 11));
		deleteButton.setMnemonic('E');
		deleteButton.setText("F5 - Excluir");
		deleteButton.setMaximumSize(new Dimension(90, 25));
		deleteButton.setMinimumSize(new Dimension(90, 25));
		deleteButton.setPreferredSize(new Dimension(110, 25));
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onDeleteClick(evt);
			}
		});

		saveButton.setBackground(new Color(204, 204, 204));
		saveButton.setFont(new Font("Dialog", 0, 11));
		saveButton.setMnemonic('E');
		saveButton.setText("F7 - Salvar");
		saveButton.setEnabled(false);
		saveButton.setMaximumSize(new Dimension(90, 25));
		saveButton.setMinimumSize(new Dimension(90, 25));
		saveButton.setPreferredSize(new Dimension(110, 25));
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onSaveClick(evt);
			}
		});

		cancelButton.setBackground(new Color(204, 204, 204));
		cancelButton.setFont(new Font("Dialog", 0, 11));
		cancelButton.setMnemonic('A');
		cancelButton.setText("F8 - Cancelar");
		cancelButton.setEnabled(false);
		cancelButton.setMaximumSize(new Dimension(90, 25));
		cancelButton.setMinimumSize(new Dimension(90, 25));
		cancelButton.setPreferredSize(new Dimension(110, 25));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCancelClick(evt);
			}
		});

		bottomSeparator.setBackground(new Color(238, 238, 238));
		bottomSeparator.setForeground(new Color(0, 102, 0));

		// Horizontally the five action buttons sit in a row from the left, and a gap that can grow
		// pushes the close button to the right edge, with the separator spanning the full width.
		GroupLayout l = new GroupLayout(buttonPanel);
		buttonPanel.setLayout(l);
		l.setHorizontalGroup(l.createParallelGroup(GroupLayout.LEADING)
				.add(
						l.createSequentialGroup().addContainerGap().add(
								insertButton, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE).addPreferredGap(
								LayoutStyle.RELATED).add(editButton, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED).add(
										deleteButton, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE).addPreferredGap(
										LayoutStyle.RELATED).add(saveButton, GroupLayout.PREFERRED_SIZE,
										91, GroupLayout.PREFERRED_SIZE).addPreferredGap(
										LayoutStyle.RELATED).add(cancelButton,
										GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE).addPreferredGap(
										LayoutStyle.RELATED, 192, Short.MAX_VALUE)
								.add(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addContainerGap()).add(bottomSeparator,
						GroupLayout.DEFAULT_SIZE, 802, Short.MAX_VALUE));
		// Vertically: a 2 px separator, a fixed 10 px gap, then all buttons on one 25 px row.
		l.setVerticalGroup(l.createParallelGroup(GroupLayout.LEADING)
				.add(
						l.createSequentialGroup().add(bottomSeparator, GroupLayout.PREFERRED_SIZE, 2,
								GroupLayout.PREFERRED_SIZE).add(10, 10, 10).add(
								l.createParallelGroup(GroupLayout.LEADING).add(
										closeButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(
										l.createParallelGroup(GroupLayout.BASELINE)
												.add(saveButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
												.add(cancelButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).add(
										l.createParallelGroup(GroupLayout.BASELINE)
												.add(insertButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
												.add(editButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
												.add(deleteButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
								.addContainerGap(13, Short.MAX_VALUE)));
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		headerPanel.setBackground(new Color(255, 255, 255));
		headerPanel.setPreferredSize(new Dimension(100, 23));

		titleLabel.setFont(new Font("Dialog", 1, 11));
		titleLabel.setText("Dados da Funcional Programática");

		topSeparator.setBackground(new Color(238, 238, 238));
		topSeparator.setForeground(new Color(0, 102, 0));

		GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
		headerPanel.setLayout(headerPanelLayout);
		headerPanelLayout
				.setHorizontalGroup(headerPanelLayout
						.createParallelGroup(GroupLayout.LEADING).add(
								topSeparator, GroupLayout.DEFAULT_SIZE,
								802, Short.MAX_VALUE).add(
								headerPanelLayout.createSequentialGroup().add(
										titleLabel).addContainerGap(621,
										Short.MAX_VALUE)));
		headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(
				GroupLayout.LEADING).add(GroupLayout.TRAILING,
				headerPanelLayout.createSequentialGroup().add(titleLabel, GroupLayout.DEFAULT_SIZE, 15,
						Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(topSeparator,
						GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
		mainPanel.add(headerPanel, BorderLayout.NORTH);

		add(mainPanel, BorderLayout.CENTER);

	}

	
	private void onCancelClick(ActionEvent evt) {
		cancelEdit();
	}

	private void onSaveClick(ActionEvent evt) {
		save();
	}

	private void onTreeClick(MouseEvent evt) {
		if (editing)
			hideEditFields();
	}

	private void onDeleteClick(ActionEvent evt) {
		removeItem();
	}

	private void onEditClick(ActionEvent evt) {
		startEdit();
	}

	private void onInsertClick(ActionEvent evt) {
		insertItem();
	}

	private void onCloseClick(ActionEvent evt) {
		close();
	}

    /**
     * The dialog is updated only when the count reaches a multiple of ten, for example after the
     * 10th and 20th rows; counts in between are not shown.
     */
    private void incrementProgress()
    {
        progressCount++;
        if (progressCount % 10 == 0) progressDialog.setProgress(progressCount);
    }
	
	/**
	 * initComponents must run first, because loadTree and createEditFields both use the treeView
	 * it creates.
	 */
	public Funcao(Callback callback, Acesso acesso) {
		this.callback = callback;
		this.acesso = acesso;
		initComponents();
		loadTree();
		createEditFields();
		bindKeys();
	}
	
	/**
	 * Depth-first load: reads the row with this id at this NIVEL, adds it under node labelled with
	 * its masked code and name, then finds rows at NIVEL + 1 whose ID_PARENTE is this id and
	 * recurses into each in ID_FUNCAO order.
	 */
	private void addTreeNode(DefaultMutableTreeNode node, String idRegFuncao, int nivel) throws SQLException {
		DefaultMutableTreeNode child = null;
		ResultSet rs;
		Vector v;
          
        incrementProgress();
		
		rs = acesso.getQuery("SELECT ID_REGFUNCAO, ID_FUNCAO, NOME FROM CONTABIL_FUNCAO " +
							"WHERE NIVEL = " + nivel + " AND " +
							"ID_REGFUNCAO = " + idRegFuncao + " " +
							"ORDER BY ID_FUNCAO");
		
		// The result of next() is not checked; if no row matches, the getString calls throw
		// SQLException, which propagates up to the catch in loadTree.
		rs.next();
		
		// The label has the form "masked code - name", while NodeData keeps ID_REGFUNCAO so that
		// edit and delete can find the row later.
		child = new DefaultMutableTreeNode(new NodeData(rs.getString(1), Util.mascarar(mascara, rs.getString(2)) + " - " + rs.getString(3)));
		node.add(child);
		
		rs = acesso.getQuery("SELECT ID_REGFUNCAO FROM CONTABIL_FUNCAO WHERE NIVEL = " + (nivel + 1) + " AND " +
							"ID_PARENTE = " + idRegFuncao + " " +
							"ORDER BY ID_FUNCAO");

		v = acesso.getMatrizPura(rs);
		
		if (child != null) {
			for (int i = 0; i < v.size(); i++) {
				Object[] ob;

				
                ob = (Object[]) v.get(i);

				// Each element of the matrix is an Object[] row, and index 0 is the only selected
				// column, ID_REGFUNCAO.
				String id = ob[0].toString();
																
				addTreeNode(child, id, nivel + 1);
			}
		}
	}
	
	/**
	 * Each NIVEL 0 row becomes a child of a plain root node; the progress maximum is the row count
	 * that acesso.nItens returns for the table.
	 */
	private void loadTree() {
		ResultSet rs;
		Vector v;
		
		treeView.setCellRenderer(new RenderizarArvoreFuncao());
		
		rs = acesso.getQuery("SELECT ID_REGFUNCAO FROM CONTABIL_FUNCAO WHERE NIVEL = 0 ORDER BY ID_FUNCAO");
		
		v = acesso.getMatrizPura(rs);
		
                           
		// The root's user object is a String, not a NodeData; startEdit, removeItem and insertItem
		// treat the root separately before casting user objects.
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Funcional programático");
		
       
		progressDialog.setMinProgress(0);
		int n = acesso.nItens("CONTABIL_FUNCAO","");
		progressDialog.setMaxProgress(n);
		progressDialog.setVisible(true);
		progressDialog.getLabel().setText("Construindo árvore...");
		
		// Any exception stops the load and shows a message; nodes already added remain, because
		// the model is still built from rootNode afterwards.
		try {
			for (int i = 0; i < v.size(); i++) {				
				Object[] o;
				
                o = (Object[]) v.get(i);
				
				String id = o[0].toString();
				
				addTreeNode(rootNode, id, 0);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Falha ao construir Árvore. " + e, "Erro", JOptionPane.ERROR_MESSAGE);
		}
		
		// Runs whether or not loading failed, so the dialog never stays open.
		progressDialog.dispose();
        
		
		DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
		
		treeView.setModel(treeModel);
		
        
	}
	
	/**
	 * The panel must be inside a container, because getParent() is called without a null check;
	 * the callback runs only after the panel has been removed.
	 */
	private void close() {
		getParent().remove(this);
		
		if (callback != null)
			callback.acao();
	}
	
	/**
	 * WHEN_IN_FOCUSED_WINDOW makes these keys work wherever the focus is inside the window; F6 and
	 * ENTER map to actions with empty bodies, so pressing them runs no code of this panel.
	 */
	private void bindKeys() {
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
		getActionMap().put("F3", insertAction);
		
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
		getActionMap().put("F4", editAction);
		
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
		getActionMap().put("F5", deleteAction);
		
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
		getActionMap().put("F6", placeholderAction);
		
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0), "F7");
		getActionMap().put("F7", saveAction);
		
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), "F8");
		getActionMap().put("F8", cancelAction);
		
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
		getActionMap().put("F12", closeAction);
		
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		getActionMap().put("ENTER", noopAction);
	}
	
	/**
	 * The fields are added as children of the JTree itself, so showEditFields can place them in
	 * tree coordinates using the row bounds; they stay hidden until then.
	 */
	private void createEditFields() {
		codeField = new EddyTextField(10);
		descriptionField = new EddyTextField(70);
		
		codeField.setVisible(false);
		descriptionField.setVisible(false);
		
		treeView.add(codeField);
		treeView.add(descriptionField);
	}
	
	/**
	 * Needs a selected row, because getSelectionRows()[0] is read. The code field takes the first
	 * 130 px of the row, and the description field starts 1 px before its end with the remaining
	 * width, never less than 330. Example: a row at x=40 with width 400 puts the code field at x
	 * 40 to 170 and the description at x=169 with width 270, raised to 330.
	 */
	private void showEditFields() {
		Rectangle rect = treeView.getRowBounds(treeView.getSelectionRows()[0]);
		int w = rect.width;
		rect.width = 130;
		codeField.setSize(rect.getSize());
		codeField.setLocation(rect.getLocation());
		codeField.setVisible(true);
		codeField.requestFocus();
		
		rect.x = rect.x + rect.width - 1;
		rect.width = w - 130;
		
		if (rect.width < 330)
			rect.width = 330;
		
		descriptionField.setSize(rect.getSize());
		descriptionField.setLocation(rect.getLocation());
		descriptionField.setVisible(true);
		
		// While editing is true, save proceeds and a tree click cancels.
		editing = true;
		
		saveButton.setEnabled(true);
		cancelButton.setEnabled(true);
	}
	
	/**
	 * Shared by cancel, save and tree clicks: it clears and hides the fields and disables save and
	 * cancel. Only a pending insert with a placeholder also removes that node and rebuilds the
	 * tree around the current selection.
	 */
	private void hideEditFields() {
		codeField.setVisible(false);
		descriptionField.setVisible(false);
		codeField.setText("");
		descriptionField.setText("");
		
		editing = false;
		
		saveButton.setEnabled(false);
		cancelButton.setEnabled(false);
		
		if (inserting && newNode != null) {
			TreePath selectedPath = treeView.getSelectionPath();
			
			newNode.removeFromParent();
			
			newNode = null;
			inserting = false;
			
			refreshTree(selectedPath);
		}
	}
	
	private void fillEditFields(String code, String description) {
		codeField.setText(Util.mascarar(mascara, code));
		descriptionField.setText(description);
	}
	
	/**
	 * Needs exactly one selected node other than the root. Code and name are read back from the
	 * database by id instead of being parsed from the label, and inserting is cleared so that save
	 * takes the UPDATE branch.
	 */
	private void startEdit() {
		if (treeView.getSelectionCount() > 1)
			JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		else if (treeView.getSelectionCount() == 0)
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		else {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeView.getSelectionPath().getLastPathComponent();
			
			if (node.getLevel() == 0) {
				JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			selectedId = ((NodeData) node.getUserObject()).getId();
			
			String sql = "SELECT ID_FUNCAO, NOME FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO = " + selectedId;
			
			System.out.println("SQL para buscar item: " + Util.quotarStr(sql));
			
			ResultSet rs = acesso.getQuery(sql);
			
			try {
				rs.next();
				fillEditFields(rs.getString(1), rs.getString(2));
				
				inserting = false;
				
				showEditFields();
			} catch (Exception e) {
				System.out.println("Falha ao extrair valores da árvore. " + e);
			}
		}
	}
	
	/**
	 * Does nothing unless the fields are open. The insert branch gets a new key from gerarChave,
	 * unmasks and quotes the code, uses the parentId and level chosen in insertItem, and writes
	 * DESCRICAO as NULL.
	 */
	private void save() {
		if (!editing)
			return;
		
		if (inserting) {
			String sql;
			int id = acesso.gerarChave("CONTABIL_FUNCAO","ID_REGFUNCAO","");
			String code = Util.quotarStr(Util.desmascarar(mascara, codeField.getText()));
			String description = Util.quotarStr(descriptionField.getText());
			
			sql = "INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NOME, DESCRICAO, NIVEL) VALUES (" +
				id + ", " + code + ", " + parentId + ", " + description + ", " + "NULL" + ", " + level + ")";
			
			System.out.println("SQL da insercao: " + Util.quotarStr(sql));
			
			acesso.executarSQL(sql);
			
			// Masking the unmasked text produces the same label format that addTreeNode gives rows
			// loaded from the database.
			newNode.setUserObject(new NodeData(String.valueOf(id), Util.mascarar(mascara, Util.desmascarar(mascara, codeField.getText())) + " - " + descriptionField.getText()));
			
			// Cleared before hideEditFields, so that it does not remove the node that was just
			// saved.
			newNode = null;
			inserting = false;
			
			hideEditFields();
			
			refreshTree(treeView.getSelectionPath());
		} else {
			// The update branch relies on selectedId from startEdit; any click on the tree would
			// already have closed the edit, so the selection is still the edited node.
			String code = Util.desmascarar(mascara, codeField.getText());
			String description = descriptionField.getText();
			
			String sql = "UPDATE CONTABIL_FUNCAO SET " + 
				"ID_FUNCAO = " + Util.quotarStr(code) + ", " +
				"NOME = " + Util.quotarStr(description) + " " +
				"WHERE ID_REGFUNCAO = " + selectedId;
			
			System.out.println("SQL da alteracao: " + Util.quotarStr(sql));
			
			acesso.executarSQL(sql);
			
			hideEditFields();
			
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeView.getSelectionPath().getLastPathComponent();

			node.setUserObject(new NodeData(selectedId, Util.mascarar(mascara, code) + " - " + description));
			
			refreshTree(treeView.getSelectionPath());
		}
	}
	
	private void cancelEdit() {
		hideEditFields();
	}
	
	/**
	 * Deletes descendants before the row itself, found through ID_PARENTE. Example: for A with
	 * child B, which has child C, the DELETEs run for C, then B, then A.
	 */
	private void deleteWithChildren(String idRegFuncao) {
		String sql = "SELECT ID_REGFUNCAO FROM CONTABIL_FUNCAO WHERE ID_PARENTE = " + idRegFuncao;
		ResultSet rs;
		Vector v;
		
		rs = acesso.getQuery(sql);
		
		v = acesso.getMatrizPura(rs);
		
		for (int i = 0; i < v.size(); i++) {
			Object[] o;

			
			o = (Object[]) v.get(i);
			
			deleteWithChildren(o[0].toString());
		}
		
		sql = "DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO = " + idRegFuncao;
		
		System.out.println("SQL da exclusao: " + Util.quotarStr(sql));
		
		acesso.executarSQL(sql);
	}
	
	/**
	 * The root has a path count of 1 and is refused. showOptionDialog returns the index of the
	 * chosen option, so "Sim" at index 0 matches YES_OPTION, which is 0, while "Não" or closing
	 * the dialog does not.
	 */
	private void removeItem() {
		if (treeView.getSelectionCount() > 1)
			JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		else if (treeView.getSelectionCount() == 0)
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		else if (treeView.getSelectionPath().getPathCount() == 1)
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		else {
			String[] values = new String[] {"Sim", "Não"};
			
			int r = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, values, values[0]);
			
			if (r == JOptionPane.YES_OPTION) {
				TreePath selectedPath = treeView.getSelectionPath();
				
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
				
				String id = ((NodeData) node.getUserObject()).getId();
				
				deleteWithChildren(id);
				
				// The node is also detached in memory, so the tree reflects the delete without a
				// reload from the database.
				node.removeFromParent();
				
				refreshTree(selectedPath);
			}
		}
	}
	
	/**
	 * Takes the root from row 0, so the root must be a visible row. Nodes are changed directly
	 * with add and removeFromParent, which sends no model events; a fresh model on the same root
	 * makes the tree show those changes. The tree then collapses except along the reselected and
	 * expanded path.
	 */
	private void refreshTree(TreePath selectedPath) {
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeView.getPathForRow(0).getPath()[0];
		DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
		
		treeView.setModel(treeModel);
		
		if (selectedPath != null) {
			treeView.setSelectionPath(selectedPath);
			treeView.expandPath(selectedPath);
		}
	}
	
	/**
	 * Only the root (path count 1) or a top-level node (path count 2) can receive a child, so new
	 * rows get NIVEL 0 or 1. The placeholder has an empty id and the label "nova receita" until it
	 * is saved.
	 */
	private void insertItem() {
		if (treeView.getSelectionCount() > 1)
			JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		else if (treeView.getSelectionCount() == 0)
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		else if (treeView.getSelectionPath().getPathCount() >= 3)
			JOptionPane.showMessageDialog(this, "Não existem níveis superiores a este!", "Atenção", JOptionPane.WARNING_MESSAGE);	
		else {
			inserting = true;
			
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) treeView.getSelectionPath().getLastPathComponent();
			
			DefaultMutableTreeNode insertedNode = new DefaultMutableTreeNode(new NodeData("", "nova receita"));
			
			selectedNode.add(insertedNode);
			
			TreePath insertedPath = treeView.getSelectionPath().pathByAddingChild(insertedNode);
			
			// Under the root the new path is [root, new], giving 2 - 2 = 0; under a top-level node
			// it is [root, top, new], giving 1. A level 0 row gets parentId "0", and a level 1 row
			// gets the id of the selected node.
			level = insertedPath.getPathCount() - 2;
			
			if (level > 0)
				parentId = ((NodeData) selectedNode.getUserObject()).getId();
			else
				parentId = "0";
			
			newNode = insertedNode;
			
			// The refresh must come first, so that the placeholder row exists and is selected when
			// showEditFields reads getSelectionRows()[0].
			refreshTree(insertedPath);
			
			showEditFields();
		}
	}
	
	private class NoopAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
		}
	}
	
	private class PlaceholderAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
		}
	}
	
	/**
	 * Each key action calls the same method as the matching button, so a key press and a click
	 * behave the same.
	 */
	private class InsertAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			insertItem();
		}
	}
	
	private class EditAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			startEdit();
		}
	}
	
	private class DeleteAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			removeItem();
		}
	}
	
	private class CloseAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			close();
		}
	}
	
	private class SaveAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			save();
		}
	}
	
	private class CancelAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			cancelEdit();
		}
	}
	
	/**
	 * User object of every node below the root; the tree shows toString, and id holds ID_REGFUNCAO
	 * as a string, empty for an unsaved placeholder.
	 */
	private class NodeData {
		private String id;
		private String label;
		
		public NodeData(String id, String label) {
			this.id = id;
			this.label = label;
		}
		
		public String toString() {
			return label;
		}
		
		public String getId() {
			return id;
		}
	}
        
        
        /**
         * Chooses an icon from the node's depth in the tree; the images are loaded from the
         * classpath when the renderer is created.
         */
        public static class RenderizarArvoreFuncao extends DefaultTreeCellRenderer {

		private ImageIcon levelOneIcon = new ImageIcon(getClass().getResource("/img/leg_7.png"));
		private ImageIcon levelTwoIcon = new ImageIcon(getClass().getResource("/img/leg_0.png"));
		private ImageIcon levelThreeIcon = new ImageIcon(getClass().getResource("/img/leg_1.png"));
		private ImageIcon levelFourIcon = new ImageIcon(getClass().getResource("/img/leg_2.png"));
		private ImageIcon levelFiveIcon = new ImageIcon(getClass().getResource("/img/leg_3.png"));
                private ImageIcon levelSixIcon = new ImageIcon(getClass().getResource("/img/leg_4.png"));
                private ImageIcon levelSevenIcon = new ImageIcon(getClass().getResource("/img/leg_5.png"));
                private ImageIcon levelEightIcon = new ImageIcon(getClass().getResource("/img/leg_6.png"));

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			// The superclass sets the text, colours and default icon first; the icon may then be
			// replaced below.
			super.getTreeCellRendererComponent(tree, value, sel,
					expanded, leaf, row, hasFocus);

			// The depth comes from the row's path, not from value; if getPathForRow returns null,
			// the icon chosen by the superclass is kept.
			TreePath path = tree.getPathForRow(row);

			if (path != null) {
				switch (path.getPathCount()) {
				case 1: {
					setIcon(levelOneIcon);
					break;
				}
				case 2: {
					setIcon(levelTwoIcon);
					break;
				}
				case 3: {
					setIcon(levelThreeIcon);
					break;
				}
				case 4: {
					setIcon(levelFourIcon);
					break;
				}
				case 5: {
					setIcon(levelFiveIcon);
					break;
				}
				case 6: {
					setIcon(levelSixIcon);
					break;
				}
                                case 7: {
					setIcon(levelSevenIcon);
					break;
				}
                                case 8: {
					setIcon(levelEightIcon);
					break;
				}
				// Nodes more than eight path elements deep are drawn without an icon.
				default: {
					setIcon(null);
					break;
				}
				}
			}

			return this;
		}
	}
        
       
}
