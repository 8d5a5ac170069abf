/*
 * Shows the budget revenue records of the CONTABIL_RECEITA table as a lazily loaded JTree, and
 * lets a user with edit rights insert, rename and delete them in place. carregarArvore builds the
 * root and the top-level nodes. Each node gets an empty placeholder child so it can be expanded;
 * expanding it runs carregarFilhos, which swaps the placeholder for the node's real children.
 * Insert and alter both end in iniciarEdicao, which lays two text fields over the selected row.
 * salvarReceita writes the INSERT or UPDATE, while cancel or a click on the tree discards the edit
 * through encerrarEdicao. The fields inserindo, editando, nodoNovo, idPai, nivelNovo and
 * idSelecionado carry the edit's state between these calls.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.EddyTextField;
import componente.HotkeyPanel;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;

import relatorio.RptListaReceita;

public class Receita extends HotkeyPanel {

	private JTree treeReceitas;
	private JButton btnAlterar;
	private JButton btnCancelar;
	private JButton btnExcluir;
	private JButton btnFechar;
	private JButton btnInserir;
	private JButton btnSalvar;
	private EddyLinkLabel linkImprimir;
	private JLabel lblCategoria;
	private JLabel lblLegenda;
	private JLabel lblSubCategoria;
	private JLabel lblFonte;
	private JLabel lblRubrica;
	private JLabel lblAlinea;
	private JLabel lblSubAlinea;
	private JLabel lblDesdobramento;
	private JLabel lblGrau;
	private JLabel lblTitulo;
	private JPanel panelEsquerdo;
	private JPanel panelCentral;
	private JPanel panelBotoes;
	private JPanel panelFechar;
	private JPanel panelLegenda;
	private JScrollPane scrollArvore;
	private JSeparator separador;
	private JXTitledPanel painelOpcoes;
	private JPanel panelTitulo;

	private Acesso acesso;
	private Callback callback;

	/**
	 * Display mask for revenue codes, 13 characters long. Codes are passed through Util.mascarar
	 * with it for the tree labels and the code field, and through Util.desmascarar before they are
	 * written to the database.
	 */
	public static final String mascara = "0000.00.00.00";
	/**
	 * Updated by aoSelecionarNo on every selection change. incluirNovo uses it, not
	 * getSelectionPath, to pick the parent of a new node.
	 */
	private TreePath caminhoSelecionado;

	/**
	 * Set to true only for the duration of incluirNovo, so the expansion listener does not reload
	 * the parent's children from the database and wipe out the unsaved node just added to it.
	 */
	private boolean ignorarEventos = false;

	/**
	 * One static renderer instance shared by every Receita panel; carregarArvore installs it on
	 * the tree.
	 */
	public static final ReceitaCellRenderer renderizar = new ReceitaCellRenderer();
	private EddyTextField campoCodigo;
	private EddyTextField campoDescricao;
	/**
	 * True while the code and description fields are shown over a row. aoClicarArvore checks it so
	 * that any click on the tree abandons the edit.
	 */
	private boolean editando = false;
	/**
	 * Chooses INSERT or UPDATE in salvarReceita and tells encerrarEdicao whether an unsaved node
	 * must be removed. incluirNovo sets it to true and prepararAlteracao sets it to false before
	 * editing starts.
	 */
	private boolean inserindo = false;
	/**
	 * ID_REGRECEITA of the record being altered, taken from the node's ItemReceita and used in the
	 * UPDATE's WHERE clause.
	 */
	private String idSelecionado = null;
	/**
	 * Temporary tree node created by incluirNovo. It is non-null only while an insert is pending,
	 * and encerrarEdicao removes it from the tree if it is still set.
	 */
	private DefaultMutableTreeNode nodoNovo;
	/**
	 * NIVEL value for the record being inserted, computed in incluirNovo from the new node's
	 * depth.
	 */
	private int nivelNovo;
	/**
	 * ID_PARENTE value for the record being inserted: the parent item's code, or "0" for a
	 * top-level record.
	 */
	private String idPai;

	/**
	 * Builds the whole screen. On the left is an options panel with the print link and a legend of
	 * seven levels, each with its own icon. In the centre are the tree, a title bar and the button
	 * row. Each button's F-key text matches an eventoF handler.
	 */
	private void montarTela() {

		panelEsquerdo = new JPanel();
		painelOpcoes = new JXTitledPanel();
		linkImprimir = new EddyLinkLabel();
		panelLegenda = new JPanel();
		lblLegenda = new JLabel();
		lblCategoria = new JLabel();
		lblSubCategoria = new JLabel();
		lblFonte = new JLabel();
		lblRubrica = new JLabel();
		lblAlinea = new JLabel();
		lblSubAlinea = new JLabel();
		lblDesdobramento = new JLabel();
		lblGrau = new JLabel();
		panelCentral = new JPanel();
		scrollArvore = new JScrollPane();
		treeReceitas = new JTree();
		panelBotoes = new JPanel();
		btnInserir = new JButton();
		btnAlterar = new JButton();
		btnExcluir = new JButton();
		panelFechar = new JPanel();
		btnFechar = new JButton();
		btnSalvar = new JButton();
		btnCancelar = new JButton();
		panelTitulo = new JPanel();
		lblTitulo = new JLabel();
		separador = new JSeparator();
		setLayout(new BorderLayout());
		
		panelEsquerdo.setLayout(new BorderLayout());

		panelEsquerdo.setOpaque(false);
		panelEsquerdo.setPreferredSize(new Dimension(161, 150));

		painelOpcoes.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

		painelOpcoes.setTitle("Opções");

		painelOpcoes.setTitleDarkBackground(new Color(0, 102, 0));
		painelOpcoes.setTitleLightBackground(new Color(51, 255, 51));

		linkImprimir.setText("F6 - Imprimir");

		linkImprimir.setFont(new Font("Dialog", 0, 11));
		// Clicking the print link runs the same report path as gerarRelatorio.
		linkImprimir.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent event) {

				aoClicarImprimir(event);
			}
		});

		panelLegenda.setBackground(new Color(230, 225, 216));

		lblLegenda.setFont(new Font("Arial", 1, 11));
		lblLegenda.setText(" Legenda");

		GroupLayout layoutLegenda = new GroupLayout(panelLegenda);
		panelLegenda.setLayout(layoutLegenda);
		layoutLegenda.setHorizontalGroup(
			layoutLegenda.createParallelGroup(GroupLayout.LEADING)
			.add(layoutLegenda.createSequentialGroup()
			.add(lblLegenda, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
			.addContainerGap(102, Short.MAX_VALUE))
		);
		layoutLegenda.setVerticalGroup(
			layoutLegenda.createParallelGroup(GroupLayout.LEADING)
			.add(lblLegenda, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
		);

		lblCategoria.setFont(new Font("Dialog", 0, 11));
		lblCategoria.setIcon(new ImageIcon(getClass().getResource("/img/leg_0.png")));
		lblCategoria.setText("Categoria");
		lblCategoria.setAutoscrolls(true);

		lblSubCategoria.setFont(new Font("Dialog", 0, 11));
		lblSubCategoria.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png")));
		lblSubCategoria.setText("Sub-Categoria");
		lblSubCategoria.setAutoscrolls(true);

		lblFonte.setFont(new Font("Dialog", 0, 11));
		lblFonte.setIcon(new ImageIcon(getClass().getResource("/img/leg_2.png")));
		lblFonte.setText("Fonte");
		lblFonte.setAutoscrolls(true);

		lblRubrica.setFont(new Font("Dialog", 0, 11));
		lblRubrica.setIcon(new ImageIcon(getClass().getResource("/img/leg_3.png")));
		lblRubrica.setText("Rubrica");
		lblRubrica.setAutoscrolls(true);

		lblAlinea.setFont(new Font("Dialog", 0, 11));
		lblAlinea.setIcon(new ImageIcon(getClass().getResource("/img/leg_4.png")));
		lblAlinea.setText("Alínea");
		lblAlinea.setAutoscrolls(true);

		lblSubAlinea.setFont(new Font("Dialog", 0, 11));
		lblSubAlinea.setIcon(new ImageIcon(getClass().getResource("/img/leg_5.png")));
		lblSubAlinea.setText("Sub-Alínea");
		lblSubAlinea.setAutoscrolls(true);

		lblDesdobramento.setFont(new Font("Dialog", 0, 11));
		lblDesdobramento.setIcon(new ImageIcon(getClass().getResource("/img/leg_6.png")));
		lblDesdobramento.setText("Desdobramento");
		lblDesdobramento.setAutoscrolls(true);

		lblGrau.setText("°");

		GroupLayout layoutOpcoes = new GroupLayout(painelOpcoes.getContentContainer());
		painelOpcoes.getContentContainer().setLayout(layoutOpcoes);
		layoutOpcoes.setHorizontalGroup(
			layoutOpcoes.createParallelGroup(GroupLayout.LEADING)
			.add(layoutOpcoes.createSequentialGroup()
			.addContainerGap()
			.add(linkImprimir, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE)
			.add(10, 10, 10))
			.add(GroupLayout.TRAILING, panelLegenda, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.add(layoutOpcoes.createSequentialGroup()
			.addContainerGap()
			.add(layoutOpcoes.createParallelGroup(GroupLayout.LEADING)
			.add(lblDesdobramento)
			.add(lblSubAlinea)
			.add(lblAlinea)
			.add(lblRubrica)
			.add(lblFonte)
			.add(lblSubCategoria))
			.addContainerGap(41, Short.MAX_VALUE))
			.add(layoutOpcoes.createSequentialGroup()
			.addContainerGap()
			.add(lblCategoria)
			.addContainerGap(75, Short.MAX_VALUE))
			.add(layoutOpcoes.createSequentialGroup()
			.addContainerGap()
			.add(lblGrau)
			.addContainerGap(142, Short.MAX_VALUE))
		);
		layoutOpcoes.setVerticalGroup(
			layoutOpcoes.createParallelGroup(GroupLayout.LEADING)
			.add(layoutOpcoes.createSequentialGroup()
			.addContainerGap()
			.add(linkImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(panelLegenda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(lblCategoria)
			.add(8, 8, 8)
			.add(lblSubCategoria)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(lblFonte)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(lblRubrica)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(lblAlinea)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(lblSubAlinea)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(lblDesdobramento)
			.add(84, 84, 84)
			.add(lblGrau)
			.addContainerGap(240, Short.MAX_VALUE))
		);

		panelEsquerdo.add(painelOpcoes, BorderLayout.NORTH);

		add(panelEsquerdo, BorderLayout.WEST);

		panelCentral.setLayout(new BorderLayout());

		panelCentral.setBackground(new Color(255, 255, 255));
		panelCentral.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 3));

		scrollArvore.setBorder(null);

		treeReceitas.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 8));
		// Only expansion is handled. Collapsing keeps the loaded children, and expanding again
		// reloads them from the database.
		treeReceitas.addTreeExpansionListener(new TreeExpansionListener() {

			public void treeCollapsed(TreeExpansionEvent event) {}

			public void treeExpanded(TreeExpansionEvent event) {

				aoExpandirNo(event);
			}
		});
		treeReceitas.addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(TreeSelectionEvent event) {

				aoSelecionarNo(event);
			}
		});
		// Any mouse click on the tree, including one on a different row, ends an edit in progress
		// without saving.
		treeReceitas.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent event) {

				aoClicarArvore(event);
			}
		});
		scrollArvore.setViewportView(treeReceitas);

		panelCentral.add(scrollArvore, BorderLayout.CENTER);

		panelBotoes.setBackground(new Color(255, 255, 255));
		panelBotoes.setPreferredSize(new Dimension(100, 50));

		btnInserir.setBackground(new Color(204, 204, 204));
		btnInserir.setFont(new Font("Dialog", 0, 11));
		btnInserir.setMnemonic('I');
		btnInserir.setText("F3 - Inserir");
		btnInserir.setMaximumSize(new Dimension(90, 25));
		btnInserir.setMinimumSize(new Dimension(90, 25));
		btnInserir.setPreferredSize(new Dimension(110, 25));
		btnInserir.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				aoInserir(event);
			}
		});

		btnAlterar.setBackground(new Color(204, 204, 204));
		btnAlterar.setFont(new Font("Dialog", 0, 11));
		btnAlterar.setMnemonic('A');
		btnAlterar.setText("F4 - Alterar");
		btnAlterar.setMaximumSize(new Dimension(90, 25));
		btnAlterar.setMinimumSize(new Dimension(90, 25));
		btnAlterar.setPreferredSize(new Dimension(110, 25));
		btnAlterar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				aoAlterar(event);
			}
		});

		btnExcluir.setBackground(new Color(204, 204, 204));
		btnExcluir.setFont(new Font("Dialog", 0, 11));
		btnExcluir.setMnemonic('E');
		btnExcluir.setText("F5 - Excluir");
		btnExcluir.setMaximumSize(new Dimension(90, 25));
		btnExcluir.setMinimumSize(new Dimension(90, 25));
		btnExcluir.setPreferredSize(new Dimension(110, 25));
		btnExcluir.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				aoExcluir(event);
			}
		});

		panelFechar.setBackground(new Color(255, 255, 255));
		btnFechar.setBackground(new Color(204, 204, 204));
		btnFechar.setFont(new Font("Dialog", 0, 11));
		btnFechar.setMnemonic('F');
		btnFechar.setText("F12 - Fechar");
		btnFechar.setMaximumSize(new Dimension(90, 25));
		btnFechar.setMinimumSize(new Dimension(90, 25));
		btnFechar.setPreferredSize(new Dimension(110, 25));
		btnFechar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				aoFechar(event);
			}
		});

		GroupLayout layoutFechar = new GroupLayout(panelFechar);
		panelFechar.setLayout(layoutFechar);
		layoutFechar.setHorizontalGroup(
			layoutFechar.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, layoutFechar.createSequentialGroup()
			.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.add(btnFechar, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
			.addContainerGap())
		);
		layoutFechar.setVerticalGroup(
			layoutFechar.createParallelGroup(GroupLayout.LEADING)
			.add(layoutFechar.createSequentialGroup()
			.add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
			.addContainerGap(13, Short.MAX_VALUE))
		);

		btnSalvar.setBackground(new Color(204, 204, 204));
		btnSalvar.setFont(new Font("Dialog", 0, 11));
		btnSalvar.setMnemonic('m');
		btnSalvar.setText("F7 - Salvar");
		// Salvar and Cancelar start disabled. iniciarEdicao enables them and encerrarEdicao
		// disables them again, so they are usable only while an edit is open.
		btnSalvar.setEnabled(false);
		btnSalvar.setMaximumSize(new Dimension(90, 25));
		btnSalvar.setMinimumSize(new Dimension(90, 25));
		btnSalvar.setPreferredSize(new Dimension(110, 25));
		btnSalvar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				aoSalvar(event);
			}
		});

		btnCancelar.setBackground(new Color(204, 204, 204));
		btnCancelar.setFont(new Font("Dialog", 0, 11));
		btnCancelar.setMnemonic('m');
		btnCancelar.setText("F8 - Cancelar");
		btnCancelar.setEnabled(false);
		btnCancelar.setMaximumSize(new Dimension(90, 25));
		btnCancelar.setMinimumSize(new Dimension(90, 25));
		btnCancelar.setPreferredSize(new Dimension(110, 25));
		btnCancelar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				aoCancelar(event);
			}
		});

		GroupLayout layoutBotoes = new GroupLayout(panelBotoes);
		panelBotoes.setLayout(layoutBotoes);
		layoutBotoes.setHorizontalGroup(
			layoutBotoes.createParallelGroup(GroupLayout.LEADING)
			.add(layoutBotoes.createSequentialGroup()
			.addContainerGap()
			.add(btnInserir, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(btnAlterar, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(btnExcluir, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(btnSalvar, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(btnCancelar, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.RELATED, 30, Short.MAX_VALUE)
			.add(panelFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		);
		layoutBotoes.setVerticalGroup(
			layoutBotoes.createParallelGroup(GroupLayout.LEADING)
			.add(layoutBotoes.createSequentialGroup()
			.addContainerGap()
			.add(layoutBotoes.createParallelGroup(GroupLayout.BASELINE)
			.add(btnInserir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
			.add(btnAlterar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
			.add(btnExcluir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
			.add(btnSalvar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
			.add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
			.addContainerGap(13, Short.MAX_VALUE))
			.add(layoutBotoes.createSequentialGroup()
			.addContainerGap(12, Short.MAX_VALUE)
			.add(panelFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		);

		panelCentral.add(panelBotoes, BorderLayout.SOUTH);

		panelTitulo.setBackground(new Color(255, 255, 255));
		panelTitulo.setPreferredSize(new Dimension(100, 23));

		lblTitulo.setFont(new Font("Dialog", 1, 11));
		lblTitulo.setText("Dados das Receitas Orçamentárias");

		separador.setBackground(new Color(238, 238, 238));
		separador.setForeground(new Color(0, 102, 0));

		GroupLayout layoutTitulo = new GroupLayout(panelTitulo);
		panelTitulo.setLayout(layoutTitulo);
		layoutTitulo.setHorizontalGroup(
			layoutTitulo.createParallelGroup(GroupLayout.LEADING)
			.add(separador, GroupLayout.DEFAULT_SIZE, 656, Short.MAX_VALUE)
			.add(layoutTitulo.createSequentialGroup()
			.add(lblTitulo)
			.addContainerGap(463, Short.MAX_VALUE))
		);
		layoutTitulo.setVerticalGroup(
			layoutTitulo.createParallelGroup(GroupLayout.LEADING)
			.add(GroupLayout.TRAILING, layoutTitulo.createSequentialGroup()
			.add(lblTitulo, GroupLayout.DEFAULT_SIZE, 15, Short.MAX_VALUE)
			.addPreferredGap(LayoutStyle.RELATED)
			.add(separador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		);

		panelCentral.add(panelTitulo, BorderLayout.NORTH);

		add(panelCentral, BorderLayout.CENTER);
	}

	/*
	 * Evento do link de impressão.
	 */
	private void aoClicarImprimir(MouseEvent event) {

		// Shares its behaviour with gerarRelatorio; there is no F6 handler among the eventoF
		// methods.
		gerarRelatorio();
	}

	/*
	 * Eventos da árvore.
	 */
	private void aoSelecionarNo(TreeSelectionEvent event) {

		// Records the path from the event so that incluirNovo knows which node the new child goes
		// under.
		caminhoSelecionado = event.getPath();
	}

	private void aoExpandirNo(TreeExpansionEvent event) {

		TreePath path = event.getPath();
		// Every expansion, whether from the user or from expandPath, lands here and may reload the
		// node's children from the database.
		expandirCaminho(path);
	}

	/*
	 * Eventos dos botões.
	 */
	private void aoCancelar(ActionEvent event) {

		cancelarEdicao();
	}

	private void aoSalvar(ActionEvent event) {

		salvarReceita();
	}

	private void aoClicarArvore(MouseEvent event) {

		// Discards the fields and, during an insert, the placeholder node, because encerrarEdicao
		// does not save anything.
		if (editando)
			encerrarEdicao();
	}

	private void aoExcluir(ActionEvent event) {

		excluirItem();
	}

	private void aoAlterar(ActionEvent event) {

		prepararAlteracao();
	}

	private void aoInserir(ActionEvent event) {

		incluirNovo();
	}

	private void aoFechar(ActionEvent event) {

		fecharTela();
	}

	/**
	 * The order matters. montarTela creates treeReceitas, carregarArvore fills its model, and only
	 * then does criarCamposEdicao add the edit fields as children of the tree.
	 */
	public Receita(Callback callback, Acesso acesso, boolean usuarioPodeEditar) {

		this.callback = callback;
		this.acesso = acesso;
		montarTela();

		carregarArvore();
		criarCamposEdicao();

		// Hiding the buttons also disables F3, F4, F5 and F7, since those handlers check
		// isVisible. F8 and F12 stay active.
		if (!usuarioPodeEditar) {
			btnInserir.setVisible(false);
			btnAlterar.setVisible(false);
			btnSalvar.setVisible(false);
			btnCancelar.setVisible(false);
			btnExcluir.setVisible(false);
		}
	}

	/*
	 * Relatório.
	 */
	private void gerarRelatorio() {

		// The second argument is passed as true; its meaning lies inside RptListaReceita.
		new RptListaReceita(acesso, true).exibirRelatorio();
	}

	/*
	 * Métodos dos nós da árvore.
	 */
	private void adicionarNoReceita(DefaultMutableTreeNode pai, String idPai, int nivel)
			throws SQLException {

		// Despite the parameter name, idPai is matched against ID_REGRECEITA, so this loads the
		// single record with that key at the given level. Only the first result row is read.
		String sql = "SELECT ID_REGRECEITA, ID_RECEITA, NOME FROM CONTABIL_RECEITA "
				+ "WHERE NIVEL = " + nivel + " AND ID_REGRECEITA = " + idPai
				+ " ORDER BY ID_RECEITA";
		EddyDataSource.Query resultado = acesso.newQuery(sql);

		resultado.next();

		// The node label is the masked ID_RECEITA, then " - ", then NOME, while the ItemReceita
		// code holds ID_REGRECEITA for later queries.
		DefaultMutableTreeNode filho = new DefaultMutableTreeNode(new ItemReceita(
				resultado.getString(1), Util.mascarar(mascara, resultado.getString(2)) + " - "
						+ resultado.getString(3)));

		pai.add(filho);
		// An empty placeholder child makes the node show an expand handle before its real children
		// are loaded.
		filho.add(new DefaultMutableTreeNode(""));
	}

	/**
	 * Replaces the node's children with the records whose ID_PARENTE is idPai at the given level.
	 * Each child gets its own placeholder, so loading proceeds one level per expansion.
	 */
	private void carregarFilhos(DefaultMutableTreeNode no, String idPai, int nivel)
			throws SQLException {

		// Removing everything first drops the placeholder and any children loaded earlier, so
		// repeated expansions do not duplicate nodes.
		no.removeAllChildren();
		DefaultTreeModel modelo = (DefaultTreeModel) treeReceitas.getModel();

		String sql = "SELECT ID_REGRECEITA, ID_RECEITA, NOME FROM CONTABIL_RECEITA "
				+ "WHERE NIVEL = " + nivel + " AND ID_PARENTE = " + idPai
				+ " ORDER BY ID_RECEITA";
		EddyDataSource.Query resultado = acesso.newQuery(sql);

		while (resultado.next()) {

			DefaultMutableTreeNode filho = new DefaultMutableTreeNode(new ItemReceita(
					resultado.getString(1), Util.mascarar(mascara, resultado.getString(2))
							+ " - " + resultado.getString(3)));

			no.add(filho);
			filho.add(new DefaultMutableTreeNode(""));
		}

		// reload notifies the tree that this subtree changed; without it the new children would
		// not be shown.
		modelo.reload(no);
	}

	/**
	 * Turns a tree path into a child load. The path count minus one is the NIVEL of the children:
	 * a top-level item has path count 2, so its children are read with NIVEL 1.
	 */
	private void expandirCaminho(TreePath path) {

		// The root alone has path count 1 and holds a plain String, not an ItemReceita, so it is
		// skipped before the cast below.
		if (path == null || path.getPathCount() == 1)
			return;

		// Suppresses reloading while incluirNovo expands the parent of an unsaved node.
		if (ignorarEventos)
			return;

		DefaultMutableTreeNode pai = (DefaultMutableTreeNode) path.getLastPathComponent();
		ItemReceita itemPai = (ItemReceita) pai.getUserObject();

		try {
			// itemPai.getCodigo() is the ID_REGRECEITA of the expanded node, which its children
			// carry in ID_PARENTE.
			carregarFilhos(pai, itemPai.getCodigo(), path.getPathCount() - 1);
		} catch (Exception erro) {
			Util.erro("Falha ao criar sub-arvore", erro.getMessage());
		}
	}

	/**
	 * Reads the ID_REGRECEITA of every NIVEL 0 record in ID_RECEITA order, then adds each under a
	 * new root through adicionarNoReceita.
	 */
	private void carregarArvore() {

		treeReceitas.setCellRenderer(renderizar);
		Vector<?> lista = acesso.getMatrizPura("SELECT ID_REGRECEITA FROM CONTABIL_RECEITA "
				+ "WHERE NIVEL = 0 ORDER BY ID_RECEITA");
		DefaultMutableTreeNode raiz = new DefaultMutableTreeNode("Receitas orcamentárias");

		// A failure partway stops adding the remaining top-level nodes. The model is still set
		// below with whatever was added.
		try {
			for (int i = 0; i < lista.size(); i++) {
				adicionarNoReceita(raiz, ((Object[]) lista.get(i))[0].toString(), 0);
			}

		} catch (Exception erro) {
			Util.erro("Falha ao construir arvore.", erro.getMessage());
		}

		DefaultTreeModel modelo = new DefaultTreeModel(raiz);
		treeReceitas.setModel(modelo);
	}

	/*
	 * Outros
	 */
	private void fecharTela() {

		// The panel detaches itself from its container first. The callback then runs, if one was
		// given, so the caller can react to the closing.
		getParent().remove(this);
		if (callback != null)
			callback.acao();
	}

	/*
	 * Atalhos
	 */
	public void eventoF3() {

		// The visibility test ties the shortcut to the user's edit rights set in the constructor.
		if (btnInserir.isVisible())
			incluirNovo();
	}

	public void eventoF4() {

		if (btnAlterar.isVisible())
			prepararAlteracao();
	}

	public void eventoF5() {

		if (btnExcluir.isVisible())
			excluirItem();
	}

	/**
	 * Also requires the button to be enabled, so F7 saves only while an edit is open.
	 */
	public void eventoF7() {

		if (btnSalvar.isVisible() && btnSalvar.isEnabled())
			salvarReceita();
	}

	/**
	 * Not gated by visibility. Without an open edit it just resets the buttons and the hidden
	 * fields.
	 */
	public void eventoF8() {

		cancelarEdicao();
	}

	public void eventoF12() {

		fecharTela();
	}

	/*
	 * Inserção, alteração e remoção de itens.
	 */
	private void criarCamposEdicao() {

		// The code field's argument equals the 13 characters of mascara.
		campoCodigo = new EddyTextField(13);
		campoDescricao = new EddyTextField(150);

		campoCodigo.setVisible(false);
		campoDescricao.setVisible(false);

		// Added directly to the JTree so that their positions can be given in the tree's own
		// coordinates, as returned by getRowBounds.
		treeReceitas.add(campoCodigo);
		treeReceitas.add(campoDescricao);
	}

	/**
	 * Requires exactly one selected row, since it reads getSelectionRows()[0]. It overlays the
	 * code field on the row's left part and the description field to its right, then switches the
	 * buttons into edit mode.
	 */
	private void iniciarEdicao() {

		// acessando retangulo correspondente ao item selecionado
		Rectangle rect = treeReceitas.getRowBounds(treeReceitas.getSelectionRows()[0]);

		// calculando espaco do label do item
		int widthExterno = rect.width;
		// The code field always takes the first 110 pixels of the row.
		rect.width = 110;

		// configurando tamanho e posicao do campo para o label
		campoCodigo.setSize(rect.getSize());
		campoCodigo.setLocation(rect.getLocation());
		campoCodigo.setVisible(true);
		campoCodigo.requestFocus();

		// movendo retangulo para espaco limpo
		rect.x += rect.width;

		// calculando espaco restante do item para conter campo
		rect.width = widthExterno - 110;
		// The description field is at least 400 pixels wide. For example, a row 300 pixels wide
		// gives 300 - 110 = 190, which is raised to 400, starting at the row's x + 110.
		if (rect.width < 400)
			rect.width = 400;

		// configurando tamanho e posicao do campo
		campoDescricao.setSize(rect.getSize());
		campoDescricao.setLocation(rect.getLocation());
		campoDescricao.setVisible(true);

		editando = true;

		btnInserir.setEnabled(false);
		btnAlterar.setEnabled(false);
		btnExcluir.setEnabled(false);
		btnSalvar.setEnabled(true);
		btnCancelar.setEnabled(true);

		campoCodigo.requestFocus();
	}

	/**
	 * Restores the buttons, then hides and clears both fields. It saves nothing; salvarReceita
	 * clears nodoNovo and inserindo before calling it so that the saved node survives.
	 */
	private void encerrarEdicao() {

		btnInserir.setEnabled(true);
		btnAlterar.setEnabled(true);
		btnExcluir.setEnabled(true);
		campoCodigo.setVisible(false);
		campoDescricao.setVisible(false);
		campoCodigo.setText("");
		campoDescricao.setText("");
		editando = false;

		btnSalvar.setEnabled(false);
		btnCancelar.setEnabled(false);

		// With an insert still pending, the temporary node is detached and its parent is reloaded
		// so that the row vanishes from the tree.
		if (inserindo) {

			if (nodoNovo != null) {

				// removendo o no que continha label virtual
				TreePath path = treeReceitas.getSelectionPath();
				DefaultMutableTreeNode pai = (DefaultMutableTreeNode) nodoNovo.getParent();
				nodoNovo.removeFromParent();
				nodoNovo = null;
				recarregarNo(pai);
			}
		}
	}

	/*
	 * Edição (inserção e alteração).
	 */
	private void preencherCampos(String codigo, String descricao) {

		// The code shown to the user carries the mask; salvarReceita strips it again with
		// Util.desmascarar.
		campoCodigo.setText(Util.mascarar(mascara, codigo));
		campoDescricao.setText(descricao);
	}

	/**
	 * Accepts only a single selected, non-root node. It loads that record's current ID_RECEITA and
	 * NOME by ID_REGRECEITA into the fields and opens the edit in update mode.
	 */
	private void prepararAlteracao() {

		if (treeReceitas.getSelectionCount() > 1) {

			JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atenção",
					JOptionPane.WARNING_MESSAGE);

		} else if (treeReceitas.getSelectionCount() == 0) {

			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção",
					JOptionPane.WARNING_MESSAGE);

		} else {

			// Verificando se selecao corresponde ao no raiz
			DefaultMutableTreeNode no = (DefaultMutableTreeNode) treeReceitas.getSelectionPath()
					.getLastPathComponent();

			// Level 0 is the String root, which has no record behind it.
			if (no.getLevel() == 0) {

				JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção",
						JOptionPane.WARNING_MESSAGE);

				return;
			}

			// Armazenando o ID selecionado e montando a SQL
			ItemReceita item = (ItemReceita) no.getUserObject();
			idSelecionado = item.getCodigo();

			String sql = "SELECT ID_RECEITA, NOME FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = "
					+ idSelecionado;

			System.out.println("SQL para buscar item: " + sql);

			EddyDataSource.Query resultado = acesso.newQuery(sql);

			// Atribuindo valores aos componentes
			try {
				// The first row is read without a check. Any failure is printed and no edit is
				// opened.
				resultado.next();
				preencherCampos(resultado.getString(1), resultado.getString(2));
				inserindo = false;
				iniciarEdicao();
			} catch (Exception e) {
				System.out.println("Falha ao extrair valores da arvore. " + e);
			}
		}
	}

	/**
	 * Dispatches on inserindo. Both branches run the SQL, close the edit, refresh the affected
	 * node's label and finally select the parent of the edited row. Any exception is shown through
	 * Util.erro.
	 */
	private void salvarReceita() {

		String sql = null;
		TreePath path = null;

		try {

			if (inserindo) {

				// gerarChave supplies the new ID_REGRECEITA. The same value becomes the node's
				// code, so the node can later be expanded, altered or deleted.
				int idRegistro = acesso.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "");
				String codigo = Util.quotarStr(Util.desmascarar(mascara, campoCodigo.getText()));
				String descricao = Util.quotarStr(campoDescricao.getText());
				String discriminacao = "NULL";

				// ID_PARENTE and NIVEL come from idPai and nivelNovo, which incluirNovo set when
				// the placeholder node was created.
				sql = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, "
						+ "NOME, DISCRIMINACAO, NIVEL) VALUES (" + idRegistro + ", " + codigo
						+ ", " + idPai + ", " + descricao + ", " + discriminacao + ", " + nivelNovo
						+ ")";

				System.out.println("SQL da insercao: " + sql);
				acesso.executarSQL(sql);
				// The placeholder node is relabelled in place rather than reloaded from the
				// database. Unmasking and then masking again normalises the typed code into the
				// mask's format.
				nodoNovo.setUserObject(new ItemReceita(String.valueOf(idRegistro), Util.mascarar(
						mascara, Util.desmascarar(mascara, campoCodigo.getText())) + " - "
						+ campoDescricao.getText()));

				// nodoNovo and inserindo are cleared before encerrarEdicao; otherwise it would
				// remove the node that was just saved.
				DefaultMutableTreeNode nodoInserido = nodoNovo;
				nodoNovo = null;
				inserindo = false;
				encerrarEdicao();
				path = treeReceitas.getSelectionPath();
				recarregarNo(nodoInserido);

			} else {

				String codigo = Util.desmascarar(mascara, campoCodigo.getText());
				String descricao = campoDescricao.getText();

				// Only ID_RECEITA and NOME change. Parent and level stay the same, so the node
				// stays where it is in the tree.
				sql = "UPDATE CONTABIL_RECEITA SET ID_RECEITA = " + Util.quotarStr(codigo)
						+ ", NOME = " + Util.quotarStr(descricao) + " WHERE ID_REGRECEITA = "
						+ idSelecionado;

				System.out.println("SQL da alteracao: " + sql);
				acesso.executarSQL(sql);
				encerrarEdicao();
				// The selection still points at the altered node because the edit fields sit over
				// it; its label is rebuilt from the saved values.
				DefaultMutableTreeNode no = (DefaultMutableTreeNode) treeReceitas.getSelectionPath()
						.getLastPathComponent();
				no.setUserObject(new ItemReceita(idSelecionado, Util.mascarar(mascara, codigo)
						+ " - " + descricao));

				path = treeReceitas.getSelectionPath();
				recarregarNo(no);
			}

			// Moving the selection to the parent leaves the edited row unselected, ready for the
			// next action.
			if (path.getParentPath() != null) {
				treeReceitas.setSelectionPath(path.getParentPath());
			}

		} catch (Exception erro) {
			Util.erro("Erro ao salvar receita. ", erro.getMessage());
		}
	}

	private void cancelarEdicao() {

		encerrarEdicao();
	}

	/**
	 * Depth-first delete through ID_PARENTE. For a record A with child B, which has child C, the
	 * order is C, then B, then A, so every descendant is removed before its parent.
	 */
	private void excluirRecursivo(String idPai) {

		String sql = "SELECT ID_REGRECEITA FROM CONTABIL_RECEITA WHERE ID_PARENTE = " + idPai;

		Vector<?> registros = acesso.getMatrizPura(sql);

		for (int i = 0; i < registros.size(); i++) {
			excluirRecursivo(((Object[]) registros.get(i))[0].toString());
		}

		sql = "DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = " + idPai;

		System.out.println("SQL da exclusao: " + sql);
		acesso.executarSQL(sql);
	}

	/**
	 * Same selection checks as prepararAlteracao, plus a Yes/No confirmation. It then deletes the
	 * record and its subtree from the table and removes the node from the tree without querying
	 * the database again.
	 */
	private void excluirItem() {

		if (treeReceitas.getSelectionCount() > 1) {

			JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atenção",
					JOptionPane.WARNING_MESSAGE);

		} else if (treeReceitas.getSelectionCount() == 0) {

			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção",
					JOptionPane.WARNING_MESSAGE);

		} else {

			if (treeReceitas.getSelectionPath().getPathCount() == 1) { // esta tentando exluir o
																		// pai?

				JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção",
						JOptionPane.WARNING_MESSAGE);

				return;
			}

			String[] opcoes = { "Sim", "Não" };
			int opcao = JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?",
					"Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
					opcoes, opcoes[0]);

			// Only the first option, "Sim", returns YES_OPTION; closing the dialog or choosing
			// "Não" leaves the data unchanged.
			if (opcao == JOptionPane.YES_OPTION) {

				DefaultMutableTreeNode no = (DefaultMutableTreeNode) treeReceitas.getSelectionPath()
						.getLastPathComponent();

				ItemReceita itemSelecionado = (ItemReceita) no.getUserObject();
				excluirRecursivo(itemSelecionado.getCodigo());

				DefaultMutableTreeNode pai = (DefaultMutableTreeNode) no.getParent();
				no.removeFromParent();
				recarregarNo(pai);
			}
		}
	}

	/**
	 * Tells the model that the subtree under this node changed, so the tree redraws it and its
	 * rows.
	 */
	private void recarregarNo(DefaultMutableTreeNode no) {

		DefaultTreeModel modelo = (DefaultTreeModel) treeReceitas.getModel();
		modelo.reload(no);
	}

	/**
	 * Opens an insert under the node in caminhoSelecionado. It adds a temporary "nova receita"
	 * child there and starts editing on it. The new record's level and parent id are worked out
	 * from where that child sits.
	 */
	private void incluirNovo() {

		if (treeReceitas.getSelectionCount() > 1) {

			JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atencção",
					JOptionPane.WARNING_MESSAGE);

		} else if (treeReceitas.getSelectionCount() == 0) {

			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atencção",
					JOptionPane.WARNING_MESSAGE);

		} else if (treeReceitas.getSelectionPath().getPathCount() >= 8) {

			JOptionPane.showMessageDialog(this, "Não existem níveis superiores a este!", "Atenção",
					JOptionPane.WARNING_MESSAGE);

		} else {

			inserindo = true;

			// Criando no vazio e exibindo label virtual para edicao
			DefaultMutableTreeNode nodoPai = (DefaultMutableTreeNode) caminhoSelecionado
					.getLastPathComponent();
			TreePath path = new TreePath(nodoPai.getPath());

			// Runs before ignorarEventos is set, so the parent's real children are loaded now. The
			// expansion triggered below then cannot replace them and drop the new node.
			expandirCaminho(path);
			DefaultMutableTreeNode filho = new DefaultMutableTreeNode(
					new ItemReceita("", "nova receita"));

			ignorarEventos = true;

			nodoPai.add(filho);
			recarregarNo(nodoPai);
			treeReceitas.expandPath(path);

			TreePath novoCaminho = new TreePath(filho.getPath());
			// The root plus the new node gives a path count of 2 and NIVEL 0. A child of a
			// top-level item has path count 3 and NIVEL 1.
			nivelNovo = novoCaminho.getPathCount() - 2;

			// Top-level records get ID_PARENTE "0". Deeper ones get the parent's ID_REGRECEITA.
			if (nivelNovo > 0) {
				idPai = ((ItemReceita) nodoPai.getUserObject()).getCodigo();
			} else {
				idPai = "0";
			}

			nodoNovo = filho;
			// Selecting the new row is required because iniciarEdicao positions the fields from
			// the current selection.
			treeReceitas.setSelectionPath(novoCaminho);

			iniciarEdicao();
			// Scrolls the tree so that the newly placed code field is in view.
			treeReceitas.scrollRectToVisible(campoCodigo.getBounds());

			ignorarEventos = false;
		}
	}

	/*
	 * Classes auxiliares.
	 */
	private class ItemReceita {

		/**
		 * Holds ID_REGRECEITA, or an empty string on a node not yet saved; every query in this
		 * class uses it as the record key.
		 */
		private String codigo;
		private String rotulo;

		public ItemReceita(String codigo, String rotulo) {

			this.codigo = codigo;
			this.rotulo = rotulo;
		}

		/**
		 * JTree's convertValueToText calls toString, so this label is the text shown for the node.
		 */
		public String toString() {

			return rotulo;
		}

		public String getCodigo() {

			return codigo;
		}
	}
}
