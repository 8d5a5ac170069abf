/*
 * Lets the user browse and edit a three-level tree of CONTABIL_RECURSO records inside a Swing
 * panel: a fixed root label, level-1 codes, and their level-2 children. loadTree builds the tree
 * once from the database through appendNodes. insertNode, editSelected and deleteSelected change
 * it, and saveEdit or cancelEdit finishes an insert or edit by writing SQL through acesso and
 * patching the in-memory nodes. Editing lays two text fields over the selected row, and the fields
 * editing, inserting, pendingNode, selectedCode, newLevel and parentCode carry state from the
 * start of an edit to its save. Because refreshTree swaps the tree model and resets the selection,
 * callers set suppressEvents around it so the selection listener skips type lookups for transient
 * selections. Selecting a level-2 entry shows radio buttons that read and write that record's TIPO
 * column.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyTextField;
import componente.HotkeyPanel;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;

/**
 * Overrides the eventoF hooks of HotkeyPanel so each one routes to the same action as the button
 * whose label names that key.
 */
@SuppressWarnings("serial")
public class Aplicacao extends HotkeyPanel {

	/** Variaveis usadas */
	private Acesso acesso;
	/**
	 * Optional; closeWindow invokes it once, after the panel has removed itself.
	 */
	private Callback callback;
	/**
	 * Read only by onTreeSelectionChanged. Methods that replace the model or move the selection
	 * set it true first and false again on each exit path, including the early returns after a
	 * warning.
	 */
	private boolean suppressEvents = false; // true = listeners da arvore nao causam acoes
	
	/** Auxiliares ao JTree para edicao do mesmo */
	private EddyTextField codeField;
	private EddyTextField nameField;
	/**
	 * True while the overlay fields are shown; saveEdit does nothing while it is false.
	 */
	private boolean editing = false;
	/**
	 * Picks the INSERT or UPDATE branch of saveEdit and tells hideEditors whether a placeholder
	 * node may need removing. editSelected sets it false and insertNode sets it true.
	 */
	private boolean inserting = false;
	/**
	 * Code of the edited node as it was when the edit began. The UPDATE WHERE clauses use it even
	 * after the user changes the code.
	 */
	private String selectedCode = null;
	/**
	 * Placeholder node added by insertNode. saveEdit keeps the node and clears this field, while
	 * hideEditors removes the node from the tree if the field is still set.
	 */
	private DefaultMutableTreeNode pendingNode;
	/**
	 * NIVEL of the record being inserted: 1 under the root, 2 under a level-1 node.
	 */
	private int newLevel;
	/**
	 * ID_PARENTE of the record being inserted: "0" for level 1, otherwise the parent node's code.
	 */
	private String parentCode;
	
	/** Classe usada para guardar o codigo do item junto ao texto a ser mostrado no JTree. */
	private class ResourceEntry {

		/**
		 * Raw ID_RECURSO used in SQL. It is kept apart from the label because the label also
		 * carries the name.
		 */
		private String code;
		private String label;

		public ResourceEntry(String code, String label) {
			this.code = code;
			this.label = label;
		}

		/**
		 * JTree's default renderer shows a node's user object through toString, so this label,
		 * such as "101 - name", is the visible text.
		 */
		public String toString() {
			return label;
		}

		public String getCode() {
			return code;
		}
	}
	
	/** Classe usada para atribuir icones aos itens do JTree. */
	public class RenderizarArvoreFonteRecurso extends DefaultTreeCellRenderer {

		/**
		 * Icons picked by depth in getTreeCellRendererComponent. The branch and leaf images are
		 * the same ones the legend labels in initComponents use.
		 */
		private ImageIcon rootIcon;
		private ImageIcon branchIcon;
		private ImageIcon leafIcon;
		private ImageIcon spareIcon;

		public RenderizarArvoreFonteRecurso() {
			// Images are loaded from the /img folder on the classpath, resolved through the outer
			// panel's class.
			rootIcon = new ImageIcon(Aplicacao.this.getClass().getResource("/img/leg_7.png"));
			branchIcon = new ImageIcon(Aplicacao.this.getClass().getResource("/img/leg_0.png"));
			leafIcon = new ImageIcon(Aplicacao.this.getClass().getResource("/img/leg_1.png"));
		}

		/**
		 * Lets the superclass set text, colors and the default icon first, then overrides the icon
		 * by depth. Path count 1 is the root, 2 a level-1 code, 3 a level-2 entry, and deeper rows
		 * get no icon. For example, the row for "101" under "1" has the path [root, 1, 101], count
		 * 3, so it gets leafIcon.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			// Depth is read from the row number, not from value. When the row has no path, the
			// icon the superclass chose stays.
			TreePath tp = tree.getPathForRow(row);
			if (tp != null) {
				switch (tp.getPathCount()) {
				case 1:
					this.setIcon(rootIcon);
					break;
				case 2:
					this.setIcon(branchIcon);
					break;
				case 3:
					this.setIcon(leafIcon);
					break;
				default:
					this.setIcon(null);
				}
			}
			return this;
		}
	}

	/** Construtor: inicializa variaveis */
	public Aplicacao(Callback c, Acesso a) {

		callback = c;
		acesso = a;
		
		// initComponents must run first because it creates tree and typePanel, which the next
		// lines use. createEditors only adds child components to the tree and does not depend on
		// its model.
		initComponents();
		
		// The type radios apply only to level-2 entries, and nothing is selected yet.
		typePanel.setVisible(false); // Painel de tipo comeca invisivel
		loadTree(); // Carrega a arvore		
		createEditors(); // Cria os editores para temporariamente substituir o texto de um item da arvore e permitir edicao
	}
	
	/** Mostra o tipo de acao do item selecionado */
	private void showTypeForSelection() {

		TreePath tp = tree.getSelectionPath();
		// Nothing is selected right after setModel clears the selection, so there is nothing to
		// show.
		if (tp == null) return;

		// Only level-2 entries (path count 3) carry a TIPO. Selecting the root or a level-1 code
		// hides the panel.
		if (tp.getPathCount() == 3) { // Se for no-folha

			typePanel.setVisible(true);

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
			ResourceEntry re = (ResourceEntry) node.getUserObject(); // item da arvore

			// Caso o tipo de acao do recurso nao estiver cadastrado, desselecionar ambos os radiobuttons
			// senao, selecionar o correto

			String sql = "SELECT TIPO FROM CONTABIL_RECURSO WHERE ID_RECURSO = " + Util.quotarStr(re.getCode());
			// The value is read from the database each time, so a TIPO written by the radios shows
			// the next time the entry is selected.
			ResultSet rs = acesso.getQuery(sql);

			try {
				// If no row matches, next returns false and getString throws. An empty TIPO string
				// makes charAt throw as well. In both cases the catch prints the error and the
				// radios keep their previous state.
				rs.next();

				String tipoAcao = rs.getString(1);

				// Only the first character matters: P selects Proprio, V selects Vinculado, and
				// null or any other value clears both.
				if (tipoAcao == null) {
					tipoGroup.clearSelection();
				}
				else if (tipoAcao.charAt(0) == 'P') {
					proprioRadio.setSelected(true);
				}
				else if (tipoAcao.charAt(0) == 'V') {
					vinculadoRadio.setSelected(true);
				}
				else {
					tipoGroup.clearSelection();
				}

				rs.close();

			} catch (Exception e) {
				System.out.println("Falha ao obter tipo. " + e);
			}

		}
		else { // se não for no-folha

			typePanel.setVisible(false);

		}
	}

	/** Preenche a arvore */
	private void appendNodes(DefaultMutableTreeNode parent, String code, int lvl) throws SQLException {

		// Adds the node for code at level lvl under parent, then recurses into each record at
		// level lvl + 1 whose ID_PARENTE is code, in ID_RECURSO order. For example,
		// appendNodes(root, "1", 1) adds "1 - name" and then calls appendNodes(child, "101", 2)
		// for each child row. A code with no row at that level adds nothing, which ends that
		// branch.
		DefaultMutableTreeNode child = null;

		ResultSet res = acesso.getQuery("SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL = " + lvl + " AND ID_RECURSO = " + Util.quotarStr(code));

		if (res.next()) {				

			// The label format "code - name" matches the one saveEdit uses when it patches nodes.
			child = new DefaultMutableTreeNode(new ResourceEntry(res.getString(1), res.getString(1) + " - " + res.getString(2)));

			parent.add(child);

			// Reassigning res drops the first result set, whose row has already been copied into
			// child.
			res = acesso.getQuery("SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE NIVEL = " + (lvl + 1) + " AND ID_PARENTE = " + Util.quotarStr(code) + " ORDER BY ID_RECURSO");
			Vector<Object[]> v = acesso.getMatrizPura(res);

			if (child != null) {
				for (int c = 0; c < v.size(); c++) {
					appendNodes(child, v.get(c)[0].toString(), lvl + 1);
				}
			}
		}
	}

	/**
	 * The root is a plain String label, not a ResourceEntry, which is why edit and delete refuse
	 * the root before casting. An SQL error during the recursion is shown in a dialog, and the
	 * partly built tree is still installed.
	 */
	private void loadTree() {

		tree.setCellRenderer(new RenderizarArvoreFonteRecurso());
		DefaultMutableTreeNode root;
		ResultSet resultado;

		// Level-1 codes seed the recursion, and each one builds its own subtree.
		resultado = acesso.getQuery("SELECT ID_RECURSO FROM CONTABIL_RECURSO WHERE NIVEL = 1 ORDER BY ID_RECURSO");    	
		Vector<Object[]> v = acesso.getMatrizPura(resultado);

		root = new DefaultMutableTreeNode("Fontes de recurso");
		
		try {
			for (int c = 0; c < v.size(); c++) {
				appendNodes(root, v.get(c)[0].toString(), 1);
			}
		} 
		catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Falha ao construir Árvore. " + e, "Erro", JOptionPane.ERROR_MESSAGE);
		}

		DefaultTreeModel dtm = new DefaultTreeModel(root);
		tree.setModel(dtm);
	}

	/** Fecha a janela corrente */
	private void closeWindow() {
		// Removes the panel from its container before notifying the callback. getParent must not
		// be null, so this works only while the panel is added somewhere.
		getParent().remove(this);
		if (callback != null) callback.acao();
	}

	/** Metodos chamados pela super classe caso o evento correspondente ocorra */
	@Override
	protected void eventoF3() {
		insertNode();
	}

	@Override
	protected void eventoF4() {
		editSelected();
	}

	@Override
	protected void eventoF5() {
		deleteSelected();
	}

	/**
	 * F6 does nothing here; the matching "F6 - Imprimir" link is created disabled.
	 */
	@Override
	protected void eventoF6() {
	}

	@Override
	protected void eventoF7() {
		saveEdit();
	}

	@Override
	protected void eventoF8() {
		cancelEdit();
	}

	@Override
	protected void eventoF12() {
		closeWindow();
	}

	/** Cria os editores para os nodes */
	private void createEditors() {

		codeField = new EddyTextField(10);
		nameField = new EddyTextField(60);
		// Both fields stay hidden until an edit begins. They are added to the tree so their bounds
		// use the same coordinates as getRowBounds.
		codeField.setVisible(false);
		nameField.setVisible(false);
		tree.add(codeField);
		tree.add(nameField);
	}

	/** Exibe os editores em cima do no da arvore */
	private void showEditors() {

		// Requires one selected, visible row: getSelectionRows()[0] and getRowBounds would fail
		// otherwise. editSelected and insertNode check the selection count before calling.
		Rectangle r = tree.getRowBounds(tree.getSelectionRows()[0]);

		// Splits the row in two: the first 110 pixels for the code and the rest for the name, at
		// least 400 wide. For a row 180 wide, codeField gets 110 and nameField starts 110 to the
		// right with width 70, raised to 400.
		int n = r.width;

		r.width = 110;
		codeField.setSize(r.getSize());
		codeField.setLocation(r.getLocation());
		codeField.setVisible(true);
		codeField.requestFocus();

		r.x += r.width;
		r.width = n - r.width;

		if (r.width < 400)  r.width = 400;
		nameField.setSize(r.getSize());
		nameField.setLocation(r.getLocation());
		nameField.setVisible(true);
		// While editing, only Salvar and Cancelar are enabled, so the buttons cannot start a
		// second insert, edit or delete on top of this one.
		editing = true;

		/** Ao editar, habilita/desabilita botoes de inserir_alterar_excluir/salvar_cancelar, respectivamente*/

		inserirButton.setEnabled(false);
		alterarButton.setEnabled(false);
		excluirButton.setEnabled(false);
		salvarButton.setEnabled(true);
		cancelarButton.setEnabled(true);
		codeField.requestFocus();
	}

	/** Esconde os editores */
	private void hideEditors() {

		/** Desabilita/habilita botoes de inserir_alterar_excluir/salvar_cancelar, respectivamente*/

		inserirButton.setEnabled(true);
		// Restores the idle button state and empties both fields so the next edit starts blank.
		// inserting is left as is; editSelected and insertNode set it before the next showEditors.
		alterarButton.setEnabled(true);
		excluirButton.setEnabled(true);
		codeField.setVisible(false);
		nameField.setVisible(false);

		codeField.setText("");
		nameField.setText("");
		editing = false;
		salvarButton.setEnabled(false);
		cancelarButton.setEnabled(false);

		/** Tratando a situacao em que esse metodo eh chamado em uma insercao cancelada */
		if (inserting && (pendingNode != null)) {
			// A cancelled insert leaves the placeholder in the tree, so it is removed and the tree
			// rebuilt with the selection path taken before removal. saveEdit clears pendingNode
			// first, so a saved node is kept.
			TreePath tp = tree.getSelectionPath();
			pendingNode.removeFromParent();
			pendingNode = null;
			refreshTree(tp);
		}		
	}

	/** Preenche os editores com um codigo e nome pre-determinados */
	private void fillEditors(String code, String name) {
		codeField.setText(code);
		nameField.setText(name);
	}

	/** Prepara a edicao do no selecionado */
	private void editSelected() {

		// Editing needs exactly one selected node that is not the root, because the root holds a
		// String rather than a ResourceEntry.
		if (tree.getSelectionCount() > 1) { // nao pode selecionar mais de um
			JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		}
		else if (tree.getSelectionCount() == 0) {
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		}
		else {

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();	// pega o no selecionado

			if (node.getLevel() == 0) { // nao pode ser raiz
				JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
			}
			else {

				ResourceEntry re = (ResourceEntry) node.getUserObject(); // item da arvore

				selectedCode = re.getCode(); /** Guarda o codigo para saber como sera feita a atualizacao no BD */

				// Code and name are reread from the database instead of being parsed out of the
				// "code - name" label.
				String sql = "SELECT ID_RECURSO, NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = " + Util.quotarStr(selectedCode);
				System.out.println("SQL para buscar item: " + Util.quotarStr(sql));
				ResultSet rs = acesso.getQuery(sql);

				try {
					// If no row matches, getString throws. The catch prints the error and the
					// editors are not shown, so the panel stays idle.
					rs.next();					
					fillEditors(rs.getString(1), rs.getString(2));
					inserting = false; /** Indica que nao e uma insercao(id necessario para saber exatamente o que deve ser feito apos pressionar o botao save) */
					showEditors();
				}								
				catch (Exception e) {
					System.out.println("Falha ao extrair valores da arvore. " + e);
				}
			}
		}
	}

	/**
	 * Retorna se o codigo eh ou nao disponivel
	 * 
	 * @param code : o codigo a ser testado
	 */
	private boolean isCodeAvailable(String code) {

		// nItens counts the rows that match the condition; any count other than zero means the
		// code is taken.
		if (acesso.nItens("CONTABIL_RECURSO", "ID_RECURSO = " + Util.quotarStr(code)) != 0)
			return false; /** Codigo ja cadastrado */
		else
			return true;
	}

	/** Salva a edicao corrente */
	private void saveEdit() {

		// Guards F7 and the Save button when no edit is open.
		if (!editing) return;
		// The model swaps below would otherwise fire type lookups for the placeholder and the
		// parent selections.
		suppressEvents = true;
		TreePath tp;
		
		/** INSERCAO */
		if (inserting) { 

			// Obtendo o novo codigo e nome
			String code = codeField.getText();
			// The name is quoted once here for SQL; the node label below uses the raw field text.
			String name = Util.quotarStr(nameField.getText());

			// A blank code, or one already in the table, keeps the editors open so the user can
			// correct it.
			if (code.trim().length() == 0 || !isCodeAvailable(code)) {
				JOptionPane.showMessageDialog(this, "Código inválido ou já cadastrado!", "Atenção", JOptionPane.WARNING_MESSAGE);
				suppressEvents = false;
				return;
			}

			// Consulta SQL de insercao do novo no
			String sql = "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, ID_PARENTE, NOME, NIVEL, COMP_CADASTRO) VALUES (" + Util.quotarStr(code) + ", " + Util.quotarStr(parentCode) + ", " + name + ", " + newLevel + ", 001)";
			System.out.println("SQL da insercao: " + Util.quotarStr(sql));
			// COMP_CADASTRO is written as the literal 001, and newLevel and parentCode come from
			// insertNode. For example, inserting "205" under level-1 node "2" writes ID_PARENTE
			// '2' and NIVEL 2.
			acesso.executarSQL(sql);
						
			/** Atualizando o novo nodo */
			ResourceEntry re = new ResourceEntry(code, codeField.getText() + " - " + nameField.getText());
			// The label is built from the fields before hideEditors empties them. The placeholder
			// now becomes the real node.
			pendingNode.setUserObject(re);				
			// Clearing pendingNode and inserting before hideEditors stops it from removing the
			// node just saved.
			pendingNode = null; 
			inserting = false;
			// tp is the new node's path; the end of the method uses it to select the parent.
			tp = tree.getSelectionPath();
			hideEditors();
			refreshTree(tree.getSelectionPath());
		}
		/** ALTERACAO */
		else {

			// Obtendo o novo codigo
			String code = codeField.getText();
			// newName holds the quoted new code, not a name. It sets ID_RECURSO and, on a rename,
			// the children's ID_PARENTE.
			String newName = Util.quotarStr(code);
			String name;

			// Accepts an unchanged code, or a new code not yet in the table. A taken code shows a
			// warning and keeps the editors open.
			if (code.equals(selectedCode) || (acesso.nItens("CONTABIL_RECURSO", "ID_RECURSO = " + Util.quotarStr(code)) == 0)) { // confere se o novo codigo ja existe

				// Read before hideEditors clears the field, because the node label reuses it.
				name = nameField.getText();

				// Consulta SQL de alteracao do novo no
				String sql = "UPDATE CONTABIL_RECURSO SET ID_RECURSO = " + newName + ", NOME = " + Util.quotarStr(name) + " WHERE ID_RECURSO = " + Util.quotarStr(selectedCode);
				System.out.println("SQL da alteracao: " + Util.quotarStr(sql));
				acesso.executarSQL(sql);	/** Realiza as alteracoes necessarias no banco de dados para atualizar os dados*/
				// Renaming a code moves its children with it: rows whose ID_PARENTE was the old
				// code now point to the new one. For example, editing "1" to "3" turns ID_PARENTE
				// '1' into '3', so "101" stays under it.
				if (!code.equals(selectedCode))
					acesso.executarSQL("UPDATE CONTABIL_RECURSO SET ID_PARENTE = " + newName + " WHERE ID_PARENTE = " + Util.quotarStr(selectedCode));
			}
			else {
				JOptionPane.showMessageDialog(this, "Já existe uma fonte de recurso com esse código!", "Atençã", JOptionPane.WARNING_MESSAGE);
				suppressEvents = false;
				return;
			}

			// inserting is false in this branch, so hideEditors leaves the tree alone and the
			// selected node is still the one edited.
			hideEditors();

			DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
			dmt.setUserObject(new ResourceEntry(code, code + " - " + name));
			
			tp = tree.getSelectionPath();
			refreshTree(tp);
		}
		
		/** Seleciona o pai do no salvo */
		if (tp.getParentPath() != null) tree.setSelectionPath(tp.getParentPath());
		
		suppressEvents = false;
	}

	/** Cancela a edicao corrente */
	private void cancelEdit() {
		// Suppressed so that rebuilding the tree after a discarded insert placeholder runs no type
		// lookup.
		suppressEvents = true;
		hideEditors();
		suppressEvents = false;
	}

	/**
	 * Delecao recursiva de ID_RECURSO
	 * 
	 * @param code : codigo a ser recursivamente apagado
	 */
	private void deleteRecursive(String code) {

		// Deletes depth first: each child found by ID_PARENTE is removed before the record itself.
		// For "1" with children "101" and "102", the order is 101, 102, then 1. Children are
		// matched by parent code alone, at any level.
		String sql = "SELECT ID_RECURSO FROM CONTABIL_RECURSO WHERE ID_PARENTE = " + Util.quotarStr(code);

		Vector<Object[]> v = acesso.getMatrizPura(acesso.getQuery(sql));
		
		for (int c = 0; c < v.size(); c++)
			deleteRecursive(v.get(c)[0].toString());
		
		sql = "DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = " + Util.quotarStr(code);
		System.out.println("SQL da exclusao: " + Util.quotarStr(sql));
		acesso.executarSQL(sql);
	}

	/** Deleta o item selecionado */
	private void deleteSelected() {

		// Exactly one non-root node must be selected; path count 1 is the root label.
		if (tree.getSelectionCount() > 1) { // nao pode selecionar mais de um item		
			JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (tree.getSelectionCount() == 0) { // se nao ha nenhum
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);						
			return;
		}		   
		if (tree.getSelectionPath().getPathCount() == 1) { // se estiver tentando deletar a raiz
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);						
			return;
		}				

		// Set after the checks, so the early returns above need no reset.
		suppressEvents = true;

		/** Botoes de confirmacao */
		String[] opcoes = new String[] {"Sim", "Não"};

		// showOptionDialog returns the index of the chosen option, so "Sim" at index 0 equals
		// YES_OPTION. "Não" or closing the dialog skips the delete.
		int ans = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]); 

		/** Se foi confirmado a deletacao */
		if (ans == JOptionPane.YES_OPTION) {

			TreePath tp = tree.getSelectionPath();
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tp.getLastPathComponent();

			ResourceEntry re = (ResourceEntry) selectedNode.getUserObject();

			deleteRecursive(re.getCode()); /** Delecao recursiva */
			// The database rows go first, then the node and its subtree leave the model.
			// refreshTree then gets the removed node's path.
			selectedNode.removeFromParent();
			refreshTree(tp); /** Atualiza a arvore */
		}		

		suppressEvents = false;
	}

	/** Atualiza a arvore */
	private void refreshTree(TreePath tp) {

		// Requires the root row to exist, since the root is taken from row 0. Wrapping the same
		// node objects in a new DefaultTreeModel makes the tree re-read structure changes that
		// were made directly on the nodes.
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getPathForRow(0).getPath()[0];

		DefaultTreeModel dtm = new DefaultTreeModel(rootNode); /** Nova instancia*/
		tree.setModel(dtm);

		/** Restaura a selecao perdida ao trocar o modelo */
		if (tp != null) {
			// setModel clears the selection and collapses expanded paths, so both are restored
			// from tp.
			tree.setSelectionPath(tp);
			tree.expandPath(tp); /** Expande a arvore */
		}
	}

	/** Insere o item na arvore e desabilita os botoes de insercao_alteracao_exclusao */
	private void insertNode() {

		// New nodes may go under the root or under a level-1 node. A selected level-2 entry (path
		// count 3) is rejected because the tree has only three levels.
		if (tree.getSelectionCount() > 1) { // se ha mais de um item selecionado
			JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (tree.getSelectionCount() == 0)  { // nao ha item selecionado
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);									
			return;
		}

		if (tree.getSelectionPath().getPathCount() >= 3) { // o item estah no maior nivel possivel
			JOptionPane.showMessageDialog(this, "Não existem níveis superiores a este!", "Atenção", JOptionPane.WARNING_MESSAGE);									
			return;
		}

		// Set before showEditors, so a later save takes the INSERT branch.
		inserting = true;

		/** Desabilita os eventos da arvore ate que tudo seja inserido */
		suppressEvents = true;

		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent(); // Pega o pai		
		// The placeholder carries an empty code and a temporary label until saveEdit replaces its
		// user object.
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(new ResourceEntry("", "nova aplicação")); // Cria o no-filho	    
		parent.add(newNode);

		TreePath tp;
		
		tp = tree.getSelectionPath().pathByAddingChild(newNode);

		// newLevel is the new node's depth. Under the root, the path [root, new] has count 2,
		// giving level 1 and parent "0". Under level-1 node "2", the count is 3, giving level 2
		// and parent "2".
		newLevel = tp.getPathCount() - 1; // Necessario para a insercao no BD

		if (newLevel > 1) // Necessario para a insercao no BD
			parentCode = ((ResourceEntry) parent.getUserObject()).getCode();
		else
			parentCode = "0";

		pendingNode = newNode; /** Guarda o node novo para salvar no BD */
		
		// The rebuild selects and expands the new node's path, and showEditors needs that selected
		// row to place the fields.
		refreshTree(tp); /** Deve atualizar a arvore neste caso */
		showEditors(); /** Exibe os editores para a insercao */						
		suppressEvents = false;
		// codeField's bounds are in tree coordinates, so scrolling the tree to them brings the
		// editor into view.
		tree.scrollRectToVisible(codeField.getBounds()); /** Rola a arvore ate o editor */		        
	}

	/** Marca a fonte de recurso selecionada como propria */
	private void setTypeProprio() {

		// Writes TIPO for the record of the selected node. The radio group already shows the new
		// choice, so only the database needs updating.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent(); // pega o no selecionado					
		ResourceEntry re = (ResourceEntry) node.getUserObject(); // item da arvore

		String sql = "UPDATE CONTABIL_RECURSO SET TIPO = 'P' WHERE ID_RECURSO = " + Util.quotarStr(re.getCode());
		acesso.executarSQL(sql);
	}

	/** Marca a fonte de recurso selecionada como vinculada */
	private void setTypeVinculado() {

		// Same as setTypeProprio but with 'V', the value showTypeForSelection maps to Vinculado.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent(); // pega o no selecionado					
		ResourceEntry re = (ResourceEntry) node.getUserObject(); // item da arvore

		String sql = "UPDATE CONTABIL_RECURSO SET TIPO = 'V' WHERE ID_RECURSO = " + Util.quotarStr(re.getCode());
		acesso.executarSQL(sql);
	}

	/** Inicia e declara todos os componentes do painel principal e seus eventos */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds every widget and wires the listeners without touching the database. The
        // constructor runs this before any other method, since all component fields start null.
        tipoGroup = new ButtonGroup();
        westPanel = new JPanel();
        optionsContentPanel = new JPanel();
        opcoesPanel = new JXTitledPanel();
        imprimirLink = new EddyLinkLabel();
        legendPanel = new JPanel();
        legendTitle = new JLabel();
        codigoLabel = new JLabel();
        desdobramentoLabel = new JLabel();
        typePanel = new JPanel();
        tipoPanel = new JPanel();
        tipoLabel = new JLabel();
        proprioRadio = new JRadioButton();
        vinculadoRadio = new JRadioButton();
        centerPanel = new JPanel();
        scrollPane = new JScrollPane();
        tree = new JTree();
        buttonPanel = new JPanel();
        inserirButton = new JButton();
        alterarButton = new JButton();
        excluirButton = new JButton();
        fecharButton = new JButton();
        salvarButton = new JButton();
        cancelarButton = new JButton();
        headerPanel = new JPanel();
        codigoHeaderLabel = new JLabel();
        separator = new JSeparator();

        setLayout(new BorderLayout());

        westPanel.setLayout(new BorderLayout());

        westPanel.setPreferredSize(new Dimension(161, 150));
        optionsContentPanel.setLayout(new BorderLayout());

        optionsContentPanel.setBackground(new Color(255, 255, 255));
        optionsContentPanel.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 3));
        // With opacity off, the white background set above is not painted.
        optionsContentPanel.setOpaque(false);
        optionsContentPanel.setPreferredSize(new Dimension(161, 150));
        opcoesPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        opcoesPanel.setTitle("Opções");

        opcoesPanel.setTitleDarkBackground(new Color(0, 102, 0));
        opcoesPanel.setTitleLightBackground(new Color(51, 255, 51));
        imprimirLink.setText("F6 - Imprimir");
        // The F6 link starts disabled, matching the empty eventoF6.
        imprimirLink.setEnabled(false);

        imprimirLink.setFont(new Font("Dialog", 0, 11));
        legendPanel.setBackground(new Color(230, 225, 216));
        legendTitle.setFont(new Font("Arial", 1, 11));

        legendTitle.setText(" Legenda");
        GroupLayout legendPanelLayout = new GroupLayout(legendPanel);

        legendPanel.setLayout(legendPanelLayout);
        legendPanelLayout.setHorizontalGroup(
            legendPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(legendPanelLayout.createSequentialGroup()
                .add(legendTitle, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(96, Short.MAX_VALUE))
        );
        legendPanelLayout.setVerticalGroup(
            legendPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(legendTitle, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );
        codigoLabel.setFont(new Font("Dialog", 0, 11));

        // The legend reuses the branch and leaf icons of the tree renderer, so its two labels
        // explain the two node depths.
        codigoLabel.setIcon(new ImageIcon(getClass().getResource("/img/leg_0.png")));
        codigoLabel.setText("Código de Aplicação");
        codigoLabel.setAutoscrolls(true);
        desdobramentoLabel.setFont(new Font("Dialog", 0, 11));

        desdobramentoLabel.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png")));
        desdobramentoLabel.setText("Desdobramento");
        desdobramentoLabel.setAutoscrolls(true);
        typePanel.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                onComponentHidden(evt);
            }
        });

        tipoPanel.setBackground(new Color(230, 225, 216));
        tipoLabel.setFont(new Font("Arial", 1, 11));

        tipoLabel.setText("Tipo");
        GroupLayout tipoPanelLayout = new GroupLayout(tipoPanel);

        tipoPanel.setLayout(tipoPanelLayout);
        tipoPanelLayout.setHorizontalGroup(
            tipoPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(tipoPanelLayout.createSequentialGroup()
                .add(tipoLabel, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(96, Short.MAX_VALUE))
        );
        tipoPanelLayout.setVerticalGroup(
            tipoPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(tipoLabel, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );
        // The group makes the radios exclusive and lets showTypeForSelection clear both with
        // clearSelection.
        tipoGroup.add(proprioRadio);

        proprioRadio.setText("Proprio");
        proprioRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        proprioRadio.setMargin(new Insets(0, 0, 0, 0));
        // The radio actions write to the database at once. showTypeForSelection uses setSelected,
        // which fires no action event, so loading a type does not rewrite it.
        proprioRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onProprioSelected(evt);
            }
        });

        tipoGroup.add(vinculadoRadio);
        vinculadoRadio.setText("Vinculado");

        vinculadoRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        vinculadoRadio.setMargin(new Insets(0, 0, 0, 0));
        vinculadoRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onVinculadoSelected(evt);
            }
        });

        GroupLayout typePanelLayout = new GroupLayout(typePanel);
        typePanel.setLayout(typePanelLayout);
        typePanelLayout.setHorizontalGroup(
            typePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(tipoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(typePanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(proprioRadio))
            .add(typePanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(vinculadoRadio))
        );
        typePanelLayout.setVerticalGroup(
            typePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(typePanelLayout.createSequentialGroup()
                .add(tipoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(proprioRadio)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(vinculadoRadio)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        GroupLayout opcoesPanelLayout = new GroupLayout(opcoesPanel.getContentContainer());
        opcoesPanel.getContentContainer().setLayout(opcoesPanelLayout);

        opcoesPanelLayout.setHorizontalGroup(
            opcoesPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(opcoesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(imprimirLink, GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
                .add(10, 10, 10))
            .add(GroupLayout.TRAILING, legendPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(opcoesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(opcoesPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(desdobramentoLabel)
                    .add(codigoLabel))
                .addContainerGap(24, Short.MAX_VALUE))
            .add(typePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        opcoesPanelLayout.setVerticalGroup(
            opcoesPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(opcoesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(imprimirLink, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(legendPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(codigoLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(desdobramentoLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(typePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(363, Short.MAX_VALUE))
        );

        optionsContentPanel.add(opcoesPanel, BorderLayout.NORTH);
        westPanel.add(optionsContentPanel, BorderLayout.CENTER);
        add(westPanel, BorderLayout.WEST);

        centerPanel.setLayout(new BorderLayout());

        centerPanel.setBackground(new Color(255, 255, 255));
        scrollPane.setBorder(null);
        tree.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 8));
        // Selection changes trigger the type lookup unless suppressEvents is set.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                onTreeSelectionChanged(evt);
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onTreeMouseClicked(evt);
            }
        });

        scrollPane.setViewportView(tree);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        buttonPanel.setBackground(new Color(255, 255, 255));
        buttonPanel.setPreferredSize(new Dimension(100, 50));
        inserirButton.setBackground(new Color(204, 204, 204));
        inserirButton.setFont(new Font("Dialog", 0, 11));

        inserirButton.setMnemonic('I');
        // Each button label names the key whose eventoF override calls the same method as the
        // button.
        inserirButton.setText("F3 - Inserir");
        inserirButton.setMaximumSize(new Dimension(90, 25));
        inserirButton.setMinimumSize(new Dimension(90, 25));
        inserirButton.setPreferredSize(new Dimension(110, 20));
        inserirButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onInserirClicked(evt);
            }
        });

        alterarButton.setBackground(new Color(204, 204, 204));
        alterarButton.setFont(new Font("Dialog", 0, 11));

        alterarButton.setMnemonic('A');
        alterarButton.setText("F4 - Alterar");
        alterarButton.setMaximumSize(new Dimension(90, 25));
        alterarButton.setMinimumSize(new Dimension(90, 25));
        alterarButton.setPreferredSize(new Dimension(110, 20));
        alterarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAlterarClicked(evt);
            }
        });

        excluirButton.setBackground(new Color(204, 204, 204));
        excluirButton.setFont(new Font("Dialog", 0, 11));

        excluirButton.setMnemonic('E');
        excluirButton.setText("F5 - Excluir");
        excluirButton.setMaximumSize(new Dimension(90, 25));
        excluirButton.setMinimumSize(new Dimension(90, 25));
        excluirButton.setPreferredSize(new Dimension(110, 20));
        excluirButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onExcluirClicked(evt);
            }
        });

        fecharButton.setBackground(new Color(204, 204, 204));
        fecharButton.setFont(new Font("Dialog", 0, 11));

        fecharButton.setMnemonic('F');
        fecharButton.setText("F12 - Fechar");
        fecharButton.setMaximumSize(new Dimension(90, 25));
        fecharButton.setMinimumSize(new Dimension(90, 25));
        fecharButton.setPreferredSize(new Dimension(110, 20));
        fecharButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFecharClicked(evt);
            }
        });

        salvarButton.setBackground(new Color(204, 204, 204));
        salvarButton.setFont(new Font("Dialog", 0, 11));

        salvarButton.setMnemonic('m');
        salvarButton.setText("F7 - Salvar");
        // Salvar and Cancelar start disabled; showEditors and hideEditors toggle them against the
        // other three buttons.
        salvarButton.setEnabled(false);
        salvarButton.setMaximumSize(new Dimension(90, 25));
        salvarButton.setMinimumSize(new Dimension(90, 25));
        salvarButton.setPreferredSize(new Dimension(110, 20));
        salvarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSalvarClicked(evt);
            }
        });

        cancelarButton.setBackground(new Color(204, 204, 204));
        cancelarButton.setFont(new Font("Dialog", 0, 11));

        cancelarButton.setMnemonic('m');
        cancelarButton.setText("F8 - Cancelar");
        cancelarButton.setEnabled(false);
        cancelarButton.setMaximumSize(new Dimension(90, 25));
        cancelarButton.setMinimumSize(new Dimension(90, 25));
        cancelarButton.setPreferredSize(new Dimension(110, 20));
        cancelarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelarClicked(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(inserirButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(alterarButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(excluirButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(salvarButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelarButton, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 34, Short.MAX_VALUE)
                .add(fecharButton, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(inserirButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(alterarButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(excluirButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(salvarButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(cancelarButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(14, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(fecharButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14))
        );
        centerPanel.add(buttonPanel, BorderLayout.SOUTH);
        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setPreferredSize(new Dimension(100, 23));
        codigoHeaderLabel.setFont(new Font("Dialog", 1, 11));

        codigoHeaderLabel.setText("Código de Aplicação é");
        separator.setBackground(new Color(238, 238, 238));
        separator.setForeground(new Color(0, 102, 0));
        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(separator, GroupLayout.DEFAULT_SIZE, 635, Short.MAX_VALUE)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(codigoHeaderLabel)
                .addContainerGap(504, Short.MAX_VALUE))
        );
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup()
                .add(codigoHeaderLabel, GroupLayout.DEFAULT_SIZE, 15, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        centerPanel.add(headerPanel, BorderLayout.NORTH);

        add(centerPanel, BorderLayout.CENTER);
    }

    
    /** Eventos para controle da Interface Grafica */
    private void onComponentHidden(ComponentEvent evt) {
    }

    private void onVinculadoSelected(ActionEvent evt) {
        setTypeVinculado();
    }

    private void onProprioSelected(ActionEvent evt) {
        setTypeProprio();
    }

    private void onTreeSelectionChanged(TreeSelectionEvent evt) {

    	/** Nao causa efeito algum se os listeners da arvore estiverem desabilitados */
    	if (!suppressEvents)
    		showTypeForSelection();
    }

    private void onCancelarClicked(ActionEvent evt) {
        cancelEdit();
    }

    private void onSalvarClicked(ActionEvent evt) {
        saveEdit();
    }

    private void onExcluirClicked(ActionEvent evt) {
        deleteSelected();
    }

    private void onAlterarClicked(ActionEvent evt) {
        editSelected();
    }

    private void onInserirClicked(ActionEvent evt) {
        insertNode();
    }

    private void onFecharClicked(ActionEvent evt) {
        closeWindow();
    }

    /**
     * A click anywhere on the tree while editing discards the edit. For an insert, hideEditors
     * also removes the placeholder node.
     */
    private void onTreeMouseClicked(MouseEvent evt) {
        
    	/** Encerra a edicao ao clicar na arvore */
    	if(editing)
    		hideEditors();
    }

    /** Componentes da tela */    
    private EddyLinkLabel imprimirLink;
    private JButton inserirButton;
    private JButton alterarButton;
    private JButton excluirButton;
    private JButton salvarButton;
    private JButton cancelarButton;
    private JButton fecharButton;
    private JScrollPane scrollPane;
    /**
     * loadTree and refreshTree replace its model; the two editor fields are added to it as child
     * components.
     */
    private JTree tree;    
    private JXTitledPanel opcoesPanel;
    /**
     * Holds the type title and the radios. It starts hidden, and only showTypeForSelection makes
     * it visible, for level-2 selections.
     */
    private JPanel typePanel;
    private JPanel centerPanel;
    private JPanel headerPanel;
    private JPanel tipoPanel;
    private JPanel buttonPanel;
    private JPanel optionsContentPanel;
    private JPanel legendPanel;
    private JPanel westPanel;
    private ButtonGroup tipoGroup;
    private JRadioButton proprioRadio;
    private JRadioButton vinculadoRadio;
    private JLabel desdobramentoLabel;
    private JLabel codigoLabel;
    private JLabel legendTitle;
    private JLabel codigoHeaderLabel;
    private JLabel tipoLabel;
    private JSeparator separator;
}
