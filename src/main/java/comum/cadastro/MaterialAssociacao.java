/*
 * Form that links stock materials to one warehouse (idEstoque) by inserting or updating
 * ESTOQUE_SALDO rows that hold a minimum and a maximum stock level. With null keys it works in
 * insert mode. There, carregarMateriais fills the table on a background thread with materials not
 * yet linked to the warehouse, filtered by the group combo, the description or the code. salvar
 * then inserts the selected row after checking that the material's group is linked to the
 * warehouse. With keys it works in edit mode: the constructor loads the material whose id is
 * chaves[0] and locks its fields, and salvar updates only its levels. Table rows and idsMateriais
 * are filled together so a selected row index maps to a material id, and closing runs the optional
 * callback first.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MaterialAssociacao extends ModeloCadastro {

	private Acesso                   acesso;//conex?o
	/**
	 * Key values of the record being edited, where chaves[0] is the material id; null selects
	 * insert mode in the constructor, limparCampos and salvar.
	 */
	private String[]                 chaves;//valor atual
	private Callback                 callback;
	/**
	 * Warehouse id; it is concatenated directly into every ESTOQUE_SALDO and
	 * ESTOQUE_GRUPO_ALMOXARIFADO query text in this class.
	 */
	int                              idEstoque;
	private boolean                  modoInsercao = false;
	Connection                       conexao;
	private EddyTableModel           modeloTabela;
	/**
	 * Stays true until the constructor has loaded the groups and built the table model, so combo
	 * item events fired while addItem fills comboGrupo do not call carregarMateriais before
	 * modeloTabela exists.
	 */
	private boolean                  carregando = true;
	/**
	 * Material ids parallel to the table rows: entry i is the unmasked id of row i, which lets
	 * salvar turn the selected row index into a material id. Cleared and refilled together with
	 * the rows on every search.
	 */
	Vector<String>                   idsMateriais = new Vector(); // correspondente a lista de c?digos dos materiais da tabela
	private DlgProgresso             dlgProgresso;
	/**
	 * Last search thread started; each new search replaces this reference without joining the
	 * previous one.
	 */
	private ThreadManMaterial        threadBusca;
	// componentes
	private Hashtable<Integer, Integer> indiceGrupos = new Hashtable(); // relaciona os indices dos itens no combo aos indices no banco
	private JButton                  botaoCancelar;
	private JButton                  botaoSalvarNovo;
	private JButton                  botaoSalvarFechar;
	private JComboBox                comboGrupo;
	private JLabel                   lblDescricao;
	private JLabel                   lblGrupo;
	private JLabel                   lblCodigo;
	private JLabel                   lblEstoqueMinimo;
	private JLabel                   lblEstoqueMaximo;
	private JLabel                   lblTitulo;
	private JPanel                   painelMaterialAtual;
	private JScrollPane              scrollTabela;
	private JSeparator               separadorRodape;
	private JSeparator               separadorTitulo;
	private JPanel                   painelRodape;
	private JPanel                   painelPrincipal;
	private JPanel                   painelTitulo;
	private JTable                   tabela;
	private JTextField               txtCodigo;
	private JTextField               txtDescricao;
	private JTextField               txtEstoqueMaximo;
	private JTextField               txtEstoqueMinimo;

	/** para os campos se for altera??o e inscerc?o*/
	enum EditMode {
		INSERCAO, ALTERACAO, NAVEGACAO
	};

	/**
	 * Components are built before acesso, conexao and chaves are assigned. Groups are loaded
	 * before configurarTabela, and carregando is cleared only after both, so combo events from
	 * that setup cannot start a search.
	 */
	public MaterialAssociacao(Acesso conexao, String[] chaves, int idEstoque, boolean modoInsercao) {
		super(conexao,
				"ESTOQUE_SALDO",
				new String[] {
						"ID_MATERIAL", "ID_ESTOQUE"
		},
				chaves); //super,tabela, chave, valor atual
		initComponents();
		this.acesso = conexao;//conex?o
		this.requestFocus();
		this.conexao = acesso.getConexao();
		this.chaves = chaves;//valor atual
		this.idEstoque = idEstoque;
		this.modoInsercao = modoInsercao;
		this.setRoot(painelPrincipal);//raiz da aJanela = dialogo dos materiais
		carregarGrupos();
		configurarTabela();
		carregando = false;
		//caso n?o seja inser??o(alterar filtro)
		if (this.chaves != null) {
			try {
				String sql = "select m.nome, m.id_grupo from estoque_material m " + "where m.id_material=?"; // a descri??o
				PreparedStatement ps = this.conexao.prepareStatement(sql);
				ps.setString(1, this.chaves[0]);
				ResultSet rs = ps.executeQuery();
				// With no matching material, next() returns false, the getString below throws, and
				// the catch only prints the trace, leaving the fields empty.
				rs.next();
				txtDescricao.setText(rs.getString(1));
				txtDescricao.setEditable(false);
				txtDescricao.setFocusable(false);
				txtCodigo.setText(this.chaves[0]);
				txtCodigo.setEditable(false);
				txtCodigo.setFocusable(false);
				// Turns the material's group id into its combo position via indiceGrupos; since
				// carregando is already false, a change of selection here fires onGrupoChanged and
				// reloads the table for that group.
				comboGrupo.setSelectedIndex(indiceGrupos.get(rs.getInt(2)));
				comboGrupo.setFocusable(false);
				comboGrupo.setEditable(false);
				rs.getStatement().close();
				rs.close();
				sql = "select estoque_minimo, estoque_maximo from estoque_saldo where id_material=? and id_estoque="
						+ this.idEstoque;
				PreparedStatement psTemp = this.conexao.prepareStatement(sql);
				psTemp.setString(1, this.chaves[0]);
				ResultSet rsTemp = psTemp.executeQuery();
				rsTemp.next();
				txtEstoqueMinimo.setText(Util.formatarDecimal("###0.00", rsTemp.getDouble(1)));
				txtEstoqueMaximo.setText(Util.formatarDecimal("###0.00", rsTemp.getDouble(2)));
				rsTemp.getStatement().close();
				rsTemp.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// Insert mode: lists every material not yet linked to this warehouse, with no filter.
			carregarMateriais(null, null, null);
		}
	}

	@Override
	public void fechar() {
		// ao fechar a janela chama o callback
		if (callback != null) {
			callback.acao();
		}
		super.fechar();
	}

	/**
	 * Optional; fechar invokes it on every close, whether after saving or on cancel.
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** zera campos e tabela */
	private void limparCampos() {
		txtDescricao.setText("");
		txtCodigo.setText("");
		comboGrupo.setSelectedIndex(-1);
		if (this.chaves == null) {
			carregarMateriais(null, null, null);
		}else{
			super.setChaveValor(null);
		}
	}

	/**
	 * Define o modelo da tabela
	 */
	private void configurarTabela() {
		// seta o tamanho da fonte da tabela
		tabela.setFont(new Font("Dialog", Font.PLAIN, 11));

		// constroi um model espec?fico
		modeloTabela = new EddyTableModel();

		EddyTableModel.Column column = new EddyTableModel.Column();
		column.setColumn("COD");
		column.setAlign(SwingConstants.RIGHT);
		column.setDataType(Types.INTEGER);
		modeloTabela.addColumn(column);

		column = new EddyTableModel.Column();
		column.setColumn("Descri\u00e7\u00e3o");
		column.setAlign(SwingConstants.LEFT);
		column.setDataType(Types.VARCHAR);
		modeloTabela.addColumn(column);

		column = new EddyTableModel.Column();
		column.setColumn("UNI");
		column.setAlign(SwingConstants.LEFT);
		column.setDataType(Types.VARCHAR);
		modeloTabela.addColumn(column);

		tabela.setModel(modeloTabela);

		// One preferred width per column, in column order; a new column needs a new entry here or
		// the loop below runs past the array.
		int[] larguras = new int[] {
				55, 480, 25
		};

		for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
			tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
			tabela.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
		}
	}

	private void carregarMateriais(Integer idGrupo, String desc, String cod) {
		modeloTabela.clearRows();
		this.idsMateriais.clear();// zera ids dos materiais
		// Set once a WHERE has been written, so later conditions are joined with AND instead.
		boolean primeiro = false;
		// Bound values in the same order as their ? markers, description first and then code;
		// final so the search thread can read it.
		final ArrayList<String> parametros = new ArrayList<String>();
		String sql = "SELECT ID_MATERIAL, NOME, UNIDADE " + "FROM ESTOQUE_MATERIAL";

		if (idGrupo != null) {
			if (idGrupo != -1) {
				// The group id comes from the combo as an Integer, so it is concatenated rather
				// than bound.
				sql += " WHERE ID_GRUPO = " + idGrupo;
				primeiro = true;
			}
		}

		if (desc != null) {
			if (primeiro) {
				sql += " AND ";
			}else{
				sql += " WHERE ";
				primeiro = true;
			}
			// descri??o informada como par?metro do filtro
			sql += " UPPER(NOME) LIKE UPPER(?)";
			// Wrapping in % makes this a case-insensitive substring match on the name.
			parametros.add("%" + desc + "%");
		}

		if (cod != null) {
			if (primeiro) {
				sql += " AND ";
			}else{
				sql += " WHERE ";
				primeiro = true;
			}
			sql += " ID_MATERIAL LIKE ?";
			// Only a trailing % is added, so this matches ids that begin with cod.
			parametros.add(cod + "%");
		}

		// Sorts by the second selected column, the material name.
		sql += " ORDER BY 2";
		// A new indeterminate progress dialog is shown for each search and disposed by the thread
		// when it ends, whether or not the query failed.
		dlgProgresso = new DlgProgresso(null, 0, 0);
		dlgProgresso.setIndeterminado(true);
		dlgProgresso.setVisible(true);
		dlgProgresso.getLabel().setText("Executando Busca");
		// The anonymous subclass supplies run; the sql it reads is the thread's own field, set
		// from the query text built above.
		threadBusca = new ThreadManMaterial(modeloTabela, this.idsMateriais, sql, dlgProgresso) {

			public void run() {
				ArrayList<String> lista = null;
				// executa a busca
				try {
					lista = new ArrayList(10000);
					// materiais ja associados ao almoxarifado ficam fora da lista
					String sqlSaldo = "select id_material from estoque_saldo where id_estoque=" + idEstoque + " order by 1";
					// The ids come back ordered by the query, which Collections.binarySearch below
					// relies on to find them.
					ResultSet rsTemp = conexao.createStatement().executeQuery(sqlSaldo);
					while (rsTemp.next()) {
						lista.add(rsTemp.getString(1));
					}
					rsTemp.getStatement().close();
					rsTemp.close();
					System.out.println(sql);
					PreparedStatement ps = conexao.prepareStatement(sql);
					for (int i = 0; i < parametros.size(); i++) {
						ps.setString(i + 1, parametros.get(i));
					}
					ResultSet rs = ps.executeQuery();
					while (rs.next()) {
						// A negative result means the id is not in lista, so only materials not
						// yet linked to the warehouse are shown; the row and its id are added
						// together to keep them aligned.
						if (Collections.binarySearch(lista, rs.getString(1)) < 0) {
							EddyTableModel.Row row = modelo.addRow();
							// Only the displayed code is masked; idsMateriais keeps the raw id
							// that salvar uses.
							row.setCellData(0, Util.mascarar("###.####", rs.getString(1)));
							row.setCellData(1, rs.getString(2));
							row.setCellData(2, rs.getString(3));
							idsMateriais.add(rs.getString(1));
						}
					}
					rs.getStatement().close();
					rs.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Runs after the catch, so the dialog closes and the table refreshes with whatever
				// rows were added before any failure.
				if (dlg != null) {
					dlg.dispose();// fecha o progresso
				}
				modelo.fireTableDataChanged();
				this.currentThread().interrupt();
			}
		};
		threadBusca.start();
	}

	private void carregarGrupos() {
		// zera componentes para recarga
		indiceGrupos.clear();
		Valor valor = null;

		valor = new Valor();
		valor.setAlias("TODOS");
		valor.setValor(-1);
		comboGrupo.addItem(valor);

		String sql = "SELECT ID_GRUPO, NOME FROM ESTOQUE_GRUPO ORDER BY NOME";
		int i = 1;
		try {
			ResultSet rs = conexao.createStatement().executeQuery(sql);
			while (rs.next()) {
				valor = new Valor();
				valor.setAlias(rs.getString(2));
				valor.setValor(rs.getInt(1));
				comboGrupo.addItem(valor);
				this.indiceGrupos.put(rs.getInt(1), i++);
			}
			rs.getStatement().close();
			rs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Gravar mat/estoque por mat
	 */
	private void salvar(boolean salvarNovo) {
		// verifica se o estoque minimo ? valido
		try {
			if (txtEstoqueMinimo.getText().length() > 0) {
				// Rewrites a comma decimal separator in the field, e.g. 12,5 becomes 12.5, so the
				// later new Double calls and the SQL text both see a dot; an empty field is
				// written back as 0.
				txtEstoqueMinimo.setText(txtEstoqueMinimo.getText().replace(",", "."));
				// Parsed only to validate: a text such as 1,234,5 turns into 1.234.5, fails here,
				// shows the error and aborts the save.
				Double estoqueMinimo = new Double(txtEstoqueMinimo.getText());
			}
			else
				txtEstoqueMinimo.setText("0");
		} catch (Exception ex) {
			Util.mensagemErro("Estoque M\u00ednimo Inv\u00e1lido!");
			return;
		}

		// verifica se o estoque maximo ? valido
		try {
			if (txtEstoqueMaximo.getText().length() > 0) {
				txtEstoqueMaximo.setText(txtEstoqueMaximo.getText().replace(",", "."));
				Double estoqueMaximo = new Double(txtEstoqueMaximo.getText());
			}
			else
				txtEstoqueMaximo.setText("0");
		} catch (Exception ex) {
			Util.mensagemErro("Estoque M\u00e1ximo Inv\u00e1lido!");
			return;
		}

		// monta o comando sql
		String sql = "";
		// Save
		if (this.chaves == null) {
			try {
				// The selected row index picks the material id from idsMateriais; with no row
				// selected the index is -1, get throws, and the outer catch reports an association
				// error.
				String codigo = this.idsMateriais.get(tabela.getSelectedRow());// tabela index come?a em 0
				sql = "select id_material from estoque_saldo  where id_material=? and id_estoque=" + this.idEstoque;
				PreparedStatement ps = conexao.prepareStatement(sql);
				ps.setString(1, codigo);
				ResultSet rs = ps.executeQuery();
				// An existing ESTOQUE_SALDO row for this material and warehouse blocks the insert.
				if (rs.next()) {
					// aviso
					Util.mensagemErro("Material j\u00e1 associado ao seu almoxarifado!");
					return;
				}
				// Looks up the material's group, which must already be linked to the warehouse in
				// ESTOQUE_GRUPO_ALMOXARIFADO before the material can be.
				sql = "select g.id_grupo, g.nome from estoque_material m " + "inner join estoque_grupo g on m.id_grupo=g.id_grupo " + " where m.id_material=?";
				rs.getStatement().close();
				ps = conexao.prepareStatement(sql);
				ps.setString(1, codigo);
				rs = ps.executeQuery();
				rs.next();
				int idGrupo = rs.getInt(1);
				String nomeGrupo = rs.getString(2);
				rs.getStatement().close();
				sql = "select id_grupo from estoque_grupo_almoxarifado where id_estoque=" + this.idEstoque;
				rs = conexao.createStatement().executeQuery(sql);
				boolean grupoAssoicado = false;
				// Scans the groups linked to the warehouse and stops at the first match.
				while (rs.next()) {
					if (rs.getInt(1) == idGrupo) {
						grupoAssoicado = true;
						break;
					}
				}
				rs.getStatement().close();
				if (!grupoAssoicado) {
					Util.mensagemErro("Associe o grupo " + nomeGrupo + " ao seu almoxarifado, primeiramente");
					return;
				}
				// salvar mat por mat
				try {
					// The texts were normalized above, so parsing succeeds here; the Double values
					// enter the SQL as text such as 12.5 or 0.0.
					Double estmin = new Double(txtEstoqueMinimo.getText());
					Double estmax = new Double(txtEstoqueMaximo.getText());
					sql = "insert into estoque_saldo (id_material,id_estoque,estoque_minimo,estoque_maximo) values (?, "
							+ this.idEstoque + ", " + estmin + ", " + estmax + ")";
					System.out.println(sql);
					PreparedStatement st = conexao.prepareStatement(sql);
					st.setString(1, codigo);
					st.executeUpdate();
					// Commits right after the insert; any failure shows the error and returns
					// without closing or clearing the form.
					conexao.commit();
					st.close();
				} catch (Exception ex) {
					ex.printStackTrace();
					Util.mensagemErro("Erro ao associar o material!");
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Util.mensagemErro("Erro ao associar o material!");
				return;
			}
		}else{// ALTERAR
			Double estmin;
			// Edit mode changes only the two levels of the record for chaves[0] in this warehouse.
			try {
				estmin = new Double(txtEstoqueMinimo.getText());
				Double estmax = new Double(txtEstoqueMaximo.getText());
				sql = "update estoque_saldo set estoque_minimo=" + estmin + ", " + "estoque_maximo=" + estmax + " where id_material=?"
						+ " and id_estoque=" + this.idEstoque;
				System.out.println(sql);
				PreparedStatement st;
				st = conexao.prepareStatement(sql);
				st.setString(1, this.chaves[0]);
				st.executeUpdate();
				conexao.commit();
				st.close();
			} catch (SQLException ex) {
				// Only SQL errors are caught here; they are printed and the form still closes or
				// clears below.
				ex.printStackTrace();
			}
		}
		// Reached after a successful insert or after the update attempt.
		if (salvarNovo == false) {
			fechar();
		}else{
			limparCampos();
		}
	}

	/**
	 * Creates and lays out the title, main and footer panels with GroupLayout and wires component
	 * events to the on... handlers. It runs before acesso, conexao and chaves are assigned.
	 */
	private void initComponents() {
		painelTitulo = new JPanel();
		lblTitulo = new JLabel();
		separadorTitulo = new JSeparator();
		painelPrincipal = new JPanel();
		painelMaterialAtual = new JPanel();
		scrollTabela = new JScrollPane();
		tabela = new JTable();
		lblDescricao = new JLabel();
		txtDescricao = new JTextField();
		lblGrupo = new JLabel();
		comboGrupo = new JComboBox();
		lblCodigo = new JLabel();
		txtCodigo = new JTextField();
		lblEstoqueMinimo = new JLabel();
		lblEstoqueMaximo = new JLabel();
		txtEstoqueMinimo = new JTextField();
		txtEstoqueMaximo = new JTextField();
		painelRodape = new JPanel();
		separadorRodape = new JSeparator();
		botaoSalvarFechar = new JButton();
		botaoCancelar = new JButton();
		botaoSalvarNovo = new JButton();

		//======== this ========
		addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				onFocusGained(e);
			}
		});
		setLayout(new BorderLayout());

		//======== painelTitulo ========
		{
			painelTitulo.setBackground(new Color(255, 255, 255));
			painelTitulo.setPreferredSize(new Dimension(100, 23));

			//---- lblTitulo ----
			lblTitulo.setFont(new Font("Dialog", Font.BOLD, 11));
			lblTitulo.setForeground(new Color(0, 102, 153));
			lblTitulo.setText("Materiais Associados");

			//---- separadorTitulo ----
			separadorTitulo.setBackground(new Color(238, 238, 238));
			separadorTitulo.setForeground(new Color(0, 102, 153));

			GroupLayout painelTituloLayout = new GroupLayout(painelTitulo);
			painelTitulo.setLayout(painelTituloLayout);
			painelTituloLayout.setHorizontalGroup(
					painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
					.add(separadorTitulo, GroupLayout.DEFAULT_SIZE, 597, Short.MAX_VALUE)
					.add(painelTituloLayout.createSequentialGroup()
							.add(lblTitulo)
							.addContainerGap(479, Short.MAX_VALUE))
					);
			painelTituloLayout.setVerticalGroup(
					painelTituloLayout.createParallelGroup(GroupLayout.LEADING)
					.add(GroupLayout.TRAILING, painelTituloLayout.createSequentialGroup()
							.add(lblTitulo)
							.addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE)
							.add(separadorTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					);
		}
		add(painelTitulo, BorderLayout.NORTH);

		//======== painelPrincipal ========
		{
			painelPrincipal.setBackground(new Color(255, 255, 255));

			//======== painelMaterialAtual ========
			{
				painelMaterialAtual.setBackground(new Color(254, 254, 255));
				painelMaterialAtual.setBorder(BorderFactory.createTitledBorder("Material Atual"));
				painelMaterialAtual.setPreferredSize(new Dimension(392, 260));

				//======== scrollTabela ========
				{
					scrollTabela.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

					//---- tabela ----
					tabela.setModel(new DefaultTableModel(
							new Object[][] {
									{null, null, null, null},
									{null, null, null, null},
									{null, null, null, null},
									{null, null, null, null},
							},
							new String[] {
									"Title 1", "Title 2", "Title 3", "Title 4"
							}
							));
					scrollTabela.setViewportView(tabela);
				}

				//---- lblDescricao ----
				lblDescricao.setText("Descri\u00e7\u00e3o:");

				//---- txtDescricao ----
				txtDescricao.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						onDescricaoAction(e);
					}
				});

				//---- lblGrupo ----
				lblGrupo.setText("Grupo:");

				//---- comboGrupo ----
				comboGrupo.addItemListener(new ItemListener() {

					// Item events also fire while carregarGrupos adds items; onGrupoChanged
					// ignores them through carregando.
					public void itemStateChanged(ItemEvent e) {
						onGrupoChanged(e);
					}
				});

				//---- lblCodigo ----
				lblCodigo.setText("C\u00f3digo:");

				//---- txtCodigo ----
				txtCodigo.addActionListener(new ActionListener() {

					// Pressing Enter in the code field starts a code search.
					public void actionPerformed(ActionEvent e) {
						onCodigoAction(e);
					}
				});

				GroupLayout painelMaterialAtualLayout = new GroupLayout(painelMaterialAtual);
				painelMaterialAtual.setLayout(painelMaterialAtualLayout);
				painelMaterialAtualLayout.setHorizontalGroup(
						painelMaterialAtualLayout.createParallelGroup(GroupLayout.LEADING)
						.add(painelMaterialAtualLayout.createSequentialGroup()
								.addContainerGap()
								.add(painelMaterialAtualLayout.createParallelGroup(GroupLayout.TRAILING)
										.add(lblCodigo)
										.add(lblDescricao))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(painelMaterialAtualLayout.createParallelGroup(GroupLayout.LEADING)
												.add(painelMaterialAtualLayout.createSequentialGroup()
														.add(txtCodigo, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.RELATED)
														.add(lblGrupo)
														.add(1, 1, 1)
														.add(comboGrupo, GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE))
														.add(txtDescricao, GroupLayout.DEFAULT_SIZE, 471, Short.MAX_VALUE))
														.addContainerGap())
														.add(scrollTabela, GroupLayout.DEFAULT_SIZE, 563, Short.MAX_VALUE)
								);
				painelMaterialAtualLayout.setVerticalGroup(
						painelMaterialAtualLayout.createParallelGroup(GroupLayout.LEADING)
						.add(painelMaterialAtualLayout.createSequentialGroup()
								.add(scrollTabela, GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(painelMaterialAtualLayout.createParallelGroup(GroupLayout.BASELINE)
										.add(lblDescricao)
										.add(txtDescricao))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(painelMaterialAtualLayout.createParallelGroup(GroupLayout.BASELINE)
												.add(lblCodigo)
												.add(txtCodigo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.add(lblGrupo)
												.add(comboGrupo, GroupLayout.PREFERRED_SIZE, 18, Short.MAX_VALUE)))
												);
			}

			//---- lblEstoqueMinimo ----
			lblEstoqueMinimo.setFont(new Font("Dialog", Font.BOLD, 11));
			lblEstoqueMinimo.setText("Estoque M\u00ednino:");

			//---- lblEstoqueMaximo ----
			lblEstoqueMaximo.setFont(new Font("Dialog", Font.BOLD, 11));
			lblEstoqueMaximo.setText("Estoque M\u00e1ximo:");

			//---- txtEstoqueMinimo ----
			txtEstoqueMinimo.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					onEstoqueMinimoAction(e);
				}
			});

			//---- txtEstoqueMaximo ----
			txtEstoqueMaximo.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					onEstoqueMaximoAction(e);
				}
			});

			GroupLayout painelPrincipalLayout = new GroupLayout(painelPrincipal);
			painelPrincipal.setLayout(painelPrincipalLayout);
			painelPrincipalLayout.setHorizontalGroup(
					painelPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
					.add(painelPrincipalLayout.createSequentialGroup()
							.addContainerGap()
							.add(painelPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
									.add(painelMaterialAtual, GroupLayout.DEFAULT_SIZE, 573, Short.MAX_VALUE)
									.add(painelPrincipalLayout.createSequentialGroup()
											.add(6, 6, 6)
											.add(lblEstoqueMinimo)
											.addPreferredGap(LayoutStyle.RELATED)
											.add(txtEstoqueMinimo, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
											.add(painelPrincipalLayout.createSequentialGroup()
													.add(lblEstoqueMaximo)
													.addPreferredGap(LayoutStyle.RELATED)
													.add(txtEstoqueMaximo, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)))
													.addContainerGap())
					);
			painelPrincipalLayout.setVerticalGroup(
					painelPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
					.add(GroupLayout.TRAILING, painelPrincipalLayout.createSequentialGroup()
							.addContainerGap()
							.add(painelMaterialAtual, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)
							.addPreferredGap(LayoutStyle.RELATED)
							.add(painelPrincipalLayout.createParallelGroup(GroupLayout.BASELINE)
									.add(txtEstoqueMinimo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.add(lblEstoqueMinimo))
									.addPreferredGap(LayoutStyle.RELATED)
									.add(painelPrincipalLayout.createParallelGroup(GroupLayout.BASELINE)
											.add(lblEstoqueMaximo)
											.add(txtEstoqueMaximo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
											.addContainerGap())
					);
		}
		add(painelPrincipal, BorderLayout.CENTER);

		//======== painelRodape ========
		{
			painelRodape.setBackground(new Color(255, 255, 255));

			//---- separadorRodape ----
			separadorRodape.setBackground(new Color(238, 238, 238));
			separadorRodape.setForeground(new Color(0, 102, 153));

			//---- botaoSalvarFechar ----
			botaoSalvarFechar.setBackground(new Color(204, 204, 204));
			botaoSalvarFechar.setMnemonic('F');
			botaoSalvarFechar.setText("Salvar & Fechar");
			botaoSalvarFechar.setToolTipText("Salvar & Fechar - F6");
			botaoSalvarFechar.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					onSalvarFechar(e);
				}
			});

			//---- botaoCancelar ----
			botaoCancelar.setBackground(new Color(204, 204, 204));
			botaoCancelar.setMnemonic('C');
			botaoCancelar.setText("Cancelar");
			botaoCancelar.setToolTipText("Cancelar - F5");
			botaoCancelar.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					onCancelar(e);
				}
			});

			//---- botaoSalvarNovo ----
			botaoSalvarNovo.setBackground(new Color(204, 204, 204));
			botaoSalvarNovo.setMnemonic('O');
			botaoSalvarNovo.setText("Salvar & Novo");
			botaoSalvarNovo.setToolTipText("Salvar & Novo - F3");
			botaoSalvarNovo.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					onSalvarNovo(e);
				}
			});

			GroupLayout painelRodapeLayout = new GroupLayout(painelRodape);
			painelRodape.setLayout(painelRodapeLayout);
			painelRodapeLayout.setHorizontalGroup(
					painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
					.add(separadorRodape, GroupLayout.DEFAULT_SIZE, 597, Short.MAX_VALUE)
					.add(painelRodapeLayout.createSequentialGroup()
							.addContainerGap()
							.add(botaoSalvarNovo)
							.addPreferredGap(LayoutStyle.RELATED)
							.add(botaoSalvarFechar)
							.addPreferredGap(LayoutStyle.RELATED)
							.add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
							.addContainerGap(254, Short.MAX_VALUE))
					);
			painelRodapeLayout.setVerticalGroup(
					painelRodapeLayout.createParallelGroup(GroupLayout.LEADING)
					.add(painelRodapeLayout.createSequentialGroup()
							.add(separadorRodape, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.RELATED)
							.add(painelRodapeLayout.createParallelGroup(GroupLayout.BASELINE)
									.add(botaoSalvarNovo)
									.add(botaoSalvarFechar)
									.add(botaoCancelar))
									.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					);
		}
		add(painelRodape, BorderLayout.SOUTH);
	}

	private void onFocusGained(FocusEvent e) {
	}

	private void onSalvarNovo(ActionEvent e) {//	 salvarNovo
	}

	private void onCancelar(ActionEvent e) {// cancelar
		// Closes without saving; fechar still runs the callback.
		this.fechar();
	}

	private void onSalvarFechar(ActionEvent e) {// salvarFechar 
		// Saves, then closes the form on success.
		this.salvar(false);
	}

	private void onEstoqueMaximoAction(ActionEvent e) {// ESTOQUE MAXIMO
	}

	private void onEstoqueMinimoAction(ActionEvent e) {// ESTOQUE MINIMO
	}

	/**
	 * When the field is not empty, searches by code within the selected group, dropping the
	 * description filter. The typed text first goes through Util.desmascarar with the same pattern
	 * used to display codes.
	 */
	private void onCodigoAction(ActionEvent e) {// CODIGO
		if (!txtCodigo.getText().equals("")) {
			carregarMateriais((Integer) ((Valor) comboGrupo.getSelectedItem()).getValor(),
					null,
					Util.desmascarar("###.####", txtCodigo.getText()));
		}
	}

	private void onGrupoChanged(ItemEvent e) {// GRUPO MATERIAIS
		//ao trocar o tabela mudar
		if (!carregando) {
			carregarMateriais((Integer) ((Valor) comboGrupo.getSelectedItem()).getValor(), null, null);
		}
	}

	private void onDescricaoAction(ActionEvent e) {// DESCRICAO
		// Searches by description within the selected group; an empty field leaves the table as it
		// is.
		if (!txtDescricao.getText().equals("")) {
			carregarMateriais((Integer) ((Valor) comboGrupo.getSelectedItem()).getValor(), txtDescricao.getText(), null);
		}
	}

	/**
	 * Carries the table model, id vector, query text and progress dialog for one search. It
	 * declares no run of its own, so carregarMateriais gives it one through an anonymous subclass.
	 */
	public class ThreadManMaterial extends Thread {

		EddyTableModel modelo;
		/**
		 * Receives idsMateriais, though the run in carregarMateriais adds to the outer field
		 * directly.
		 */
		Vector ids;
		String sql;
		DlgProgresso dlg;

		public ThreadManMaterial(EddyTableModel modelo, Vector ids, String sql, DlgProgresso dlg) {
			this.modelo = modelo;
			this.ids = ids;
			this.sql = sql;
			this.dlg = dlg;
		}
	}


}
