package comum.cadastro;

import comum.licitacao.DlgBuscaFichaDespesa.FichaDespesa;
import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FichaDespesaCad extends ModeloCadastro {
	/**
	 * Stays true until the constructor has put the stored values in place, so aoMudarComboDespesa
	 * neither rewrites the code field nor starts tree loads while the combos are being filled.
	 */
	private boolean carregando = true;
	private Acesso acesso;
	/**
	 * Key of the record being edited, as strings in the order exercise, organ, number. It is
	 * concatenated into SQL and compared with the typed number, and it is indexed only on paths
	 * that run in edit mode.
	 */
	private String[] chaveValores;
	private boolean salvarNovo;
	/**
	 * Optional listener that fechar runs before handing the close over to the base.
	 */
	private Callback callback;
	@SuppressWarnings("unused")
	private FichaDespesa fichaDespesa;
	/**
	 * Organ of the record; it scopes the action list, the duplicate-number check, number
	 * generation and renumbering, and it is written as ID_ORGAO when the organ field is hidden.
	 */
	private String idOrgao;
	/**
	 * Exercise of the record; it scopes the program, action and unit lists and the number checks,
	 * and it is written as ID_EXERCICIO on insert.
	 */
	private int idExercicio;
	/**
	 * Written as COMP_CADASTRO on insert and as COMP_ALTERACAO on every save.
	 */
	private int competencia;
	/**
	 * Set while a typed code is being looked up in its combo, so the combo listeners fired by that
	 * selection do not overwrite the text being typed.
	 */
	private boolean ignorarEventos = false;
	private String origem;

	/**
	 * Current tree loader. It starts as a thread that is never started, and atualizarArvore
	 * replaces it with a fresh started one; only the loader held here may publish its model.
	 */
	private DespesaTreeLoader carregadorArvore = new DespesaTreeLoader();

	/**
	 * Actions bound to F3, F4, F5, F6, F12 and Enter by registrarAtalhos.
	 */
	private SaveNewAction acaoSalvarNovo = new SaveNewAction();
	private F4Action acaoF4 = new F4Action();
	private CancelAction acaoCancelar = new CancelAction();
	private SaveCloseAction acaoSalvarFechar = new SaveCloseAction();
	private F12Action acaoF12 = new F12Action();
	private EnterKeyAction acaoEnter = new EnterKeyAction();

	// Variables declaration - do not modify
	private javax.swing.JTree arvoreDespesas;
	private javax.swing.JButton botaoCancelar;
	private javax.swing.JButton botaoSalvarNovo;
	private javax.swing.JButton botaoSalvarFechar;
	private javax.swing.JCheckBox checkConsorcio;
	private javax.swing.JCheckBox checkConvenio;
	private javax.swing.JCheckBox checkControlarCota;
	private javax.swing.JCheckBox checkGastoFixo;
	private javax.swing.JComboBox comboEnsino;
	private javax.swing.JComboBox comboSaude;
	private javax.swing.JLabel labelAcao;
	private javax.swing.JLabel labelEnsino;
	private javax.swing.JLabel labelSaude;
	private javax.swing.JLabel labelUnidade;
	private javax.swing.JLabel labelNatureza;
	private javax.swing.JLabel labelTipoFicha;
	private javax.swing.JLabel labelRecurso;
	private javax.swing.JLabel labelOrcada;
	private javax.swing.JLabel labelFicha;
	private javax.swing.JLabel labelAplicacao;
	private javax.swing.JLabel labelTitulo;
	private javax.swing.JLabel labelCotaAnual;
	private javax.swing.JScrollPane scrollArvore;
	private javax.swing.JSeparator separadorCentro;
	private javax.swing.JSeparator separadorBotoes;
	private javax.swing.JSeparator separadorTopo;
	private javax.swing.JLabel labelPrograma;
	private javax.swing.JPanel painelBotoes;
	private javax.swing.JPanel painelCentro;
	private javax.swing.JPanel painelTitulo;
	private componente.EddyFormattedTextField campoAplicacao;
	private javax.swing.JComboBox comboAplicacao;
	private componente.EddyFormattedTextField campoDespesa;
	private javax.swing.JComboBox comboDespesa;
	private componente.EddyNumericField campoFicha;
	private componente.EddyNumericField campoOrcada;
	private componente.EddyFormattedTextField campoOrgao;
	private componente.EddyFormattedTextField campoPrograma;
	private javax.swing.JComboBox comboPrograma;
	private componente.EddyFormattedTextField campoAcao;
	private javax.swing.JComboBox comboAcao;
	private componente.EddyFormattedTextField campoRecurso;
	private javax.swing.JComboBox comboRecurso;
	private javax.swing.JComboBox comboTipoFicha;
	private componente.EddyFormattedTextField campoUnidade;
	private javax.swing.JComboBox comboUnidade;
	private componente.EddyNumericField campoCotaAnual;

	// End of variables declaration

	/**
	 * Creates a new instance of FichaDespesaCad
	 */
	public FichaDespesaCad(Acesso acesso, String[] chaveValores, String idOrgao, int idExercicio, String codigoDespesaAtual, String perfil,
			int competencia) {
		// The base gets the table, its three key columns in the same order as chaveValores, and
		// the key values themselves.
		super(acesso, "CONTABIL_FICHA_DESPESA", new String[] { "ID_EXERCICIO", "ID_ORGAO", "ID_FICHA" }, chaveValores);

		// Widgets must exist before anything below touches them.
		initComponents();

		requestFocus();
		campoFicha.requestFocus();
		// Shortcuts are bound on painelCentro, so they work from any field inside it.
		registrarAtalhos();

		// A null model keeps the tree empty until the first loader publishes a model.
		arvoreDespesas.setModel(null);
		arvoreDespesas.setCellRenderer(Despesa.renderizar);

		this.acesso = acesso;
		this.chaveValores = chaveValores;
		this.idOrgao = idOrgao;
		this.idExercicio = idExercicio;
		this.origem = codigoDespesaAtual;
		this.competencia = competencia;

		setRoot(painelCentro);

		// The combos are filled before any stored value is applied, so the selections made by the
		// base and by inserirValoresCampos find their items.
		carregarCombos();

		// Only the SUPERVISOR profile shows the organ field and gives it the column name ID_ORGAO;
		// camposExtrasInserir then leaves ID_ORGAO out of its extra values.
		if (perfil != null && perfil.equals("SUPERVISOR")) {
			campoOrgao.setVisible(true);
			campoOrgao.setName("ID_ORGAO");
		}

		// A new record starts with every field cleared and the budgeted value at zero.
		if (isInsercao()) {
			Util.limparCampos(painelCentro);
			campoOrcada.setValue(0L);
			carregando = false;
		} else {
			inserirValoresCampos();
			// campoFicha has an empty name, unlike the fields named after columns, so the third
			// key value is copied into it here.
			campoFicha.setText(chaveValores[2]);
			// Loading ends before the three calls below, because they set the code field, the
			// program combo and the tree from the combo state the base just filled in.
			carregando = false;
			atualizarCampoDespesa();
			selecionarPrograma();
			atualizarArvore();
		}
	}

	/** Carrega nos campos os valores da ficha de despesa em edição. */
	@Override
	public void inserirValoresCampos() {
		// The base fills its part first; the flag and percentage columns are then read directly,
		// because these check boxes and combos are set here by hand.
		super.inserirValoresCampos();

		// The key values are concatenated without quotes, so they must be numeric text; only the
		// first returned row is read.
		String sql = "SELECT CONVENIO, CONTROLAR_COTA, GASTO_FIXO, ENSINO, SAUDE" + " FROM CONTABIL_FICHA_DESPESA" + " WHERE ID_EXERCICIO = "
				+ chaveValores[0] + " AND ID_ORGAO = " + chaveValores[1] + " AND ID_FICHA = " + chaveValores[2];

		Vector<Object[]> registros = acesso.getVector(sql);

		// Inserir valor de "Ficha de convênio" e "Controlar cota".
		String convenio = Util.extrairStr(registros.get(0)[0]);
		// Each check box is ticked only when the stored value, after Util.extrairStr, is exactly
		// "S"; any other value leaves it clear.
		checkConvenio.setSelected(convenio.equals("S"));
		String controlarCota = Util.extrairStr(registros.get(0)[1]);
		checkControlarCota.setSelected(controlarCota.equals("S"));
		String gastoFixo = Util.extrairStr(registros.get(0)[2]);
		checkGastoFixo.setSelected(gastoFixo.equals("S"));
		// The stored percentages pass through Util.parseSqlToBrFloat and are then matched against
		// the combo items, whose values are comma-decimal texts such as "25,00".
		Util.selecionarItemCombo(Util.parseSqlToBrFloat(registros.get(0)[3]), comboEnsino);
		Util.selecionarItemCombo(Util.parseSqlToBrFloat(registros.get(0)[4]), comboSaude);
	}

	@Override
	public void fechar() {
		// The tree thread is stopped before closing, so it does no more work for this form; the
		// callback then runs before the base closes.
		if (carregadorArvore != null) {
			carregadorArvore.stop();
		}
		if (callback != null)
			callback.acao();
		super.fechar();
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Chamado após salvar pelas ações "Salvar & Novo" (botão e F3) e "Salvar & Fechar" (F6).
	 * 
	 * Limpa os campos da tela do formulário, mantendo unidade, programa, ação, recurso e aplicação, para facilitar a inclusão de
	 * novos registros.
	 */
	private void restaurarCamposAposSalvar() {
		// Clears the key of the record just saved, so the next save does not start from that key.
		setChaveValor(null);

		// The five codes are read before limparCampos wipes the panel; the action code has its
		// dots removed before it is written back and searched.
		String unidade = campoUnidade.getText();
		String programa = campoPrograma.getText();
		String acao = Util.desmascarar(".", campoAcao.getText());
		String recurso = campoRecurso.getText();
		String aplicacao = campoAplicacao.getText();

		Util.limparCampos(painelCentro);

		campoOrcada.setValue(0L);

		// Each code goes back into its field and its combo item is looked up again, since
		// limparCampos cleared both. ignorarEventos is not set here, so a combo listener may
		// replace a field's text with the found item's id.
		campoUnidade.setText(unidade);
		Util.buscarItemCombo(unidade, comboUnidade);
		campoPrograma.setText(programa);
		Util.buscarItemCombo(7, programa, comboPrograma);
		campoAcao.setText(acao);
		Util.buscarItemCombo(acao, comboAcao);
		campoRecurso.setText(recurso);
		Util.buscarItemCombo(recurso, comboRecurso);
		campoAplicacao.setText(aplicacao);
		Util.buscarItemCombo(aplicacao, comboAplicacao);
		// Focus returns to the number field, ready for the next record.
		campoFicha.requestFocus();
	}

	private void selecionarPrograma() {
		// Reads the program and function register stored for the edited record, the pair that
		// identifies a program item.
		String sql = "SELECT ID_PROGRAMA, ID_REGFUNCAO FROM CONTABIL_FICHA_DESPESA" + " WHERE ID_EXERCICIO = " + chaveValores[0]
				+ " AND ID_ORGAO = " + chaveValores[1] + " AND ID_FICHA = " + chaveValores[2];

		String[] ids = new String[2];
		Vector<Object[]> matrizPura = acesso.getMatrizPura(sql);

		// With no stored row, the program combo is left with nothing selected.
		if (matrizPura.size() == 0) {
			comboPrograma.setSelectedIndex(-1);
			return;
		}

		Object[] linha = matrizPura.get(0);
		ids[0] = Util.extrairStr(linha[0]);
		ids[1] = Util.extrairStr(linha[1]);

		// The selection is cleared first, so the combo ends with no selection when no item
		// matches, instead of keeping whatever it held before.
		comboPrograma.setSelectedIndex(-1);

		// An item matches only when both its program id and its function register equal the stored
		// pair; the loop stops at the first match.
		for (int i = 0; i < comboPrograma.getItemCount(); i++) {
			String[] multId = ((CampoValor) comboPrograma.getItemAt(i)).getMultId();
			if (multId[0].equals(ids[0]) && multId[1].equals(ids[1])) {
				comboPrograma.setSelectedIndex(i);
				break;
			}
		}
	}

	/** This method is called from within the constructor to initialize the form. */
	private void initComponents() {
		// Builds three panels inside a BorderLayout: the title at the top, the data panel
		// painelCentro in the centre and the buttons at the bottom.
		painelTitulo = new javax.swing.JPanel();
		labelTitulo = new javax.swing.JLabel();
		separadorTopo = new javax.swing.JSeparator();
		painelCentro = new javax.swing.JPanel();
		scrollArvore = new javax.swing.JScrollPane();
		arvoreDespesas = new javax.swing.JTree();
		campoOrcada = new componente.EddyNumericField();
		labelNatureza = new javax.swing.JLabel();
		labelRecurso = new javax.swing.JLabel();
		comboDespesa = new javax.swing.JComboBox<>();
		comboRecurso = new javax.swing.JComboBox<>();
		campoDespesa = new componente.EddyFormattedTextField();
		campoRecurso = new componente.EddyFormattedTextField();
		labelOrcada = new javax.swing.JLabel();
		campoFicha = new componente.EddyNumericField();
		labelFicha = new javax.swing.JLabel();
		labelPrograma = new javax.swing.JLabel();
		campoPrograma = new componente.EddyFormattedTextField();
		comboPrograma = new javax.swing.JComboBox<>();
		labelAcao = new javax.swing.JLabel();
		campoAcao = new componente.EddyFormattedTextField();
		comboAcao = new javax.swing.JComboBox<>();
		labelUnidade = new javax.swing.JLabel();
		campoUnidade = new componente.EddyFormattedTextField();
		comboUnidade = new javax.swing.JComboBox<>();
		labelAplicacao = new javax.swing.JLabel();
		campoAplicacao = new componente.EddyFormattedTextField();
		comboAplicacao = new javax.swing.JComboBox<>();
		checkConvenio = new javax.swing.JCheckBox();
		checkConsorcio = new javax.swing.JCheckBox();
		comboTipoFicha = new javax.swing.JComboBox<>();
		labelTipoFicha = new javax.swing.JLabel();
		separadorCentro = new javax.swing.JSeparator();
		checkControlarCota = new javax.swing.JCheckBox();
		labelCotaAnual = new javax.swing.JLabel();
		campoCotaAnual = new componente.EddyNumericField();
		labelEnsino = new javax.swing.JLabel();
		comboEnsino = new javax.swing.JComboBox<>();
		labelSaude = new javax.swing.JLabel();
		comboSaude = new javax.swing.JComboBox<>();
		campoOrgao = new componente.EddyFormattedTextField();
		// Hidden by default. Only the constructor shows it, for the SUPERVISOR profile, and
		// camposExtrasInserir checks this visibility.
		campoOrgao.setVisible(false);
		checkGastoFixo = new javax.swing.JCheckBox();
		painelBotoes = new javax.swing.JPanel();
		separadorBotoes = new javax.swing.JSeparator();
		botaoSalvarFechar = new javax.swing.JButton();
		botaoCancelar = new javax.swing.JButton();
		botaoSalvarNovo = new javax.swing.JButton();

		// Any focus that reaches the form itself is passed on to the number field.
		addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusGained(java.awt.event.FocusEvent evt) {
				aoReceberFoco(evt);
			}
		});
		setLayout(new java.awt.BorderLayout());

		painelTitulo.setBackground(new java.awt.Color(255, 255, 255));
		painelTitulo.setPreferredSize(new java.awt.Dimension(100, 23));

		labelTitulo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
		labelTitulo.setForeground(new java.awt.Color(0, 102, 204));
		labelTitulo.setText("Dados da Ficha de Despesa Orçamentaria");

		separadorTopo.setForeground(new java.awt.Color(0, 153, 204));

		GroupLayout gl_painelTitulo = new GroupLayout(painelTitulo);
		painelTitulo.setLayout(gl_painelTitulo);
		gl_painelTitulo.setHorizontalGroup(gl_painelTitulo.createParallelGroup(GroupLayout.LEADING).add(separadorTopo, GroupLayout.DEFAULT_SIZE, 625, Short.MAX_VALUE)
				.add(gl_painelTitulo.createSequentialGroup().add(labelTitulo).addContainerGap(394, Short.MAX_VALUE)));
		gl_painelTitulo.setVerticalGroup(gl_painelTitulo.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, gl_painelTitulo.createSequentialGroup().add(labelTitulo).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(separadorTopo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

		add(painelTitulo, java.awt.BorderLayout.NORTH);

		painelCentro.setBackground(new java.awt.Color(255, 255, 255));

		arvoreDespesas.setFocusable(false);
		scrollArvore.setViewportView(arvoreDespesas);

		campoOrcada.setText("0,00");
		campoOrcada.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
		// Named after its column, as are the other widgets given a column name below; widgets
		// given an empty name are filled and saved by this class's own code.
		campoOrcada.setName("VL_ORCADA"); // NOI18N
		campoOrcada.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusGained(java.awt.event.FocusEvent evt) {
				// Puts the caret at the start of the budgeted value when the field gains focus.
				posicionarCursorOrcada(evt);
			}
		});

		labelNatureza.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
		labelNatureza.setText("Natureza:");

		labelRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		labelRecurso.setText("Recurso:");

		comboDespesa.setBackground(new java.awt.Color(254, 254, 251));
		comboDespesa.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
		// The combo, not the code field beside it, carries ID_REGDESPESA: its items hold the
		// expense register id, while the field shows the masked expense code.
		comboDespesa.setName("ID_REGDESPESA"); // NOI18N
		comboDespesa.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoMudarComboDespesa(evt);
			}
		});

		comboRecurso.setBackground(new java.awt.Color(254, 254, 251));
		comboRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		comboRecurso.setName("ID_RECURSO"); // NOI18N
		comboRecurso.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoMudarComboRecurso(evt);
			}
		});

		campoDespesa.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
		// Same pattern that carregarDespesas and atualizarCampoDespesa use to mask expense codes.
		campoDespesa.setMask("#.#.##.##.##");
		campoDespesa.setName(""); // NOI18N
		campoDespesa.setPreferredSize(new java.awt.Dimension(0, 21));
		// Every key release searches the combo and restarts the tree load for the code typed so
		// far.
		campoDespesa.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyReleased(java.awt.event.KeyEvent evt) {
				buscarDespesa(evt);
			}
		});

		campoRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		campoRecurso.setName(""); // NOI18N
		campoRecurso.setPreferredSize(new java.awt.Dimension(0, 21));
		campoRecurso.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyReleased(java.awt.event.KeyEvent evt) {
				buscarRecurso(evt);
			}
		});

		labelOrcada.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
		labelOrcada.setText("Orçada:");

		campoFicha.setForeground(new java.awt.Color(255, 0, 0));
		campoFicha.setDecimalFormat("");
		campoFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		// Integer-only input, since camposExtrasSalvar and renumerarFicha parse this text with
		// Integer.parseInt.
		campoFicha.setIntegerOnly(true);
		// Empty name: the number comes from the key in the constructor and is saved as ID_FICHA by
		// camposExtrasSalvar.
		campoFicha.setName(""); // NOI18N

		labelFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		labelFicha.setText("Ficha N°:");

		labelPrograma.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		labelPrograma.setText("Programa:");

		campoPrograma.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		campoPrograma.setMask("####");
		campoPrograma.setName(""); // NOI18N
		campoPrograma.setPreferredSize(new java.awt.Dimension(0, 21));
		campoPrograma.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoAcaoPrograma(evt);
			}
		});
		// Typing a program number looks up its item; aoMudarComboPrograma writes the number back
		// when the user picks from the list instead.
		campoPrograma.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyReleased(java.awt.event.KeyEvent evt) {
				buscarPrograma(evt);
			}
		});

		comboPrograma.setBackground(new java.awt.Color(254, 254, 251));
		comboPrograma.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		// No column name, because a program item holds two ids; selecionarPrograma loads it and
		// camposExtrasSalvar writes ID_PROGRAMA and ID_REGFUNCAO.
		comboPrograma.setName(""); // NOI18N
		comboPrograma.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoMudarComboPrograma(evt);
			}
		});

		labelAcao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		labelAcao.setText("Ação:");

		campoAcao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		campoAcao.setMask("#.####");
		campoAcao.setName(""); // NOI18N
		campoAcao.setPreferredSize(new java.awt.Dimension(0, 21));
		campoAcao.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyReleased(java.awt.event.KeyEvent evt) {
				buscarAcao(evt);
			}
		});

		comboAcao.setBackground(new java.awt.Color(254, 254, 251));
		comboAcao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		// Named ID_PROJETO, the column its items' ids come from in carregarAcoes.
		comboAcao.setName("ID_PROJETO"); // NOI18N
		comboAcao.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoMudarComboAcao(evt);
			}
		});

		labelUnidade.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		labelUnidade.setText("Unidade:");

		campoUnidade.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		// Same mask as the unit codes in the combo labels, which buscarUnidade relies on when
		// matching.
		campoUnidade.setMask("##.##.##");
		campoUnidade.setName(""); // NOI18N
		campoUnidade.setPreferredSize(new java.awt.Dimension(0, 21));
		campoUnidade.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyReleased(java.awt.event.KeyEvent evt) {
				buscarUnidade(evt);
			}
		});

		comboUnidade.setBackground(new java.awt.Color(254, 254, 251));
		comboUnidade.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		comboUnidade.setName("ID_UNIDADE"); // NOI18N
		comboUnidade.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				atualizarCampoUnidade(evt);
			}
		});

		labelAplicacao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		labelAplicacao.setText("Aplicação:");

		campoAplicacao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		campoAplicacao.setName(""); // NOI18N
		campoAplicacao.setPreferredSize(new java.awt.Dimension(0, 21));
		campoAplicacao.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoAcaoCampoAplicacao(evt);
			}
		});
		campoAplicacao.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyReleased(java.awt.event.KeyEvent evt) {
				buscarAplicacao(evt);
			}
		});

		comboAplicacao.setBackground(new java.awt.Color(254, 254, 251));
		comboAplicacao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		comboAplicacao.setName("ID_APLICACAO"); // NOI18N
		comboAplicacao.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoMudarComboAplicacao(evt);
			}
		});

		checkConvenio.setBackground(new java.awt.Color(255, 255, 255));
		checkConvenio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		checkConvenio.setText("Ficha de convênio");
		checkConvenio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkConvenio.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoMudarConvenio(evt);
			}
		});

		checkConsorcio.setBackground(new java.awt.Color(255, 255, 255));
		checkConsorcio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		checkConsorcio.setText("Ficha de consórcio");
		checkConsorcio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkConsorcio.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoMudarConsorcio(evt);
			}
		});

		comboTipoFicha.setBackground(new java.awt.Color(254, 254, 251));
		comboTipoFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		// Choosing a type runs atualizarHabilitacaoOrcada, which enables the budgeted value only
		// for the first type.
		comboTipoFicha.setName("TIPO_FICHA"); // NOI18N
		comboTipoFicha.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				atualizarHabilitacaoOrcada(evt);
			}
		});

		labelTipoFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		labelTipoFicha.setText("Tipo Ficha:");

		checkControlarCota.setBackground(new java.awt.Color(255, 255, 255));
		checkControlarCota.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		checkControlarCota.setText("Controlar cota");
		checkControlarCota.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkControlarCota.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoMudarControlarCota(evt);
			}
		});

		labelCotaAnual.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		labelCotaAnual.setText("Cota anual:");

		campoCotaAnual.setText("0,00");
		// Saved through its column name VL_COTA; its focus handler does nothing.
		campoCotaAnual.setName("VL_COTA"); // NOI18N
		campoCotaAnual.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusGained(java.awt.event.FocusEvent evt) {
				aoFocarCotaAnual(evt);
			}
		});

		labelEnsino.setBackground(new java.awt.Color(255, 255, 255));
		labelEnsino.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		labelEnsino.setText("Ensino:");

		comboEnsino.setBackground(new java.awt.Color(254, 254, 251));
		comboEnsino.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		// ENSINO and SAUDE are read back by hand in inserirValoresCampos.
		comboEnsino.setName("ENSINO"); // NOI18N

		labelSaude.setBackground(new java.awt.Color(255, 255, 255));
		labelSaude.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		labelSaude.setText("Saúde:");

		comboSaude.setBackground(new java.awt.Color(254, 254, 251));
		comboSaude.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		comboSaude.setName("SAUDE"); // NOI18N

		campoOrgao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		campoOrgao.setMask("##.##.##");
		campoOrgao.setName(""); // NOI18N
		campoOrgao.setPreferredSize(new java.awt.Dimension(0, 21));
		campoOrgao.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyReleased(java.awt.event.KeyEvent evt) {
				aoDigitarOrgao(evt);
			}
		});

		checkGastoFixo.setBackground(new java.awt.Color(255, 255, 255));
		checkGastoFixo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
		checkGastoFixo.setText("Gasto fixo");
		checkGastoFixo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		checkGastoFixo.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				aoMudarGastoFixo(evt);
			}
		});

		// Data panel layout: labels in one column, code fields next to them, their combos
		// stretching to the right, and the expense tree filling the height left below the
		// separator.
		GroupLayout gl_painelCentro = new GroupLayout(painelCentro);
		painelCentro.setLayout(gl_painelCentro);
		gl_painelCentro.setHorizontalGroup(gl_painelCentro.createParallelGroup(GroupLayout.LEADING)
				.add(gl_painelCentro.createSequentialGroup().addContainerGap()
						.add(gl_painelCentro.createParallelGroup(GroupLayout.LEADING)
								.add(gl_painelCentro.createSequentialGroup()
										.add(gl_painelCentro.createParallelGroup(GroupLayout.TRAILING)
												.add(GroupLayout.LEADING,
														gl_painelCentro.createSequentialGroup().add(labelAplicacao).addPreferredGap(LayoutStyle.RELATED, 548, Short.MAX_VALUE))
												.add(GroupLayout.LEADING, gl_painelCentro.createSequentialGroup()
														.add(gl_painelCentro.createParallelGroup(GroupLayout.LEADING).add(labelPrograma).add(labelAcao)
																.add(labelNatureza).add(labelUnidade).add(labelFicha).add(labelOrcada).add(labelRecurso))
														.addPreferredGap(LayoutStyle.RELATED)
														.add(gl_painelCentro.createParallelGroup(GroupLayout.LEADING)
																.add(gl_painelCentro.createSequentialGroup()
																		.add(gl_painelCentro.createParallelGroup(GroupLayout.TRAILING)
																				.add(gl_painelCentro.createParallelGroup(GroupLayout.LEADING, false)
																						.add(campoFicha, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
																						.add(campoPrograma, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																						.add(campoDespesa, GroupLayout.DEFAULT_SIZE, 85, Short.MAX_VALUE)
																						.add(campoUnidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
																				.add(campoAcao, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(LayoutStyle.RELATED)
																		.add(gl_painelCentro.createParallelGroup(GroupLayout.LEADING)
																				.add(comboPrograma, 0, 445, Short.MAX_VALUE)
																				.add(comboDespesa, 0, 445, Short.MAX_VALUE)
																				.add(gl_painelCentro.createSequentialGroup()
																						.add(campoOrgao, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
																						.addPreferredGap(LayoutStyle.RELATED, 110, Short.MAX_VALUE)
																						.add(labelTipoFicha)
																						.addPreferredGap(LayoutStyle.RELATED)
																						.add(comboTipoFicha, GroupLayout.PREFERRED_SIZE, 193, GroupLayout.PREFERRED_SIZE)
																						.addPreferredGap(LayoutStyle.RELATED))
																				.add(GroupLayout.TRAILING, comboUnidade, 0, 445, Short.MAX_VALUE)
																				.add(comboAcao, 0, 445, Short.MAX_VALUE)))
																.add(gl_painelCentro.createSequentialGroup()
																		.add(campoOrcada, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(LayoutStyle.RELATED).add(checkControlarCota)
																		.addPreferredGap(LayoutStyle.RELATED, 77, Short.MAX_VALUE).add(labelCotaAnual)
																		.addPreferredGap(LayoutStyle.RELATED)
																		.add(campoCotaAnual, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
																		.add(17, 17, 17))
																.add(gl_painelCentro.createSequentialGroup()
																		.add(checkConvenio).addPreferredGap(LayoutStyle.RELATED)
																		.add(checkConsorcio).addPreferredGap(LayoutStyle.RELATED, 35, Short.MAX_VALUE)
																		.add(labelEnsino).addPreferredGap(LayoutStyle.RELATED)
																		.add(comboEnsino, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(LayoutStyle.RELATED).add(labelSaude)
																		.addPreferredGap(LayoutStyle.RELATED)
																		.add(comboSaude, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(LayoutStyle.RELATED))
																.add(GroupLayout.TRAILING, gl_painelCentro.createSequentialGroup()
																		.add(gl_painelCentro.createParallelGroup(GroupLayout.LEADING, false)
																				.add(campoAplicacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																				.add(campoRecurso, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE))
																		.addPreferredGap(LayoutStyle.RELATED)
																		.add(gl_painelCentro.createParallelGroup(GroupLayout.TRAILING)
																				.add(comboAplicacao, 0, 455, Short.MAX_VALUE)
																				.add(GroupLayout.LEADING, comboRecurso, 0, 455, Short.MAX_VALUE)))
																.add(checkGastoFixo))))
										.add(10, 10, 10))
								.add(GroupLayout.TRAILING, gl_painelCentro.createSequentialGroup()
										.add(gl_painelCentro.createParallelGroup(GroupLayout.TRAILING)
												.add(GroupLayout.LEADING, scrollArvore, GroupLayout.DEFAULT_SIZE, 601, Short.MAX_VALUE)
												.add(separadorCentro, GroupLayout.DEFAULT_SIZE, 601, Short.MAX_VALUE))
										.addContainerGap()))));
		// Rows from top to bottom: number and type, unit, expense, program, action, budgeted value
		// and quota, resource and application, flags and percentages, gasto fixo, then the tree.
		gl_painelCentro.setVerticalGroup(gl_painelCentro.createParallelGroup(GroupLayout.LEADING)
				.add(gl_painelCentro.createSequentialGroup()
						.addContainerGap()
						.add(gl_painelCentro.createParallelGroup(GroupLayout.BASELINE)
								.add(labelFicha)
								.add(campoFicha, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
								.add(campoOrgao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(labelTipoFicha)
								.add(comboTipoFicha, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(gl_painelCentro.createParallelGroup(GroupLayout.BASELINE)
								.add(labelUnidade).add(comboUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
								.add(campoUnidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
						.add(7, 7, 7)
						.add(gl_painelCentro.createParallelGroup(GroupLayout.BASELINE)
								.add(labelNatureza).add(campoDespesa, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(comboDespesa, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(gl_painelCentro.createParallelGroup(GroupLayout.LEADING)
								.add(gl_painelCentro.createParallelGroup(GroupLayout.TRAILING)
										.add(gl_painelCentro.createSequentialGroup().add(labelPrograma).add(6, 6, 6))
										.add(campoPrograma, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
								.add(comboPrograma, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(gl_painelCentro.createParallelGroup(GroupLayout.LEADING)
								.add(gl_painelCentro.createParallelGroup(GroupLayout.BASELINE)
										.add(labelAcao)
										.add(campoAcao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
								.add(comboAcao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(gl_painelCentro.createParallelGroup(GroupLayout.BASELINE)
								.add(labelOrcada).add(campoOrcada, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
								.add(checkControlarCota)
								.add(campoCotaAnual, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
								.add(labelCotaAnual))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(gl_painelCentro.createParallelGroup(GroupLayout.LEADING)
								.add(gl_painelCentro.createSequentialGroup().add(27, 27, 27)
										.add(gl_painelCentro.createParallelGroup(GroupLayout.BASELINE).add(labelAplicacao)
												.add(campoAplicacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.add(comboAplicacao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
								.add(gl_painelCentro.createParallelGroup(GroupLayout.BASELINE)
										.add(labelRecurso).add(campoRecurso, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.add(comboRecurso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(gl_painelCentro.createParallelGroup(GroupLayout.BASELINE)
								.add(checkConvenio).add(checkConsorcio).add(comboSaude, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
								.add(labelSaude)
								.add(comboEnsino, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
								.add(labelEnsino))
						.add(1, 1, 1).add(checkGastoFixo).addPreferredGap(LayoutStyle.RELATED)
						.add(separadorCentro, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED).add(scrollArvore, GroupLayout.DEFAULT_SIZE, 77, Short.MAX_VALUE)
						.addContainerGap()));

		add(painelCentro, java.awt.BorderLayout.CENTER);

		painelBotoes.setBackground(new java.awt.Color(255, 255, 255));

		separadorBotoes.setForeground(new java.awt.Color(0, 153, 204));

		botaoSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
		botaoSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
		botaoSalvarFechar.setMnemonic('F');
		botaoSalvarFechar.setText("Salvar & Fechar");
		botaoSalvarFechar.setToolTipText("Salvar & Fechar - F6");

		// The buttons and the F3, F5 and F6 shortcut actions run the same save or close paths.
		botaoSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				salvarEFechar(evt);
			}
		});

		botaoCancelar.setBackground(new java.awt.Color(204, 204, 204));
		botaoCancelar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
		botaoCancelar.setMnemonic('C');
		botaoCancelar.setText("Cancelar");
		botaoCancelar.setToolTipText("Cancelar - F5");

		botaoCancelar.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelar(evt);
			}
		});

		botaoSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
		botaoSalvarNovo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
		botaoSalvarNovo.setMnemonic('O');
		botaoSalvarNovo.setText("Salvar & Novo");
		botaoSalvarNovo.setToolTipText("Salvar & Novo - F3");

		botaoSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				salvarENovo(evt);
			}
		});

		GroupLayout gl_painelBotoes = new GroupLayout(painelBotoes);
		painelBotoes.setLayout(gl_painelBotoes);
		gl_painelBotoes.setHorizontalGroup(gl_painelBotoes.createParallelGroup(GroupLayout.LEADING).add(separadorBotoes, GroupLayout.DEFAULT_SIZE, 625, Short.MAX_VALUE)
				.add(gl_painelBotoes.createSequentialGroup().addContainerGap().add(botaoSalvarNovo).addPreferredGap(LayoutStyle.RELATED)
						.add(botaoSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(315, Short.MAX_VALUE)));
		gl_painelBotoes.setVerticalGroup(gl_painelBotoes.createParallelGroup(GroupLayout.LEADING)
				.add(gl_painelBotoes.createSequentialGroup().add(separadorBotoes, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(gl_painelBotoes.createParallelGroup(GroupLayout.BASELINE).add(botaoSalvarNovo).add(botaoSalvarFechar).add(botaoCancelar))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		add(painelBotoes, java.awt.BorderLayout.SOUTH);
	}

	private void aoMudarGastoFixo(java.awt.event.ActionEvent evt) {
	}

	private void aoDigitarOrgao(java.awt.event.KeyEvent evt) {
	}

	private void aoFocarCotaAnual(java.awt.event.FocusEvent evt) {
	}

	private void aoMudarControlarCota(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Index 0 is ORÇAMENTARIA (see carregarTiposFicha). Any other type disables the budgeted
	 * value, and orcadaVazia likewise demands it only for index 0.
	 */
	private void atualizarHabilitacaoOrcada(java.awt.event.ActionEvent evt) {
		if (comboTipoFicha.getSelectedIndex() > 0) {
			campoOrcada.setEnabled(false);
		} else {
			campoOrcada.setEnabled(true);
		}
	}

	private void aoAcaoCampoAplicacao(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Convênio and consórcio exclude each other: ticking one while the other is ticked clears the
	 * other, so the box just clicked wins.
	 */
	private void aoMudarConvenio(java.awt.event.ActionEvent evt) {
		if (checkConvenio.isSelected() && checkConsorcio.isSelected()) {
			checkConsorcio.setSelected(false);
		}
	}

	private void aoMudarConsorcio(java.awt.event.ActionEvent evt) {
		if (checkConvenio.isSelected() && checkConsorcio.isSelected()) {
			checkConvenio.setSelected(false);
		}
	}

	/**
	 * The form passes any focus it gets straight to the number field.
	 */
	private void aoReceberFoco(java.awt.event.FocusEvent evt) {
		campoFicha.requestFocus();
	}

	/**
	 * Runs the base save. On success the form is reset for the next record while keeping the
	 * classification codes; on failure an error is shown only when the base left a message, and
	 * salvar's checks show their own warning dialogs.
	 */
	private void salvarENovo(java.awt.event.ActionEvent evt) {
		salvarNovo = true;
		if (aplicar()) {
			restaurarCamposAposSalvar();
		} else if (getUltimaMsgErro() != null) {
			Util.erro("Falha ao salvar.", getUltimaMsgErro());
		}
	}

	private void cancelar(java.awt.event.ActionEvent evt) {
		fechar();
	}

	/**
	 * On success the form closes, which also runs the callback; on failure the form stays open.
	 */
	private void salvarEFechar(java.awt.event.ActionEvent evt) {
		salvarNovo = false;
		if (aplicar()) {
			fechar();
		} else if (getUltimaMsgErro() != null) {
			Util.erro("Falha ao salvar.", getUltimaMsgErro());
		}
	}

	/**
	 * Copies the chosen item's code into the text field, unless the selection came from typing in
	 * that field.
	 */
	private void aoMudarComboAplicacao(java.awt.event.ActionEvent evt) {
		if ((comboAplicacao.getSelectedItem() != null) && !ignorarEventos) {
			CampoValor selectedItem = (CampoValor) comboAplicacao.getSelectedItem();
			campoAplicacao.setText(selectedItem.getId());
		}
	}

	/**
	 * ignorarEventos brackets the lookup, so the combo listener fired by the new selection leaves
	 * the typed text alone.
	 */
	private void buscarAplicacao(java.awt.event.KeyEvent evt) {
		ignorarEventos = true;
		Util.buscarItemCombo(campoAplicacao.getText(), comboAplicacao);
		ignorarEventos = false;
	}

	private void atualizarCampoUnidade(java.awt.event.ActionEvent evt) {
		if ((comboUnidade.getSelectedItem() != null) && !ignorarEventos) {
			CampoValor selectedItem = (CampoValor) comboUnidade.getSelectedItem();
			campoUnidade.setText(selectedItem.getId());
		}
	}

	/**
	 * The typed text is trimmed, unmasked and masked again before matching. For example, "01.02.03
	 * " becomes "010203" and then "01.02.03", the same form as the codes at the start of the unit
	 * labels.
	 */
	private void buscarUnidade(java.awt.event.KeyEvent evt) {
		ignorarEventos = true;
		Util.buscarItemCombo(Util.mascarar("##.##.##", Util.desmascarar("##.##.##", campoUnidade.getText().trim())),
				comboUnidade);
		ignorarEventos = false;
	}

	private void aoMudarComboAcao(java.awt.event.ActionEvent evt) {
		if ((comboAcao.getSelectedItem() != null) && !ignorarEventos) {
			CampoValor selectedItem = (CampoValor) comboAcao.getSelectedItem();
			campoAcao.setText(selectedItem.getId());
		}
	}

	private void buscarAcao(java.awt.event.KeyEvent evt) {
		ignorarEventos = true;
		Util.buscarItemCombo(campoAcao.getText(), comboAcao);
		ignorarEventos = false;
	}

	private void aoMudarComboPrograma(java.awt.event.ActionEvent evt) {
		if ((comboPrograma.getSelectedItem() != null) && !ignorarEventos) {
			CampoValor selectedItem = (CampoValor) comboPrograma.getSelectedItem();
			// Only the program number, the first of the item's two ids, is shown; the function
			// register stays in the combo item.
			campoPrograma.setText(selectedItem.getMultId()[0]);
		}
	}

	private void buscarPrograma(java.awt.event.KeyEvent evt) {
		ignorarEventos = true;
		Util.buscarItemCombo(7, campoPrograma.getText(), comboPrograma);
		ignorarEventos = false;
	}

	private void aoAcaoPrograma(java.awt.event.ActionEvent evt) {
	}

	private void buscarRecurso(java.awt.event.KeyEvent evt) {
		ignorarEventos = true;
		Util.buscarItemCombo(campoRecurso.getText(), comboRecurso);
		ignorarEventos = false;
	}

	/**
	 * The typed code is normalised to the expense mask before matching. The tree is then reloaded
	 * even when no item matched, so it follows partial codes as well.
	 */
	private void buscarDespesa(java.awt.event.KeyEvent evt) {
		ignorarEventos = true;
		Util.buscarItemCombo(Util.mascarar("0.0.00.00.00", Util.desmascarar("0.0.00.00.00 ", campoDespesa.getText())), comboDespesa);
		ignorarEventos = false;

		atualizarArvore();
	}

	private void aoMudarComboRecurso(java.awt.event.ActionEvent evt) {
		if ((comboRecurso.getSelectedItem() != null) && !ignorarEventos) {
			CampoValor selectedItem = (CampoValor) comboRecurso.getSelectedItem();
			campoRecurso.setText(selectedItem.getId());
		}
	}

	/**
	 * Ignored while the constructor loads and while a code is being typed; in the typing case
	 * buscarDespesa restarts the tree itself.
	 */
	private void aoMudarComboDespesa(java.awt.event.ActionEvent evt) {
		if (!carregando && !ignorarEventos) {
			atualizarCampoDespesa();
			atualizarArvore();
		}
	}

	private void posicionarCursorOrcada(java.awt.event.FocusEvent evt) {
		campoOrcada.setSelectionStart(0);
	}

	/**
	 * Empty hooks around the base's insert and update; nothing extra runs before or after the row
	 * is written.
	 */
	protected void antesInserir() {
	}

	@Override
	protected void aposInserir() {
	}

	protected void antesAlterar() {
	}

	protected void aposAlterar() {
	}

	/**
	 * Extra columns for an insert: exercise and registration competência, plus the organ when its
	 * field is hidden.
	 */
	protected CampoValor[] camposExtrasInserir() {
		CampoValor[] resultado;

		CampoValor referenciaExercicio = null;
		CampoValor competencia = null;
		CampoValor referenciaOrgao = null;

		referenciaExercicio = new CampoValor(idExercicio + "", "ID_EXERCICIO");
		competencia = new CampoValor(this.competencia + "", "COMP_CADASTRO");

		// A visible organ field is named ID_ORGAO by the constructor, so the organ value comes
		// from that field instead of idOrgao.
		if (!campoOrgao.isVisible()) {
			referenciaOrgao = new CampoValor(idOrgao, "ID_ORGAO");
		}

		// The array always has three slots; when the organ field is shown, the third one is null.
		resultado = new CampoValor[] { referenciaExercicio, competencia, referenciaOrgao };

		return resultado;
	}

	/**
	 * Frees number ficha by moving the record that holds it up by one, first freeing the next
	 * number the same way. For example, with 5 and 6 taken and 7 free, a call for 5 moves 6 to 7
	 * and then 5 to 6.
	 */
	private void renumerarFicha(int ficha) {
		String condicao = "ID_EXERCICIO = " + idExercicio + " AND ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND ID_FICHA = " + ficha;

		// A free number ends the chain of shifts.
		if (acesso.nItens("CONTABIL_FICHA_DESPESA", condicao) == 0) {
			return;
		}

		// A ficha em alteracao nao desloca: deixa o seu numero as anteriores e fica fora (negativa) ate a alteracao lhe dar o novo
		if (!isInsercao() && ficha == Integer.parseInt(chaveValores[2])) {
			// Example: editing record 8 and typing 5, with 5 to 8 all taken. The chain reaches 8,
			// parks it at -8 and stops; then 7 moves to 8, 6 to 7 and 5 to 6, and the save writes
			// 5 to the record held at -8.
			executarNaTransacao("UPDATE CONTABIL_FICHA_DESPESA SET ID_FICHA = " + (-ficha) + " WHERE " + condicao);
			// The negative number becomes the current key, so the rest of the save addresses the
			// record under it.
			setChaveValor(new String[] { chaveValores[0], chaveValores[1], String.valueOf(-ficha) });
			return;
		}

		int novaFicha = ficha + 1;

		// The recursion runs before this record moves, so the highest taken number in the run
		// moves first and no update lands on a number still in use.
		renumerarFicha(novaFicha);

		String sql = "UPDATE CONTABIL_FICHA_DESPESA SET ID_FICHA = " + novaFicha + " WHERE ID_ORGAO = " + Util.quotarStr(idOrgao)
				+ " AND ID_EXERCICIO = " + idExercicio + " AND ID_FICHA = " + ficha;

		executarNaTransacao(sql);
	}

	// o deslocamento das fichas vai na transacao em que aplicar grava a ficha: se a gravacao falha, nenhuma ficha fica deslocada
	private void executarNaTransacao(String sql) {
		// Runs on the base's current transaction; an SQLException is rethrown unchecked, with the
		// original as cause, so it can leave camposExtrasSalvar, which declares no checked
		// exceptions.
		try {
			acesso.executarUpdate(getTransacao(), sql);
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	protected boolean aplicar() {
		// Read before the save, because camposExtrasSalvar may call renumerarFicha, which swaps
		// the current key for its negative.
		String[] chave = getValor();
		boolean gravou = super.aplicar();
		if (!gravou) {
			setChaveValor(chave); // a ficha em alteracao continua na sua chave, que renumerarFicha pode ter mudado
		}
		return gravou;
	}

	protected CampoValor[] camposExtrasSalvar() {
		CampoValor referenciaPrograma = null;
		CampoValor referenciaFuncao = null;
		CampoValor referenciaFicha = null;
		CampoValor referenciaConvenio = null;
		CampoValor referenciaConsorcio = null;
		CampoValor referenciaControlarCota = null;
		CampoValor competenciaAlteracao = null;
		CampoValor gastoFixo = null;

		String[] multId;

		// Needs a selected program: its two ids become ID_PROGRAMA and ID_REGFUNCAO.
		multId = ((CampoValor) comboPrograma.getSelectedItem()).getMultId();
		referenciaPrograma = new CampoValor(multId[0], "ID_PROGRAMA");
		referenciaFuncao = new CampoValor(multId[1], "ID_REGFUNCAO");

		// Because && binds before ||, the typed number is used when it is neither empty nor "0",
		// and always when editing; otherwise a new number is generated. For example, inserting
		// with "0" gets a generated number, while editing with "0" keeps 0.
		if ((!campoFicha.getText().equals("")) && (!campoFicha.getText().equals("0")) || !isInsercao()) {
			referenciaFicha = new CampoValor(campoFicha.getText(), "ID_FICHA");
			// Testar se já existe outra ficha de despesa com o mesmo número.
			int fichaDigitada = Integer.parseInt(campoFicha.getText());
			// The duplicate check runs when inserting or when an edit changed the number; an
			// unchanged number would always find its own row.
			if (isInsercao() || fichaDigitada != Integer.parseInt(chaveValores[2])) {
				String sql = "select count(*) from CONTABIL_FICHA_DESPESA where ID_FICHA = " + fichaDigitada + " and ID_ORGAO = "
						+ Util.quotarStr(idOrgao) + " and ID_EXERCICIO = " + idExercicio;
				EddyDataSource.Query resultado = acesso.newQuery(sql);
				resultado.next();
				boolean fichaJaExiste = resultado.getInt(1) != 0;
				// A clash is resolved only with confirmation. Declining calls the base's
				// limparCamposInvisiveis and aborts the save by throwing with the abort message.
				if (fichaJaExiste) {
					boolean deuCerto = Util
							.confirmado("A ficha digitada já existe. Se continuar as fichas serão renumeradas. Deseja continuar?");
					if (deuCerto) {
						renumerarFicha(fichaDigitada);
					} else {
						super.limparCamposInvisiveis();
						throw new RuntimeException("Processo abortado pelo usuário.");
					}
				}
			}
		} else {
			// The generated number is scoped by organ only, through the condition passed to
			// gerarChave.
			int ficha = acesso.gerarChave("CONTABIL_FICHA_DESPESA", "ID_FICHA", "ID_ORGAO = " + Util.quotarStr(idOrgao));
			referenciaFicha = new CampoValor(String.valueOf(ficha), "ID_FICHA");
		}

		// Each flag is stored as "S" when ticked and "N" otherwise, the same values
		// inserirValoresCampos reads back.
		String c = (checkConvenio.isSelected()) ? "S" : "N";
		referenciaConvenio = new CampoValor(c, "CONVENIO");

		c = (checkConsorcio.isSelected()) ? "S" : "N";
		referenciaConsorcio = new CampoValor(c, "CONSORCIO");

		c = (checkControlarCota.isSelected()) ? "S" : "N";
		referenciaControlarCota = new CampoValor(c, "CONTROLAR_COTA");

		competenciaAlteracao = new CampoValor(competencia + "", "COMP_ALTERACAO");

		gastoFixo = new CampoValor((checkGastoFixo.isSelected()) ? "S" : "N", "GASTO_FIXO");

		return new CampoValor[] { referenciaPrograma, referenciaFuncao, referenciaFicha, referenciaConvenio, referenciaConsorcio,
				referenciaControlarCota, competenciaAlteracao, gastoFixo };
	}

	private boolean orcadaVazia() {
		boolean bool = false;
		// Only the ORÇAMENTARIA type (index 0) needs a budgeted value, and only empty text counts
		// as missing, so "0,00" passes.
		if (comboTipoFicha.getSelectedIndex() == 0 && campoOrcada.getText().length() == 0) {
			bool = true;
		}
		return bool;
	}

	/** Check the filled values */
	protected boolean salvar() {
		// The checks run in order and stop at the first failure, each showing its own warning. The
		// number is demanded only when editing, since an insert without one gets a generated
		// number.
		boolean dadosOk = true;

		if (!isInsercao() && campoFicha.getText().length() == 0) {
			JOptionPane.showMessageDialog(this, "É necessário digitar um número para a ficha!", "Atenção", JOptionPane.WARNING_MESSAGE);
			dadosOk = false;
		} else if (comboUnidade.getSelectedIndex() == -1) {
			JOptionPane.showMessageDialog(this, "É necessário selecionar uma unidade!", "Atenção", JOptionPane.WARNING_MESSAGE);
			dadosOk = false;
		} else if (comboDespesa.getSelectedIndex() == -1) {
			JOptionPane.showMessageDialog(this, "É necessário selecionar uma despesa!", "Atenção", JOptionPane.WARNING_MESSAGE);
			dadosOk = false;
		} else if (comboDespesa.getSelectedIndex() == -1) {
			JOptionPane.showMessageDialog(this, "É necessário selecionar uma despesa!", "Atenção", JOptionPane.WARNING_MESSAGE);
			dadosOk = false;
		} else if (comboTipoFicha.getSelectedIndex() == -1) {
			JOptionPane.showMessageDialog(this, "É necessário selecionar o tipo da ficha de despesa!", "Atenção", JOptionPane.WARNING_MESSAGE);
			dadosOk = false;
		} else if (comboAcao.getSelectedIndex() == -1) {
			JOptionPane.showMessageDialog(this, "É necessário selecionar um projeto!", "Atenção", JOptionPane.WARNING_MESSAGE);
			dadosOk = false;
		} else if (comboRecurso.getSelectedIndex() == -1) {
			JOptionPane.showMessageDialog(this, "É necessário selecionar um recurso!", "Atenção", JOptionPane.WARNING_MESSAGE);
			dadosOk = false;
		} else if (orcadaVazia()) {
			JOptionPane.showMessageDialog(this, "É necessário preencher a orçada!", "Atenção", JOptionPane.WARNING_MESSAGE);
			dadosOk = false;
		}

		return dadosOk;
	}

	/** Initializes the components list */
	private void carregarCombos() {
		// Every list is loaded before any stored value is applied; a failure while reading
		// resources aborts construction, while the other loaders only print the error and go on.
		carregarDespesas();
		carregarRecursos();
		carregarAplicacoes();
		carregarProgramas();
		carregarAcoes();
		carregarUnidades();
		carregarTiposFicha();
		carregarEnsino();
		carregarSaude();
	}

	private void carregarEnsino() {

		// Fixed percentage choices. Each item's label and id are the same comma-decimal text, and
		// the first item has an empty label with id "0".
		comboEnsino.addItem(new CampoValor("", "0"));

		comboEnsino.addItem(new CampoValor("100,00", "100,00"));

		comboEnsino.addItem(new CampoValor("25,00", "25,00"));

		comboEnsino.addItem(new CampoValor("10,00", "10,00"));

		comboEnsino.addItem(new CampoValor("6,67", "6,67"));

		comboEnsino.addItem(new CampoValor("11,67", "11,67"));

		comboEnsino.addItem(new CampoValor("8,34", "8,34"));

		comboEnsino.addItem(new CampoValor("18,34", "18,34"));

		comboEnsino.addItem(new CampoValor("5,00", "5,00"));

		comboEnsino.addItem(new CampoValor("", "0"));
	}

	private void carregarSaude() {
		// Fixed choices in the same form as the ensino list, starting with an empty label that has
		// id "0".
		comboSaude.addItem(new CampoValor("", "0"));

		comboSaude.addItem(new CampoValor("100,00", "100,00"));

		comboSaude.addItem(new CampoValor("15,00", "15,00"));

		comboSaude.addItem(new CampoValor("", "0"));
	}

	/** Carrega a combo das despesas */
	private void carregarDespesas() {
		// Only level 4 expenses can be chosen. Each item's id is the register id and its label is
		// the masked code followed by the name.
		String sql = "SELECT ID_REGDESPESA, ID_DESPESA, NOME" + " FROM CONTABIL_DESPESA" + " WHERE NIVEL = 4" + " ORDER BY ID_DESPESA";

		Vector<Object> matrizPura = acesso.getMatrizPura(sql);

		String codigo, id;
		try {
			for(int i = 0; i < matrizPura.size(); i++) {
				Object[] os = (Object[]) matrizPura.get(i);
				codigo = Util.mascarar("0.0.00.00.00", os[1].toString());
				id = os[0].toString();
				comboDespesa.addItem(new CampoValor(codigo + " - " + os[2].toString(), id));
			}
		} catch (Exception e) {
			System.out.println("Falha ao obter despesas. " + e);
		}
	}

	/** Carrega a combo dos programas */
	private void carregarProgramas() {
		Object[] os;
		String sql;
		String[] ids;

		// The label joins the parent function, the sub-function (the program's own function
		// register) and the program number with dots. The item keeps the program id and function
		// register as a pair for selecionarPrograma and camposExtrasSalvar.
		sql = "SELECT F.ID_FUNCAO||'.'||S.ID_FUNCAO||'.'||P.ID_PROGRAMA, P.ID_PROGRAMA, P.ID_REGFUNCAO, P.NOME" + " FROM CONTABIL_PROGRAMA P"
				+ " INNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = P.ID_REGFUNCAO"
				+ " INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE" + " WHERE P.ID_EXERCICIO = " + idExercicio
				+ " ORDER BY P.ID_PROGRAMA";

		Vector<Object> matrizPura = acesso.getMatrizPura(sql);

		try {
			for(int i = 0; i < matrizPura.size(); i++) {
				os = (Object[]) matrizPura.get(i);
				ids = new String[2];
				ids[0] = os[1].toString();
				ids[1] = os[2].toString();
				comboPrograma.addItem(new CampoValor(os[0].toString() + " - " + os[3].toString(), ids));
			}
		} catch (Exception e) {
			System.out.println("Falha ao obter programas. " + e);
		}
	}

	/** Carrega a combo dos recursos */
	private void carregarRecursos() {
		// Resources are the level 0 rows of CONTABIL_RECURSO; carregarAplicacoes takes levels 1
		// and 2 of the same table.
		String sql = "SELECT ID_RECURSO, NOME" + " FROM CONTABIL_RECURSO" + " WHERE NIVEL = 0" + " ORDER BY ID_RECURSO";

		ResultSet query = acesso.getQuery(sql);

		try {
			while(query.next()) {
				comboRecurso.addItem(new CampoValor(query.getString(1) + " - " + query.getString(2), query.getString(1)));
			}
		} catch (Exception x) {
			throw new RuntimeException("Falha ao obter recursos. " + x);
		}
	}

	private void carregarTiposFicha() {
		// Index 0 must stay ORÇAMENTARIA, because atualizarHabilitacaoOrcada and orcadaVazia test
		// the index, not the value.
		comboTipoFicha.addItem(new CampoValor("ORÇAMENTARIA", "O"));
		comboTipoFicha.addItem(new CampoValor("SUPLEMENTAR", "S"));
		comboTipoFicha.addItem(new CampoValor("ESPECIAL", "E"));
		comboTipoFicha.addItem(new CampoValor("EXTRAORDINÁRIA", "X"));
	}

	/** Carrega a combo das aplicações */
	private void carregarAplicacoes() {
		// Loaded through newQuery, with no local catch, unlike the other loaders here.
		String sql = "SELECT ID_RECURSO, NOME" + " FROM CONTABIL_RECURSO" + " WHERE NIVEL IN (1, 2)" + " ORDER BY ID_RECURSO";

		EddyDataSource.Query query = acesso.newQuery(sql);

		while(query.next()) {
			comboAplicacao.addItem(new CampoValor(query.getString(1) + " - " + query.getString(2), query.getString(1)));
		}
	}

	@Override
	public String getSqlInsercao() {
		String sql = super.getSqlInsercao();
		return sql;
	}

	@Override
	public String getSqlAlteracao() {
		String sql = super.getSqlAlteracao();
		return sql;
	}

	/** Carrega a combo das ações */
	private void carregarAcoes() {
		// Actions are limited to this exercise and organ.
		String sql = "SELECT ID_PROJETO, NOME" + " FROM CONTABIL_PROJETO" + " WHERE ID_EXERCICIO = " + idExercicio + " AND ID_ORGAO = "
				+ Util.quotarStr(idOrgao) + " ORDER BY ID_PROJETO";

		ResultSet query = acesso.getQuery(sql);

		try {
			while(query.next()) {
				comboAcao.addItem(new CampoValor(query.getString(1) + " - " + query.getString(2), query.getString(1)));
			}
		} catch (Exception e) {
			System.out.println("Falha ao obter projetos. " + e);
		}
	}

	private void carregarUnidades() {
		// Only units of type 'E' in this exercise are listed; the label masks the code the way
		// buscarUnidade normalises typed text.
		String sql = "SELECT ID_UNIDADE, NOME" + " FROM CONTABIL_UNIDADE" + " WHERE TIPO_UNIDADE = 'E'" + " AND ID_EXERCICIO = "
				+ idExercicio + " ORDER BY ID_UNIDADE";

		ResultSet query = acesso.getQuery(sql);

		try {
			while(query.next()) {
				comboUnidade.addItem(new CampoValor(Util.mascarar("##.##.##", query.getString(1)) + " - " + query.getString(2), query.getString(1)));
			}
		} catch (Exception e) {
			System.out.println("Falha ao obter Unidades. " + e);
		}
	}

	/**
	 * Looks up the expense code of the selected register id and shows it masked in the code field;
	 * when no row comes back, the field keeps its text.
	 */
	private void atualizarCampoDespesa() {
		if (comboDespesa.getSelectedItem() != null) {
			CampoValor selectedItem = (CampoValor) comboDespesa.getSelectedItem();
			String sql = "SELECT ID_DESPESA" + " FROM CONTABIL_DESPESA" + " WHERE ID_REGDESPESA = " + selectedItem.getId()
					+ " ORDER BY ID_DESPESA";

			try {
				Vector<Object> matrizPura = acesso.getMatrizPura(sql);
				Object[] os = (Object[]) matrizPura.get(0);
				campoDespesa.setText(Util.mascarar("0.0.00.00.00", os[0].toString()));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Walks the tree depth first and expands every node that has children, each after its subtree;
	 * leaves have no children, so they are never expanded themselves.
	 */
	private void expandirNo(DefaultMutableTreeNode node) {
		if (node.getChildCount() != 0) {
			for (int j = 0; j < node.getChildCount(); j++) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) node.getChildAt(j);
				expandirNo(n);
				TreePath path = new TreePath(node.getPath());
				arvoreDespesas.expandPath(path);
			}
		}
	}

	private void atualizarArvore() {
		if (carregadorArvore != null) {
			// interrupt does not cancel the running query. The old loader's result is dropped
			// because it is no longer carregadorArvore when its model reaches the event thread.
			carregadorArvore.interrupt();
			carregadorArvore = null;
		}

		String mascara = "0.0.00.00.00 ";
		String codigo = Util.desmascarar(mascara, campoDespesa.getText());

		// The field was just cleared above, so the first test always holds and every call starts a
		// new loader for the current code.
		if ((carregadorArvore == null) || (!codigo.equals(Util.desmascarar(mascara, carregadorArvore.getCodigoDespesa())))) {
			carregadorArvore = new DespesaTreeLoader();
			carregadorArvore.setCodigoDespesa(codigo);
			carregadorArvore.start();
		}
	}

	/**
	 * Each key is put into all three input maps of painelCentro: while it has focus, while a
	 * descendant has focus, and while it is in the focused window.
	 */
	private void registrarAtalhos() {
		int wmc = JComponent.WHEN_IN_FOCUSED_WINDOW;
		int wfc = JComponent.WHEN_FOCUSED;
		int wac = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;

		ActionMap actionMap = null;
		InputMap inputMap = null;

		actionMap = painelCentro.getActionMap();

		inputMap = painelCentro.getInputMap(wmc);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
		inputMap = painelCentro.getInputMap(wfc);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
		inputMap = painelCentro.getInputMap(wac);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
		// F3 saves and resets the form for a new record, like the Salvar & Novo button.
		actionMap.put("F3", acaoSalvarNovo);

		inputMap = painelCentro.getInputMap(wmc);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
		inputMap = painelCentro.getInputMap(wfc);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
		inputMap = painelCentro.getInputMap(wac);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
		actionMap.put("F4", acaoF4);

		inputMap = painelCentro.getInputMap(wmc);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
		inputMap = painelCentro.getInputMap(wfc);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
		inputMap = painelCentro.getInputMap(wac);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
		// F5 closes without saving, like the Cancelar button.
		actionMap.put("F5", acaoCancelar);

		inputMap = painelCentro.getInputMap(wmc);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
		inputMap = painelCentro.getInputMap(wfc);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
		inputMap = painelCentro.getInputMap(wac);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
		// F6 saves and closes.
		actionMap.put("F6", acaoSalvarFechar);

		inputMap = painelCentro.getInputMap(wmc);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
		inputMap = painelCentro.getInputMap(wfc);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
		inputMap = painelCentro.getInputMap(wac);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
		actionMap.put("F12", acaoF12);

		inputMap = painelCentro.getInputMap(wmc);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		inputMap = painelCentro.getInputMap(wfc);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		inputMap = painelCentro.getInputMap(wac);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		// Enter, F4 and F12 are bound to actions whose bodies are empty.
		actionMap.put("ENTER", acaoEnter);
	}

	/**
	 * Same steps as salvarENovo, for the F3 key.
	 */
	private class SaveNewAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			salvarNovo = true;
			if (aplicar()) {
				restaurarCamposAposSalvar();
			} else if (getUltimaMsgErro() != null) {
				Util.erro("Falha ao salvar.", getUltimaMsgErro());
			}
		}
	}

	private class EnterKeyAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}

	private class F4Action extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}

	private class CancelAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			fechar();
		}
	}

	/**
	 * Unlike the Salvar & Fechar button, this F6 path resets the fields before closing.
	 */
	private class SaveCloseAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			salvarNovo = false;
			if (aplicar()) {
				restaurarCamposAposSalvar();
				fechar();
			} else if (getUltimaMsgErro() != null) {
				Util.erro("Falha ao salvar.", getUltimaMsgErro());
			}
		}
	}

	private class F12Action extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}

	/** Thread que carrega a arvore de despesas */
	private class DespesaTreeLoader extends Thread {
		/**
		 * Expense code this thread will search for; it is set before start, then read by run and
		 * by atualizarArvore.
		 */
		private String codigoDespesa = "";

		/**
		 * Builds the SELECT for the typed code's depth, runs it on this thread and converts the
		 * rows into a tree model, which is then passed to the event thread.
		 */
		public void montarArvore(String codigo) {
			String sql;
			List partes;

			String mascaraNo = "0.0.00.00.00*";

			try {

				String mascara = "0000.00.00.00 ";

				codigo = Util.desmascarar(mascara, codigo);
				// Only the length of the unmasked code decides the depth of the search.
				int tam = codigo.length();
				int nivel;

				String tipoFiltro = "";

				// Determinar o nível de busca.
				switch (tam) {
				// Length maps to filter column and depth: 1 gives C and 1; 2 gives N and 2; 3 or 4
				// give G and 3; 5 or 6 give E and 4; any other length, empty included, gives D and
				// 4. For example, "3190" has length 4, so it filters on G and keeps three levels
				// below the category.
				case 1:
					tipoFiltro = "C";
					nivel = 1;
					break;
				case 2:
					tipoFiltro = "N";
					nivel = 2;
					break;
				case 3:
					tipoFiltro = "G";
					nivel = 3;
					break;
				case 4:
					tipoFiltro = "G";
					nivel = 3;
					break;
				case 5:
					tipoFiltro = "E";
					nivel = 4;
					break;
				case 6:
					tipoFiltro = "E";
					nivel = 4;
					break;
				default:
					tipoFiltro = "D";
					nivel = 4;
					break;
				}

				// Montar consulta completa.
				partes = new List();
				int i;

				partes.add("SELECT C.ID_DESPESA || ' - ' || C.NOME AS CATEGORIA");
				partes.add(", N.ID_DESPESA || ' - ' || N.NOME AS NATUREZA");
				partes.add(", G.ID_DESPESA || ' - ' || G.NOME AS GRUPO");
				partes.add(", E.ID_DESPESA || ' - ' || E.NOME AS ELEMENTO");
				partes.add(", D.ID_DESPESA || ' - ' || D.NOME AS DESDOBRAMENTO");
				partes.add(" FROM CONTABIL_DESPESA C");
				partes.add(" INNER JOIN CONTABIL_DESPESA N ON N.ID_PARENTE = C.ID_REGDESPESA AND N.NIVEL = 1");
				partes.add(" INNER JOIN CONTABIL_DESPESA G ON G.ID_PARENTE = N.ID_REGDESPESA AND G.NIVEL = 2");
				partes.add(" INNER JOIN CONTABIL_DESPESA E ON E.ID_PARENTE = G.ID_REGDESPESA AND E.NIVEL = 3");
				partes.add(" INNER JOIN CONTABIL_DESPESA D ON D.ID_PARENTE = E.ID_REGDESPESA AND D.NIVEL = 4");
				// The filter matches codes that start with the typed prefix; its column is always
				// one of those kept for its depth, so the WHERE never names a removed join.
				partes.add(" WHERE " + tipoFiltro + ".ID_DESPESA LIKE " + Util.quotarStr(codigo + '%'));
				partes.add(" ORDER BY ");
				partes.add("D.ID_DESPESA, ");
				partes.add("E.ID_DESPESA, ");
				partes.add("G.ID_DESPESA, ");
				partes.add("N.ID_DESPESA, ");
				partes.add("C.ID_DESPESA");

				// remover os dados da consulta, baseados no nível de busca.
				switch (nivel) {
				case 0:
					for (i = 15; i >= 12; i--) {
						partes.remove(i);
					}
					for (i = 9; i >= 6; i--) {
						partes.remove(i);
					}
					for (i = 4; i >= 1; i--) {
						partes.remove(i);
					}
					break;
				// Parts are removed from high index to low, so earlier indexes stay valid. Depth 1
				// drops the ordering on D, E and G (12 to 14), their joins (7 to 9) and their
				// columns (2 to 4), leaving C and N.
				case 1:
					for (i = 14; i >= 12; i--) {
						partes.remove(i);
					}
					for (i = 9; i >= 7; i--) {
						partes.remove(i);
					}
					for (i = 4; i >= 2; i--) {
						partes.remove(i);
					}
					break;
				// Depth 2 drops the D and E parts, leaving C, N and G.
				case 2:
					for (i = 13; i >= 12; i--) {
						partes.remove(i);
					}
					for (i = 9; i >= 8; i--) {
						partes.remove(i);
					}
					for (i = 4; i >= 3; i--) {
						partes.remove(i);
					}
					break;
				// Depth 3 drops only the D ordering, join and column.
				case 3:
					partes.remove(12);
					partes.remove(9);
					partes.remove(4);
					break;
				// Depth 4 keeps the full five-level query.
				case 4:
					break;
				}

				sql = "";

				for (i = 0; i < partes.getItemCount(); i++) {
					sql += partes.getItem(i);
				}

				// The root is labelled "Despesa", and each query column becomes one level below
				// it.
				DefaultMutableTreeNode raiz = new DefaultMutableTreeNode("Despesa");
				DefaultTreeModel modelo = new DefaultTreeModel(raiz);

				Vector<Object[]> matrizPura = acesso.getMatrizPura(sql);

				Object[] linha;
				// Value of each column in the previous row: rows in a row that share a value share
				// a node, while a value that returns after a different one gets a new node.
				String[] chavesAnteriores = new String[5];
				for (i = 0; i < chavesAnteriores.length; i++) {
					chavesAnteriores[i] = "";
				}

				// Last node created per level; a new node is attached to the current node of the
				// level above.
				DefaultMutableTreeNode[] nos = new DefaultMutableTreeNode[5];

				// montar estrutura de dados.
				for (i = 0; i < matrizPura.size(); i++) {
					linha = (Object[]) matrizPura.get(i);

					// The category column is present at every depth, so its test runs for each
					// row.
					if (!chavesAnteriores[0].equals(linha[0].toString())) {
						chavesAnteriores[0] = linha[0].toString();
						nos[0] = new DefaultMutableTreeNode();
						nos[0].setUserObject(Util.mascarar(mascaraNo, linha[0].toString()));
						chavesAnteriores[0] = linha[0].toString();
						raiz.add(nos[0]);
					}

					// Columns past the kept depth are never read, since the trimmed query returns
					// only depth + 1 columns.
					if (nivel >= 1) {
						if (!chavesAnteriores[1].toString().equals(linha[1].toString())) {
							chavesAnteriores[1] = linha[1].toString();
							nos[1] = new DefaultMutableTreeNode();
							nos[1].setUserObject(Util.mascarar(mascaraNo, linha[1].toString()));
							chavesAnteriores[1] = linha[1].toString();
							nos[0].add(nos[1]);
						}

						if (nivel >= 2) {
							if (!chavesAnteriores[2].toString().equals(linha[2].toString())) {
								chavesAnteriores[2] = linha[2].toString();
								nos[2] = new DefaultMutableTreeNode();
								nos[2].setUserObject(Util.mascarar(mascaraNo, linha[2].toString()));
								chavesAnteriores[2] = linha[2].toString();
								nos[1].add(nos[2]);
							}

							if (nivel >= 3) {
								if (!chavesAnteriores[3].toString().equals(linha[3].toString())) {
									chavesAnteriores[3] = linha[3].toString();
									nos[3] = new DefaultMutableTreeNode();
									nos[3].setUserObject(Util.mascarar(mascaraNo, linha[3].toString()));
									chavesAnteriores[3] = linha[3].toString();
									nos[2].add(nos[3]);
								}

								if (nivel >= 4) {
									if (!chavesAnteriores[4].toString().equals(linha[4].toString())) {
										chavesAnteriores[4] = linha[4].toString();
										nos[4] = new DefaultMutableTreeNode();
										nos[4].setUserObject(Util.mascarar(mascaraNo, linha[4].toString()));
										chavesAnteriores[4] = linha[4].toString();
										nos[3].add(nos[4]);
									}
								}
							}
						}
					}
				}

				linha = null;
				chavesAnteriores = null;

				// a arvore recebe o modelo na thread de eventos, se esta ainda e a busca corrente
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (carregadorArvore != DespesaTreeLoader.this) {
							return;
						}
						// The model is set, the root row expanded, and then every node with
						// children expanded.
						arvoreDespesas.setModel(modelo);
						arvoreDespesas.expandRow(0);

						expandirNo(raiz);
					}
				});
			} catch (Exception e) {
			}
		}

		public void setCodigoDespesa(String codigo) {
			codigoDespesa = codigo;
		}

		public String getCodigoDespesa() {
			return codigoDespesa;
		}

		public DespesaTreeLoader() {
			// The thread runs at normal priority.
			setPriority(Thread.NORM_PRIORITY);
		}

		@Override
		public void run() {
			montarArvore(codigoDespesa);
		}
	}
}
