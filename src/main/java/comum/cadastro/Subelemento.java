/*
 * Lists the level-5 expense sub-elements of one portaria in a table, with search, ordering and
 * keyboard shortcuts, and either opens a SubelementoCad form to include or alter a row or deletes
 * the selected row directly. The constructor builds the widgets, binds the function keys, fills
 * the filter and ordering combos and loads the grid once. After that, every search, ordering
 * change, deletion and form callback goes through carregarTabela, which rebuilds the SQL in
 * montarConsulta and refills the grid. The grid rows and the linhas vector are rebuilt together,
 * so a selected table row index also indexes that row's key values in linhas.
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

public class Subelemento extends JPanel
{
	/**
	 * Stays true until the constructor ends. JComboBox fires an action event when its first item
	 * is added and selected, so without this flag the ordering listener would run a query while
	 * preencherFiltros is still filling the combo.
	 */
	private boolean inicializando = true;
	private Acesso acesso;
	/**
	 * Latest query result, replaced on each carregarTabela; montarConsulta reads its metadata only
	 * when a filter column's type is not given in tiposColunas.
	 */
	private ResultSet resultado;
	/**
	 * Invoked by fecharPainel after this panel has removed itself, so the owner can react to the
	 * close.
	 */
	private Callback callback;
	/**
	 * Holds one String[] of key values per grid row, filled by acesso.getMatriz in carregarTabela.
	 * excluirItem and alterarItem index it with the selected table row, so it must always be
	 * rebuilt together with the grid.
	 */
	private Vector linhas;
	
	//Requisitos para esta tabela
	private String nomeTabela = "CONTABIL_DESPESA";
	/**
	 * Its length (3) is also the column count passed to getMatriz and alinharColunas, and larguras
	 * holds one width per entry.
	 */
	private String[] titulosGrid = {"Cód. Sub-elemento", "Descrição", "Elemento"};
	/**
	 * Self-join: each sub-element row SE is paired with its parent row E through ID_PARENTE, and
	 * the parent is shown as "code - name". ID_REGDESPESA is selected after the three grid columns
	 * and is the key named in chavePrimaria. There is no WHERE here because montarConsulta appends
	 * it.
	 */
	private String consultaBase =
		"SELECT SE.ID_DESPESA, SE.NOME, E.ID_DESPESA || ' - ' || E.NOME AS ELEMENTO, " +
		"SE.ID_REGDESPESA " +
		"FROM CONTABIL_DESPESA SE\n" +
		"INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = SE.ID_PARENTE";
	/**
	 * Empty, so getMatriz and preencherGrid are told there are zero hidden columns.
	 */
	private String[] colunasOcultas = {};
	private int[] larguras = {150, 300, 350};
	/**
	 * Labels and SQL columns are matched by index, so choosing the second label in comboFiltro
	 * filters on SE.NOME.
	 */
	private String[] rotulosFiltro = {"Cód. Sub-elemento", "Descrição Sub-elemento", "Cód. Elemento"};
	private String[] colunasFiltro = {"SE.ID_DESPESA", "SE.NOME", "E.ID_DESPESA"};
	/**
	 * Type per filter column, at the same index. An entry of -99 would make montarConsulta read
	 * the type from the result metadata instead.
	 */
	private int[] tiposColunas = {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
	/**
	 * Ordering reuses the filter arrays themselves, so both combos list the same labels and map to
	 * the same columns.
	 */
	private String[] rotulosOrdenacao = rotulosFiltro;
	private String[] colunasOrdenacao = colunasFiltro;

	/**
	 * Columns used to build the DELETE condition; each entry is paired with the value at the same
	 * index in the row's linhas array.
	 */
	private String[] chavePrimaria = {"ID_REGDESPESA"};
	/**
	 * Mask that MascaraCallback applies to the code columns before they reach the grid.
	 */
	private String mascara = "0.0.00.00.00*";
	
	//Chave primária da portaria
	private String idPortaria;
	
	private JLabel labelFechar;
	private JLabel labelOrdenar;
	private JPanel painelBotoes;
	private JLabel labelAlterar;
	private JLabel labelExcluir;
	private JPanel painelOeste;
	private JButton botaoBuscar;
	private JLabel labelBusca;
	private JTextField campoBusca;
	private JComboBox comboOrdenar;
	private JPanel painelOpcoesInterno;
	private JLabel labelFiltrar;
	private JComboBox comboFiltro;
	private JLabel labelIncluir;
	private JPanel painelListagem;
	private JScrollPane scrollTabela;
	private JTable tabelaDados;
	private JXTitledPanel painelSubelementos;
	private JXTitledPanel painelOpcoes;
	private JPanel painelPesquisa;
	private JLabel labelPesquisar;
	private EddyLinkLabel linkImprimir;	
	
	//Atalhos de teclado
	private IncluirAction acaoIncluir = new IncluirAction();
	private AlterarAction acaoAlterar = new AlterarAction();
	private ExcluirAction acaoExcluir = new ExcluirAction();
	private BlankAction acaoImprimir = new BlankAction();
	private FecharAction acaoFechar = new FecharAction();
	private EnterAction acaoEnter = new EnterAction();
	
	/**
	 * Limits rows to this portaria and to NIVEL 5, with idPortaria quoted by Util.quotarStr. The
	 * result is never empty, so aplicarFiltro always adds a WHERE.
	 */
	private String filtroPortaria()
	{
		return "SE.ID_PORTARIA = " + Util.quotarStr(idPortaria) +
		" AND SE.NIVEL = 5";
	}

	/**
	 * Creates and lays out all widgets: a narrow west column with the print link, ordering combo
	 * and search fields, and a center listing with the table above a row of icon labels. The icon
	 * labels act as buttons; their click handlers call the same methods as the F-key actions.
	 */
	private void inicializarComponentes()
	{
		painelOeste = new JPanel();
		painelOpcoesInterno = new JPanel();
		painelOpcoes = new JXTitledPanel();
		labelFiltrar = new JLabel();
		comboFiltro = new JComboBox();
		labelBusca = new JLabel();
		campoBusca = new JTextField();
		botaoBuscar = new JButton();
		linkImprimir = new EddyLinkLabel();
		labelOrdenar = new JLabel();
		comboOrdenar = new JComboBox();
		painelPesquisa = new JPanel();
		labelPesquisar = new JLabel();
		painelListagem = new JPanel();
		painelSubelementos = new JXTitledPanel();
		painelBotoes = new JPanel();
		labelIncluir = new JLabel();
		labelAlterar = new JLabel();
		labelExcluir = new JLabel();
		labelFechar = new JLabel();
		scrollTabela = new JScrollPane();
		tabelaDados = new JTable();

		setLayout(new BorderLayout());

		painelOeste.setLayout(new BorderLayout());

		// Keeps the west options column between 156 and 161 pixels wide while letting it stretch
		// vertically.
		painelOeste.setMaximumSize(new Dimension(156, 32767));
		painelOeste.setMinimumSize(new Dimension(156, 10));
		painelOeste.setPreferredSize(new Dimension(161, 150));

		painelOpcoesInterno.setLayout(new BorderLayout());

		painelOpcoesInterno.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 3));
		painelOpcoesInterno.setOpaque(false);
		painelOpcoesInterno.setPreferredSize(new Dimension(94, 100));
		painelOpcoes.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
		painelOpcoes.setTitle("Opções");
		painelOpcoes.setTitleDarkBackground(new Color(0, 102, 0));
		painelOpcoes.setTitleLightBackground(new Color(51, 255, 51));
		labelFiltrar.setFont(new Font("Dialog", 0, 11));
		labelFiltrar.setText("Filtrar por:");
		comboFiltro.setFont(new Font("Dialog", 0, 11));
		labelBusca.setFont(new Font("Dialog", 0, 11));
		labelBusca.setText("Busca:");
		campoBusca.setFont(new Font("Dialog", 0, 11));
		campoBusca.setPreferredSize(new Dimension(69, 21));
		botaoBuscar.setFont(new Font("Dialog", 0, 11));
		botaoBuscar.setMnemonic('B');
		botaoBuscar.setText("Buscar");
		// The Buscar button and the ordering combo both end in carregarTabela; the search text is
		// read only when the query is built.
		botaoBuscar.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				aoBuscar(evt);
			}
		});
		linkImprimir.setText("F6 - Imprimir");
		// The print link is shown but disabled.
		linkImprimir.setEnabled(false);
		linkImprimir.setFont(new Font("Dialog", 0, 11));

		labelOrdenar.setFont(new Font("Dialog", 0, 11));
		labelOrdenar.setText("Ordenar por:");
		comboOrdenar.setFont(new Font("Dialog", 0, 11));

		//Buscar mudança na ordenação e redefinir a consulta de acordo com a escolha que o usuário fez
		comboOrdenar.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				aoMudarOrdenacao(evt);
			}
		});


		painelPesquisa.setBackground(new Color(230, 225, 216));
		labelPesquisar.setFont(new Font("Arial", 1, 11));
		labelPesquisar.setText(" Pesquisar");
		GroupLayout painelPesquisaLayout = new GroupLayout(painelPesquisa);
		painelPesquisa.setLayout(painelPesquisaLayout);
		painelPesquisaLayout.setHorizontalGroup(painelPesquisaLayout.createParallelGroup(GroupLayout.LEADING).add(painelPesquisaLayout.createSequentialGroup().add(labelPesquisar).addContainerGap(95, Short.MAX_VALUE)));

		painelPesquisaLayout.setVerticalGroup(painelPesquisaLayout.createParallelGroup(GroupLayout.LEADING).add(labelPesquisar, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));
		GroupLayout painelOpcoesLayout = new GroupLayout(painelOpcoes.getContentContainer());
		painelOpcoes.getContentContainer().setLayout(painelOpcoesLayout);
		painelOpcoesLayout.setHorizontalGroup(painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING).add(painelOpcoesLayout.createSequentialGroup().addContainerGap().add(painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING).add(labelOrdenar, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE).add(linkImprimir, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE).add(comboOrdenar, 0, 131, Short.MAX_VALUE)).add(10, 10, 10)).add(painelPesquisa, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(painelOpcoesLayout.createSequentialGroup().addContainerGap().add(labelFiltrar).addContainerGap(84, Short.MAX_VALUE)).add(painelOpcoesLayout.createSequentialGroup().addContainerGap().add(comboFiltro, 0, 129, Short.MAX_VALUE).addContainerGap()).add(painelOpcoesLayout.createSequentialGroup().addContainerGap().add(labelBusca, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE).addContainerGap()).add(painelOpcoesLayout.createSequentialGroup().addContainerGap().add(campoBusca, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE).addContainerGap()).add(GroupLayout.TRAILING, painelOpcoesLayout.createSequentialGroup().addContainerGap(71, Short.MAX_VALUE).add(botaoBuscar).addContainerGap()));
		painelOpcoesLayout.setVerticalGroup(painelOpcoesLayout.createParallelGroup(GroupLayout.LEADING).add(painelOpcoesLayout.createSequentialGroup().addContainerGap().add(linkImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labelOrdenar).add(2, 2, 2).add(comboOrdenar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(17, 17, 17).add(painelPesquisa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labelFiltrar).addPreferredGap(LayoutStyle.RELATED).add(comboFiltro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labelBusca).addPreferredGap(LayoutStyle.RELATED).add(campoBusca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(botaoBuscar).addContainerGap(241, Short.MAX_VALUE)));
		painelOpcoesInterno.add(painelOpcoes, BorderLayout.CENTER);
		painelOeste.add(painelOpcoesInterno, BorderLayout.CENTER);
		add(painelOeste, BorderLayout.WEST);
		painelListagem.setLayout(new BorderLayout());
		painelListagem.setBackground(new Color(255, 255, 255));
		painelListagem.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 3));
		painelSubelementos.getContentContainer().setLayout(new BorderLayout());
		painelSubelementos.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
		painelSubelementos.setFont(new Font("Dialog", 0, 11));
		painelSubelementos.setTitle("Sub-elemento");
		painelSubelementos.setTitleDarkBackground(new Color(51, 153, 0));
		painelSubelementos.setTitleFont(new Font("Dialog", 1, 11));
		painelSubelementos.setTitleLightBackground(new Color(51, 153, 0));
		painelBotoes.setBackground(new Color(255, 255, 255));
		painelBotoes.setPreferredSize(new Dimension(100, 35));
		labelIncluir.setBackground(new Color(255, 255, 255));
		labelIncluir.setHorizontalAlignment(SwingConstants.CENTER);
		labelIncluir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_24.png")));
		labelIncluir.setToolTipText("Incluir - F3");
		labelIncluir.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				clicarIncluir(evt);
			}

			public void mouseEntered(MouseEvent evt)
			{
				entrarIncluir(evt);
			}

			public void mouseExited(MouseEvent evt)
			{
				sairIncluir(evt);
			}

			public void mousePressed(MouseEvent evt)
			{
				pressionarIncluir(evt);
			}
		});
		labelAlterar.setBackground(new Color(255, 255, 255));
		labelAlterar.setHorizontalAlignment(SwingConstants.CENTER);
		labelAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_24.png")));
		labelAlterar.setToolTipText("Alterar - F4");
		labelAlterar.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				clicarAlterar(evt);
			}

			public void mouseEntered(MouseEvent evt)
			{
				entrarAlterar(evt);
			}

			public void mouseExited(MouseEvent evt)
			{
				sairAlterar(evt);
			}
		});
		labelExcluir.setBackground(new Color(255, 255, 255));
		labelExcluir.setHorizontalAlignment(SwingConstants.CENTER);
		labelExcluir.setIcon(new ImageIcon(getClass().getResource("/img/excluir_24.png")));
		labelExcluir.setToolTipText("Excluir - F5");
		labelExcluir.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				clicarExcluir(evt);
			}

			public void mouseEntered(MouseEvent evt)
			{
				entrarExcluir(evt);
			}

			public void mouseExited(MouseEvent evt)
			{
				sairExcluir(evt);
			}
		});
		labelFechar.setBackground(new Color(255, 255, 255));
		labelFechar.setHorizontalAlignment(SwingConstants.CENTER);
		labelFechar.setIcon(new ImageIcon(getClass().getResource("/img/fechar_24.png")));
		labelFechar.setToolTipText("Fechar - F12");
		labelFechar.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				clicarFechar(evt);
			}

			public void mouseEntered(MouseEvent evt)
			{
				entrarFechar(evt);
			}

			public void mouseExited(MouseEvent evt)
			{
				sairFechar(evt);
			}
		});
		GroupLayout painelBotoesLayout = new GroupLayout(painelBotoes);
		painelBotoes.setLayout(painelBotoesLayout);
		painelBotoesLayout.setHorizontalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(painelBotoesLayout.createSequentialGroup().addContainerGap().add(labelIncluir, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labelAlterar, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labelExcluir, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(labelFechar, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE).addContainerGap(476, Short.MAX_VALUE)));
		painelBotoesLayout.setVerticalGroup(painelBotoesLayout.createParallelGroup(GroupLayout.LEADING).add(painelBotoesLayout.createSequentialGroup().add(painelBotoesLayout.createParallelGroup(GroupLayout.BASELINE, false).add(labelFechar, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE).add(labelExcluir, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE).add(labelAlterar, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE).add(labelIncluir, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		painelSubelementos.getContentContainer().add(painelBotoes, BorderLayout.SOUTH);
		scrollTabela.setBorder(BorderFactory.createLineBorder(new Color(212, 208, 200)));
		scrollTabela.setFont(new Font("Dialog", 0, 10));
		tabelaDados.setFont(new Font("Dialog", 0, 10));
		// Placeholder four-by-four model; carregarTabela clears it and fills in the real headers
		// and rows during the constructor.
		tabelaDados.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, { null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		scrollTabela.setViewportView(tabelaDados);

		painelSubelementos.getContentContainer().add(scrollTabela, BorderLayout.CENTER);
		painelListagem.add(painelSubelementos, BorderLayout.CENTER);
		add(painelListagem, BorderLayout.CENTER);
	}
	
	/**
	 * Reloads on every ordering change except those fired while the constructor is still filling
	 * the combo.
	 */
	private void aoMudarOrdenacao(ActionEvent evt)
	{
		if (!inicializando)
			pesquisar();
	}

	/**
	 * Hover handlers for each icon label: entering turns the border on and leaving turns it off,
	 * through Util.flipBorder on the label that fired the event.
	 */
	private void sairFechar(MouseEvent evt)
	{
		Util.flipBorder((JComponent)evt.getSource(), false);
	}

	private void entrarFechar(MouseEvent evt)
	{
		Util.flipBorder((JComponent)evt.getSource(), true);
	}

	private void clicarFechar(MouseEvent evt)
	{
		fecharPainel();
	}

	private void sairExcluir(MouseEvent evt)
	{
		Util.flipBorder((JComponent)evt.getSource(), false);
	}

	private void entrarExcluir(MouseEvent evt)
	{
		Util.flipBorder((JComponent)evt.getSource(), true);
	}

	private void clicarExcluir(MouseEvent evt)
	{
		excluirItem();
	}

	private void sairAlterar(MouseEvent evt)
	{
		Util.flipBorder((JComponent)evt.getSource(), false);
	}

	private void entrarAlterar(MouseEvent evt)
	{
		Util.flipBorder((JComponent)evt.getSource(), true);
	}

	private void clicarAlterar(MouseEvent evt)
	{
		alterarItem();
	}

	private void pressionarIncluir(MouseEvent evt)
	{
	}

	private void sairIncluir(MouseEvent evt)
	{
		Util.flipBorder((JComponent)evt.getSource(), false);
	}

	private void entrarIncluir(MouseEvent evt)
	{
		Util.flipBorder((JComponent)evt.getSource(), true);
	}

	private void clicarIncluir(MouseEvent evt)
	{
		incluirItem();
	}

	private void aoBuscar(ActionEvent evt)
	{
		pesquisar();
	}
	
	//---------------------------------------------------------------------------

	/** Creates new form Subelemento
	 */
	public Subelemento(Callback callback, Acesso acesso, String idPortaria)
	{
		// Widgets must exist before registrarAtalhos binds keys and before preencherFiltros and
		// carregarTabela touch the combos and the table.
		inicializarComponentes();
		
		//Inicializar atalhos de teclado
		registrarAtalhos();
		
		this.acesso = acesso;
		this.callback = callback;
		this.idPortaria = idPortaria; 
		
		if (acesso == null)
			System.out.println("Sem conexao com o banco de dados.");
		
		aplicarFiltro(consultaBase);
			
		// Initial result without the portaria condition, kept in resultado until carregarTabela
		// replaces it with the filtered one.
		resultado = this.acesso.getQuery(consultaBase);
		// Fills the combos while inicializando is still true, so their selection events run no
		// query. carregarTabela then loads the grid once, with the first filter and ordering
		// entries already selected.
		preencherFiltros();
		carregarTabela();
		
		// From here on, ordering changes reload the table.
		inicializando = false;
	}
	
	//---------------------------------------------------------------------------
	
	private void pesquisar()
	{
		// A search is just a reload, because montarConsulta reads the current search text and
		// combo selections each time it runs.
		carregarTabela();
	}
	
	//---------------------------------------------------------------------------
	
	private void registrarAtalhos()
	{
		//Atalhos
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
		// Each key goes into all three input maps of the panel, so it fires whether focus is on
		// the panel, on a child such as the table or search field, or elsewhere in the same
		// window. All three entries use one action key.
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
		getActionMap().put("F3", acaoIncluir);
		
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
		getActionMap().put("F4", acaoAlterar);
		
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
		getActionMap().put("F5", acaoExcluir);
		
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
		getActionMap().put("F6", acaoImprimir);
		
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
		getActionMap().put("F12", acaoFechar);		

		// ENTER is routed to an action whose body is empty.
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		getActionMap().put("ENTER", acaoEnter);
	}

	//Evento do botão Excluir e atalho associado
	/**
	 * Exclui o Sub-Elemento selecionado.
	 */
	private void excluirItem()
	{
		// Without a selected row nothing is deleted, and the user is warned instead.
		if (tabelaDados.getSelectedRow() != -1)
		{
			String[] opcoes = new String[]{"Sim", "Não"};
			// Only the "Sim" button, at index 0 of the options, returns YES_OPTION and lets the
			// deletion proceed.
			if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION)
			{
				// Joins one condition per key column with AND, writing each value as it appears in
				// linhas. With the single key here, a row whose first key value is 17 yields
				// "ID_REGDESPESA = 17".
				String condicao = "";
				//Construir e montar condicao
				String parametros[] = (String[])linhas.get(tabelaDados.getSelectedRow());
				//Montar condicao
				for (int i = 0; i < chavePrimaria.length; i++)
					if (condicao == "")
						condicao = chavePrimaria[i] + " = " + parametros[i];
					else
						condicao += " AND " + chavePrimaria[i] + " = " + parametros[i];
	
				// Deletes from CONTABIL_DESPESA itself, the table that holds both the sub-elements
				// and their parent elements.
				String sql = "DELETE FROM " + nomeTabela + " WHERE " + condicao;

				System.out.println("SQL da exclusao: " + Util.quotarStr(sql));

				// On failure the grid is left as it is and the message points to dependencies. On
				// success the table is reloaded, so the grid and linhas stay aligned.
				if (!acesso.executarSQL(sql))
					JOptionPane.showMessageDialog(this, "Falha ao remover item. Verifique se há dependências.", "Erro", JOptionPane.ERROR_MESSAGE);
				else
					carregarTabela();
			}
		} else
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
	}
	
	//---------------------------------------------------------------------------
	
	//Aplica o filtro da Portaria na consulta
	/**
	 * Filtra os dados de acordo com a Portaria.
	 * @param consulta Consulta original
	 * @return Consulta filtrada pela Portaria
	 */
	private String aplicarFiltro(String consulta)
	{
		// Appends " WHERE " and the portaria condition to the given text. montarConsulta passes an
		// empty string, so it gets back only the WHERE clause and concatenates that after
		// consultaBase.
		String filtroPortaria = filtroPortaria();
		String sql = "";
		
		if (filtroPortaria.length() > 0)
			sql = consulta + " WHERE " + filtroPortaria;
		else
			sql = consulta;
		
		return sql;
	}
	
	//---------------------------------------------------------------------------
	
	//Evento do botão Incluir e atalho associado
	/**
	 * Abre o formulário para cadastro de um novo Sub-Elemento.
	 */
	private void incluirItem()
	{
		// The form receives this panel, a callback that reloads the grid, the connection and
		// idPortaria. No row values are passed, which is what separates inclusion from alteration.
		SubelementoCad painelSubelementoCadastro = new SubelementoCad(this,
				new Callback()
				{
	
					public void acao()
					{
						carregarTabela();
					}
				}, acesso, idPortaria);

		// The listing is hidden, not removed. The form is added to this BorderLayout panel without
		// a constraint, which places it in CENTER; exibirPanel brings the listing back.
		painelListagem.setVisible(false);
		add(painelSubelementoCadastro);
		painelSubelementoCadastro.setVisible(true);
		painelSubelementoCadastro.requestFocus();
	}
	
	//---------------------------------------------------------------------------
	
	//Evento do botão Alterar e atalho associado
	/**
	 * Abre o formulário com o Sub-Elemento selecionado.
	 */
	private void alterarItem()
	{
		// The selected row's key values from linhas go to the form together with idPortaria, and
		// the form's callback reloads the grid afterwards.
		if (tabelaDados.getSelectedRow() != -1)
		{
			//Construir e montar condicao
			String parametros[] = (String[])linhas.get(tabelaDados.getSelectedRow());
	
			SubelementoCad painelSubelementoCadastro = new SubelementoCad(this, new Callback()
			{
				public void acao()
				{
					carregarTabela();
				}
			}, acesso, parametros, idPortaria);
	
			painelListagem.setVisible(false);
			add(painelSubelementoCadastro);
			painelSubelementoCadastro.setVisible(true);
			painelSubelementoCadastro.requestFocus();
		} else
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
	}
	
	//---------------------------------------------------------------------------
	
	/**
	 * Preenche os combobox de filtro e de ordenação.
	 */
	private void preencherFiltros()
	{
		//Preencher combobox de filtro
		for (int i = 0; i < colunasFiltro.length; i++)
			comboFiltro.addItem(rotulosFiltro[i]);

		//Preencher combobox de ordenação
		for (int i = 0; i < colunasOrdenacao.length; i++)
			comboOrdenar.addItem(rotulosOrdenacao[i]);
	}

	//---------------------------------------------------------------------------
	
	/**
	 * Executa a consulta SQL e preenche o grid de resultados.
	 */
	private void carregarTabela()
	{
		//Recarregar ResultSet
		resultado = acesso.getQuery(montarConsulta());
		// A fresh vector is handed to getMatriz, which fills it in step with the rows it returns,
		// so key values from an earlier load never remain.
		linhas = new Vector();
		// MascaraCallback sees each value before it reaches the grid and masks the code columns.
		Vector grid = acesso.getMatriz(resultado, titulosGrid.length, new MascaraCallback(), colunasOcultas.length, chavePrimaria, linhas);
		// Clearing, filling, sizing and aligning run in this order on every reload. Widths come
		// from larguras and alignment comes from the result's columns.
		Util.limparGrid(tabelaDados);
		Util.preencherGrid(tabelaDados, titulosGrid, colunasOcultas, grid);
		
		Util.ajustarTamanhoColunas(larguras, tabelaDados);
		
		Util.alinharColunas(tabelaDados, titulosGrid.length, resultado);
	}
	
	//---------------------------------------------------------------------------
	
	/**
	 * Monta a consulta SQL conforme filtros e o ordenamento definido.
	 * @return String com a consulta final pronta para ser executada ou vazia em caso de erro.
	 */
	private String montarConsulta()
	{
		// Builds the query in this order: consultaBase, then the portaria WHERE, then an optional
		// AND on the chosen filter column, then ORDER BY. Example: filter "Descrição
		// Sub-elemento", text "ABC" and ordering "Cód. Sub-elemento" give consultaBase + " WHERE
		// SE.ID_PORTARIA = ... AND SE.NIVEL = 5 AND SE.NOME LIKE " + formatarValor(VARCHAR,
		// "ABC%") + " ORDER BY SE.ID_DESPESA".
		try
		{
			String filtroGeral = campoBusca.getText();
			String filtro = "", filtroPortaria = "";
			String sql = consultaBase; //Consulta inicial
			
			// Passing an empty query returns only the WHERE clause, which is appended to
			// consultaBase.
			filtroPortaria = aplicarFiltro(filtro);
			//Concatena com a lista de filtros
			sql += filtroPortaria;
					
			//Verificar se existe algum filtro no combobox de tipos
			int indice;
			// An index of -1 means no filter column is selected; the search text is then ignored.
			if ((indice = comboFiltro.getSelectedIndex()) != -1)
			{
				//Obter nome do campo do índice definido em 'indice'
				String nomeCampo = colunasFiltro[comboFiltro.getSelectedIndex()];
				// The type comes from tiposColunas unless the index is past its end or the entry
				// is -99. Only in that case is the metadata of the previous result consulted,
				// which relies on resultado already holding a query.
				int tipoCampo = -1;
				
				//Obter tipo do campo do campo 'nomeCampo'
				if (tiposColunas.length > indice && tiposColunas[indice] != -99)
					tipoCampo = tiposColunas[indice];
				else
					tipoCampo = resultado.getMetaData().getColumnType(resultado.findColumn(nomeCampo));
				
				// An empty search text adds no condition, so every row of the portaria is listed.
				if (!filtroGeral.equals(""))
				{
					//Aplicar filtro geral do tipo "xxx LIKE 'filtro%'"
					if (filtroPortaria.length() == 0)
						sql += " WHERE ";
					else
						sql += " AND ";
					
					
					String operador = "";
					String forcarLike = "";
					// Text columns use LIKE with a trailing %, a prefix match: "ABC" matches any
					// value starting with ABC. Other types are compared with = and get no %.
					if (tipoCampo == Types.CHAR || tipoCampo == Types.VARCHAR)
					{
						operador = " LIKE ";
						forcarLike = "%"; //Efeito 'xxxxxx%'
					} else
						operador = " = ";
					
					// formatarValor receives the column type and the search text with the %
					// already attached.
					sql += nomeCampo + operador + Util.formatarValor(tipoCampo, filtroGeral + forcarLike);
				
				}
			}
			
			//Verificar se há algum item selecionado no combobox de ordenação
			if (comboOrdenar.getSelectedIndex() != -1)
				sql += " ORDER BY " + colunasOrdenacao[comboOrdenar.getSelectedIndex()];
			
			// The final SQL is printed to standard output on every search.
			System.out.println("SQL da busca: '" + sql + "'");
			return sql;
		} catch (Exception e)
		{
			//Alertar usuário e anular consulta
			javax.swing.JOptionPane.showMessageDialog(this, "Erro ao gerar busca. Mensagem: '" + e + "'.", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
			
			// Any exception, such as a column missing from the metadata, shows the message and
			// returns an empty string, which carregarTabela then passes on to getQuery.
			return "";
		}
	}
	
	//---------------------------------------------------------------------------
	
	/**
	 * Exibe o painel.
	 */
	public void exibirPanel ()
	{
		// Re-attaches the scroll pane, the titled panel and the listing where
		// inicializarComponentes put them, then shows the listing that incluirItem and alterarItem
		// hid.
		painelSubelementos.getContentContainer().add(scrollTabela, BorderLayout.CENTER);
		painelListagem.add(painelSubelementos, BorderLayout.CENTER);
		add(painelListagem, BorderLayout.CENTER);

		painelListagem.setVisible(true);
	}
	
	//---------------------------------------------------------------------------

	//Evento do botão Fechar, atalho associado e método de fechamento
	/**
	 * Fecha a área de trabalho do Sub-Elemento.
	 */
	private void fecharPainel()
	{
		//retirar este panel e chamar o callback
		getParent().remove(this);
		//Invocar callback
		if (callback != null)
			callback.acao();
	}
	
	//---------------------------------------------------------------------------
	
	//Atalhos de teclado
	/**
	 * Ação para o atalho F3.
	 */
	private class IncluirAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent evt)
		{
			// F3 takes the same path as clicking the include icon.
			incluirItem();
		}
	}

	/**
	 * Ação para o atalho F4.
	 */
	private class AlterarAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent evt)
		{
			// F4 takes the same path as clicking the alter icon, including the warning when no row
			// is selected.
			alterarItem();
		}
	}

	/**
	 * Ação para o atalho F5.
	 */
	private class ExcluirAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent evt)
		{
			// F5 takes the same path as clicking the delete icon, confirmation dialog included.
			excluirItem();
		}
	}

	/**
	 * Ação para o atalho F6.
	 */
	private class BlankAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent evt)
		{
		}
	}
	
	/**
	 * Ação para o atalho F12.
	 */
	private class FecharAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent evt)
		{
			// Same close path as the F12 icon: the panel is removed from its parent first, and the
			// callback runs afterwards, only when one was given.
			fecharPainel();
		}
	}

	/**
	 * Ação para a tecla ENTER.
	 */
	private class EnterAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent evt)
		{
		}

	}

	//---------------------------------------------------------------------------
	
	//CallBack para máscaras
	/**
	 * callback para aplicação de máscara nas colunas de Matriz retornada
	 * de modo que passe dado por dado por este método
	 * verificando a coluna. Se esta coluna deve ou
	 * não receber uma máscara efetuando-a ou retornando o próprio valor
	 */
	private class MascaraCallback implements CallbackMatriz
	{
		public MascaraCallback()
		{
		}

		/**
		 * Called by getMatriz for each value along with its column index. Null or empty values
		 * become a single space, so the grid never receives null and mascarar always gets text.
		 * Columns 0 (sub-element code) and 2 (element text) go through mascarar with the shared
		 * mask, while column 1, the description, is returned as it is.
		 */
		public Object Callback(ResultSet rs, int coluna, Object valor)
		{
			if (valor == null || valor.toString().length() == 0)
				valor = new String(" ");

			//Não tem máscara pois é a descrição
			if ((coluna == 0 || coluna == 2))
				valor = Util.mascarar(mascara, valor.toString());

			return valor;
		}
	}
}
