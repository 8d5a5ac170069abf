/*
 * Edits the monthly financial schedule, either of expenses (tipo "D") or of revenues (tipo "R"),
 * for one orgao and exercicio, as twelve numeric fields backed by rows of
 * CONTABIL_PROGRAMACAO_FINANCEIRA. The constructor builds the widgets, then fixes the type and
 * title, then loads any stored rows into the fields. Each field is linked to its row only through
 * its component name, the month number as text, which both loading and saving look up inside
 * painelMeses. Saving walks months 1 to 12 and inserts or updates one row per month. Then, as on
 * cancel, the panel removes itself from its parent and fires the callback.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ProgramacaoFinanceira extends HotkeyPanel {

	/**
	 * Source of every query and statement; its last message is shown when a save statement fails.
	 */
	private Acesso acesso;
	/**
	 * Notified by fechar after the panel is removed, on both save and cancel; null is allowed and
	 * simply skipped.
	 */
	private Callback callback;

	/**
	 * Set to "D" or "R" in the constructor from the despesa flag and used in every where clause,
	 * so expense and revenue rows of the same month stay apart.
	 */
	private String tipo;
	/**
	 * Together with exercicio, tipo and MES, identifies one stored row; none of these change after
	 * construction.
	 */
	private String orgao;
	private int exercicio;

	private JButton botaoCancelar;
	private JButton botaoSalvar;
	private JLabel rotuloJunho;
	private JLabel rotuloJulho;
	private JLabel rotuloAgosto;
	private JLabel rotuloSetembro;
	private JLabel rotuloNovembro;
	private JLabel rotuloOutubro;
	private JLabel rotuloDezembro;
	private JLabel rotuloJaneiro;
	private JLabel rotuloFevereiro;
	private JLabel rotuloMarco;
	private JLabel rotuloAbril;
	private JLabel rotuloMaio;
	private JSeparator separadorInferior;
	private JSeparator separadorSuperior;
	private JLabel rotuloTitulo;
	private JPanel painelInferior;
	private JPanel painelCentral;
	/**
	 * Holds all month labels and fields; carregarValores and salvarTodosMeses search its direct
	 * children by name, so a field moved to another container would no longer be loaded or saved.
	 */
	private JPanel painelMeses;
	private JPanel painelSuperior;
	/**
	 * Each month field is named "1" to "12" in iniciarComponentes; that name, not the variable, is
	 * what matches it to the MES column.
	 */
	private EddyNumericField campoJaneiro;
	private EddyNumericField campoFevereiro;
	private EddyNumericField campoNovembro;
	private EddyNumericField campoDezembro;
	private EddyNumericField campoMarco;
	private EddyNumericField campoAbril;
	private EddyNumericField campoMaio;
	private EddyNumericField campoJunho;
	private EddyNumericField campoJulho;
	private EddyNumericField campoAgosto;
	private EddyNumericField campoSetembro;
	private EddyNumericField campoOutubro;

	/**
	 * iniciarComponentes must come first, because setting the title and running carregarValores
	 * both use components it creates; carregarValores also needs orgao, exercicio and tipo
	 * assigned before it runs.
	 */
	public ProgramacaoFinanceira(Acesso acesso, Callback callback, boolean despesa, int exercicio, String orgao) {
		iniciarComponentes();
		this.acesso = acesso;
		this.callback = callback;
		this.exercicio = exercicio;
		this.orgao = orgao;
		if (despesa) {
			tipo = "D";
			rotuloTitulo.setText("Programação financeira da despesa");
		} else {
			tipo = "R";
			rotuloTitulo.setText("Programação financeira da receita");
		}
		carregarValores();
	}

	/**
	 * Reads every stored row for the current orgao, exercicio and tipo, restricted to MES 1 to 12,
	 * and copies each VALOR into the field whose name equals the MES text. A month with no row
	 * keeps the text given at construction, and a row whose MES text matches no name is ignored.
	 */
	private void carregarValores() {
		String sql = "select VALOR, MES from CONTABIL_PROGRAMACAO_FINANCEIRA where ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + exercicio + " and MES between 1 and 12 and TIPO = " + Util.quotarStr(tipo);
		EddyDataSource.Query query = acesso.newQuery(sql);
		while (query.next()) {
			// MES is read as text so it can be compared directly with names such as "7".
			String nomeMes = query.getString("MES");
			// Scans every child for each row, twelve labels included, so the work is rows times
			// components; this is small for a fixed grid.
			for (int i = 0; i < painelMeses.getComponentCount(); i++) {
				Component component = painelMeses.getComponent(i);
				// Labels are given no name here, so the null check passes over them and only named
				// fields reach the cast below.
				if (component.getName() != null) {
					// A match writes getDouble(1), which is VALOR because it is the first column
					// of the select.
					if (component.getName().equals(nomeMes)) {
						((EddyNumericField)component).setValue(query.getDouble(1));
					}
				}
			}
		}

	}

	/**
	 * Upserts one month. It counts rows matching the where clause and builds an INSERT when there
	 * are none, otherwise an UPDATE limited to that same clause. The column list holds all five
	 * columns in both cases, so an update also rewrites the key columns with their current values.
	 * A failed statement shows an error but does not throw, so the caller goes on with the next
	 * month.
	 */
	private void salvarMes(byte mes, double valor) {
		List list = new ArrayList();
		list.add(new String[] {"ID_ORGAO", Util.parseSqlStr(orgao)});
		list.add(new String[] {"ID_EXERCICIO", Util.parseSqlInt(exercicio)});
		list.add(new String[] {"MES", Util.parseSqlInt(mes)});
		list.add(new String[] {"VALOR", Util.parseSqlStr(valor)});
		list.add(new String[] {"TIPO", Util.parseSqlStr(tipo)});
		// Same key as the load query but pinned to a single month, e.g. mes 3 with tipo "R"
		// selects only the March revenue row for this orgao and exercicio.
		String where = "ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + exercicio + " and MES = " + mes + " and TIPO = " + Util.quotarStr(tipo);
		String sql = "select count(*) from CONTABIL_PROGRAMACAO_FINANCEIRA where " + where;
		EddyDataSource.Query query = acesso.newQuery(sql);
		// count(*) without grouping yields exactly one row, so next is called once without
		// checking its result.
		query.next();
		// Zero means no row yet. Any other count, including duplicates, takes the update path,
		// which changes every matching row.
		if (query.getInt(1) == 0) {
			sql = Util.montarInsert(list, "CONTABIL_PROGRAMACAO_FINANCEIRA");
		} else {
			sql = Util.montarUpdate(list, "CONTABIL_PROGRAMACAO_FINANCEIRA", where);
		}
		// executarSQL reports failure through its return value; the message text comes from acesso
		// afterwards.
		if (!acesso.executarSQL(sql)) {
			Util.erro("Falha ao salvar programação financeira.", acesso.getUltimaMensagem());
		}
	}

	/**
	 * Saves all twelve months on every call, changed or not, each through its own count query and
	 * write. byte holds the range without trouble: mes runs 1, 2, ... 12 and the loop stops when
	 * it reaches 13.
	 */
	private void salvarTodosMeses() {
		for (byte mes = 1; mes <= 12; mes++) {
			// Concatenation gives "1" to "12" with no leading zero, the same form as the names set
			// on the fields.
			String nomeMes = mes + "";
			for (int i = 0; i < painelMeses.getComponentCount(); i++) {
				Component component = painelMeses.getComponent(i);
				if (component.getName() != null) {
					if (component.getName().equals(nomeMes)) {
						// The displayed text, not a stored number, is parsed, so whatever the
						// field currently shows in its formatted style is what gets saved.
						salvarMes(mes, Util.parseBrStrToDouble(((EddyNumericField)component).getText()));
					}
				}
			}
		}
	}

	/**
	 * Removes the panel before notifying, so the callback runs with this panel already out of its
	 * container; the parent check handles a panel that was never added.
	 */
	private void fechar() {
		if (getParent() != null) {
			getParent().remove(this);
		}
		if (callback != null) {
			callback.acao();
		}
	}

	/**
	 * Creates every widget and lays out three regions: the title bar at NORTH, the month grid
	 * inside painelCentral at CENTER, and the buttons at SOUTH. Labels and fields are created
	 * before any property or layout call that refers to them.
	 */
	private void iniciarComponentes() {
		painelSuperior = new JPanel();
		rotuloTitulo = new JLabel();
		separadorSuperior = new JSeparator();
		painelCentral = new JPanel();
		painelMeses = new JPanel();
		rotuloJaneiro = new JLabel();
		campoJaneiro = new EddyNumericField();
		rotuloFevereiro = new JLabel();
		campoFevereiro = new EddyNumericField();
		rotuloMarco = new JLabel();
		rotuloAbril = new JLabel();
		rotuloMaio = new JLabel();
		rotuloJunho = new JLabel();
		rotuloJulho = new JLabel();
		rotuloAgosto = new JLabel();
		rotuloSetembro = new JLabel();
		rotuloNovembro = new JLabel();
		rotuloOutubro = new JLabel();
		rotuloDezembro = new JLabel();
		campoMarco = new EddyNumericField();
		campoAbril = new EddyNumericField();
		campoMaio = new EddyNumericField();
		campoJunho = new EddyNumericField();
		campoJulho = new EddyNumericField();
		campoAgosto = new EddyNumericField();
		campoSetembro = new EddyNumericField();
		campoOutubro = new EddyNumericField();
		campoNovembro = new EddyNumericField();
		campoDezembro = new EddyNumericField();
		painelInferior = new JPanel();
		separadorInferior = new JSeparator();
		botaoSalvar = new JButton();
		botaoCancelar = new JButton();

		// Forwards focus gains to aoGanharFoco.
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				aoGanharFoco(evt);
			}
		});
		setLayout(new BorderLayout());
		// The title bar has a white background and a preferred height of 23, with the title above
		// a separator line.
		painelSuperior.setBackground(new Color(255, 255, 255));
		painelSuperior.setPreferredSize(new Dimension(100, 23));
		rotuloTitulo.setFont(new Font("Dialog", Font.BOLD, 11)); // NOI18N
		rotuloTitulo.setForeground(new Color(0, 102, 51));
		separadorSuperior.setBackground(new Color(238, 238, 238));
		separadorSuperior.setForeground(new Color(0, 102, 153));
		GroupLayout gl_painelSuperior = new GroupLayout(painelSuperior);
		painelSuperior.setLayout(gl_painelSuperior);
		// The separator stretches to the full width; the title sits at the left with a growable
		// gap after it.
		gl_painelSuperior.setHorizontalGroup(
			gl_painelSuperior.createParallelGroup(GroupLayout.LEADING)
				.add(separadorSuperior, GroupLayout.DEFAULT_SIZE, 545, Short.MAX_VALUE)
				.add(gl_painelSuperior.createSequentialGroup()
					.add(rotuloTitulo)
					.addContainerGap(545, Short.MAX_VALUE))
		);
		// Title on top, a gap that can grow from 21, then the separator at its preferred height,
		// all pushed to the bottom edge.
		gl_painelSuperior.setVerticalGroup(
			gl_painelSuperior.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, gl_painelSuperior.createSequentialGroup()
					.add(rotuloTitulo)
					.addPreferredGap(LayoutStyle.RELATED, 21, Short.MAX_VALUE)
					.add(separadorSuperior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		);
		add(painelSuperior, BorderLayout.NORTH);
		painelCentral.setBackground(new Color(255, 255, 255));
		painelCentral.setLayout(new BorderLayout());
		// Opaque is false, so the grey background set just before is not painted and the white of
		// painelCentral shows through.
		painelMeses.setBackground(new Color(250, 250, 250));
		painelMeses.setOpaque(false);
		rotuloJaneiro.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		// The "(%)" in each label marks the values as percentages.
		rotuloJaneiro.setText("Janeiro: (%)");
		campoJaneiro.setText("eddyNumericField1");
		// Four decimals in the pattern match setMaximumFractionDigits(4) below; the same pair is
		// set on every month field.
		campoJaneiro.setDecimalFormat("#,##0.0000");
		campoJaneiro.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		campoJaneiro.setMaximumFractionDigits(4);
		// Links this field to MES = 1 for both load and save; changing the name breaks that link
		// in both directions.
		campoJaneiro.setName("1");
		rotuloFevereiro.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		rotuloFevereiro.setText("Fevereiro: (%)");
		campoFevereiro.setText("eddyNumericField1");
		campoFevereiro.setDecimalFormat("#,##0.0000");
		campoFevereiro.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		campoFevereiro.setMaximumFractionDigits(4);
		campoFevereiro.setName("2");
		rotuloMarco.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		rotuloMarco.setText("Março: (%)");
		rotuloAbril.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		rotuloAbril.setText("Abril: (%)");
		rotuloMaio.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		rotuloMaio.setText("Maio: (%)");
		rotuloJunho.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		rotuloJunho.setText("Junho: (%)");
		rotuloJulho.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		rotuloJulho.setText("Julho: (%)");
		rotuloAgosto.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		rotuloAgosto.setText("Agosto: (%)");
		rotuloSetembro.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		rotuloSetembro.setText("Setembro: (%)");
		rotuloNovembro.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		rotuloNovembro.setText("Novembro: (%)");
		rotuloOutubro.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		rotuloOutubro.setText("Outubro: (%)");
		rotuloDezembro.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		rotuloDezembro.setText("Dezembro: (%)");
		campoMarco.setText("eddyNumericField1");
		campoMarco.setDecimalFormat("#,##0.0000");
		campoMarco.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		campoMarco.setMaximumFractionDigits(4);
		campoMarco.setName("3");
		campoAbril.setText("eddyNumericField1");
		campoAbril.setDecimalFormat("#,##0.0000");
		campoAbril.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		campoAbril.setMaximumFractionDigits(4);
		campoAbril.setName("4");
		campoMaio.setText("eddyNumericField1");
		campoMaio.setDecimalFormat("#,##0.0000");
		campoMaio.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		campoMaio.setMaximumFractionDigits(4);
		campoMaio.setName("5");
		campoJunho.setText("eddyNumericField1");
		campoJunho.setDecimalFormat("#,##0.0000");
		campoJunho.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		campoJunho.setMaximumFractionDigits(4);
		campoJunho.setName("6");
		campoJulho.setDecimalFormat("#,##0.0000");
		campoJulho.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		campoJulho.setMaximumFractionDigits(4);
		campoJulho.setName("7");
		campoAgosto.setText("eddyNumericField1");
		campoAgosto.setDecimalFormat("#,##0.0000");
		campoAgosto.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		campoAgosto.setMaximumFractionDigits(4);
		campoAgosto.setName("8");
		campoSetembro.setText("eddyNumericField1");
		campoSetembro.setDecimalFormat("#,##0.0000");
		campoSetembro.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		campoSetembro.setMaximumFractionDigits(4);
		campoSetembro.setName("9");
		campoOutubro.setText("eddyNumericField1");
		campoOutubro.setDecimalFormat("#,##0.0000");
		campoOutubro.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		campoOutubro.setMaximumFractionDigits(4);
		campoOutubro.setName("10");
		campoNovembro.setText("eddyNumericField1");
		campoNovembro.setDecimalFormat("#,##0.0000");
		campoNovembro.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		campoNovembro.setMaximumFractionDigits(4);
		campoNovembro.setName("11");
		campoDezembro.setText("eddyNumericField1");
		campoDezembro.setDecimalFormat("#,##0.0000");
		campoDezembro.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		campoDezembro.setMaximumFractionDigits(4);
		campoDezembro.setName("12");
		// Two columns of six rows: January to June on the left, July to December on the right,
		// each label right-aligned against its field.
		GroupLayout gl_painelMeses = new GroupLayout(painelMeses);
		painelMeses.setLayout(gl_painelMeses);
		// Starts with a fixed 46-pixel indent, then labels, fields, a fixed 91-pixel gap and the
		// second label and field pair. Months after January use a fixed width of 123; January
		// shares a non-resizable group with February and so takes the same width.
		gl_painelMeses.setHorizontalGroup(
			gl_painelMeses.createParallelGroup(GroupLayout.LEADING)
				.add(gl_painelMeses.createSequentialGroup()
					.add(46, 46, 46)
					.add(gl_painelMeses.createParallelGroup(GroupLayout.TRAILING)
						.add(rotuloJunho)
						.add(rotuloMaio)
						.add(rotuloAbril)
						.add(rotuloJaneiro)
						.add(rotuloMarco)
						.add(rotuloFevereiro))
					.addPreferredGap(LayoutStyle.RELATED)
					.add(gl_painelMeses.createParallelGroup(GroupLayout.LEADING)
						.add(gl_painelMeses.createParallelGroup(GroupLayout.LEADING, false)
							.add(campoJaneiro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.add(campoFevereiro, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE))
						.add(campoMarco, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
						.add(campoAbril, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
						.add(campoMaio, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
						.add(campoJunho, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE))
					.add(91, 91, 91)
					.add(gl_painelMeses.createParallelGroup(GroupLayout.TRAILING)
						.add(rotuloAgosto)
						.add(rotuloJulho)
						.add(rotuloOutubro)
						.add(rotuloSetembro)
						.add(rotuloDezembro)
						.add(rotuloNovembro))
					.addPreferredGap(LayoutStyle.RELATED)
					.add(gl_painelMeses.createParallelGroup(GroupLayout.LEADING)
						.add(campoJulho, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
						.add(campoAgosto, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
						.add(campoSetembro, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
						.add(campoOutubro, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
						.add(campoNovembro, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
						.add(campoDezembro, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(11, Short.MAX_VALUE))
		);
		// Two sequential stacks of six rows share the same top, so row n on the left lines up with
		// row n on the right; each row fixes its field height at 21 and aligns label and field on
		// the text baseline.
		gl_painelMeses.setVerticalGroup(
			gl_painelMeses.createParallelGroup(GroupLayout.LEADING)
				.add(gl_painelMeses.createSequentialGroup()
					.addContainerGap()
					.add(gl_painelMeses.createParallelGroup(GroupLayout.LEADING)
						.add(gl_painelMeses.createSequentialGroup()
							.add(gl_painelMeses.createParallelGroup(GroupLayout.BASELINE)
								.add(campoJaneiro, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
								.add(rotuloJaneiro))
							.addPreferredGap(LayoutStyle.RELATED)
							.add(gl_painelMeses.createParallelGroup(GroupLayout.BASELINE)
								.add(campoFevereiro, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
								.add(rotuloFevereiro))
							.addPreferredGap(LayoutStyle.RELATED)
							.add(gl_painelMeses.createParallelGroup(GroupLayout.BASELINE)
								.add(rotuloMarco)
								.add(campoMarco, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(LayoutStyle.RELATED)
							.add(gl_painelMeses.createParallelGroup(GroupLayout.BASELINE)
								.add(rotuloAbril)
								.add(campoAbril, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(LayoutStyle.RELATED)
							.add(gl_painelMeses.createParallelGroup(GroupLayout.BASELINE)
								.add(rotuloMaio)
								.add(campoMaio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(LayoutStyle.RELATED)
							.add(gl_painelMeses.createParallelGroup(GroupLayout.BASELINE)
								.add(rotuloJunho)
								.add(campoJunho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
						.add(gl_painelMeses.createSequentialGroup()
							.add(gl_painelMeses.createParallelGroup(GroupLayout.BASELINE)
								.add(rotuloJulho)
								.add(campoJulho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(LayoutStyle.RELATED)
							.add(gl_painelMeses.createParallelGroup(GroupLayout.BASELINE)
								.add(rotuloAgosto)
								.add(campoAgosto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(LayoutStyle.RELATED)
							.add(gl_painelMeses.createParallelGroup(GroupLayout.BASELINE)
								.add(rotuloSetembro)
								.add(campoSetembro, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(LayoutStyle.RELATED)
							.add(gl_painelMeses.createParallelGroup(GroupLayout.BASELINE)
								.add(rotuloOutubro)
								.add(campoOutubro, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(LayoutStyle.RELATED)
							.add(gl_painelMeses.createParallelGroup(GroupLayout.BASELINE)
								.add(campoNovembro, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
								.add(rotuloNovembro))
							.addPreferredGap(LayoutStyle.RELATED)
							.add(gl_painelMeses.createParallelGroup(GroupLayout.LEADING)
								.add(rotuloDezembro)
								.add(campoDezembro, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))))
					.addContainerGap(16, Short.MAX_VALUE))
		);
		// painelCentral uses BorderLayout, so the grid fills the whole central area.
		painelCentral.add(painelMeses, BorderLayout.CENTER);
		add(painelCentral, BorderLayout.CENTER);
		painelInferior.setBackground(new Color(255, 255, 255));
		separadorInferior.setBackground(new Color(238, 238, 238));
		separadorInferior.setForeground(new Color(0, 153, 153));
		botaoSalvar.setBackground(new Color(204, 204, 204));
		botaoSalvar.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		// Mnemonic F for save and C for cancel give keyboard shortcuts for the two buttons.
		botaoSalvar.setMnemonic('F');
		botaoSalvar.setText("Salvar & Fechar");
		// Save writes all months and then closes, even if one of the writes reported an error.
		botaoSalvar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				aoSalvar(evt);
			}
		});
		botaoCancelar.setBackground(new Color(204, 204, 204));
		botaoCancelar.setFont(new Font("Dialog", Font.PLAIN, 11)); // NOI18N
		botaoCancelar.setMnemonic('C');
		botaoCancelar.setLabel("Cancelar");
		// Cancel closes without writing; edits made in the fields are discarded with the panel.
		botaoCancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				aoCancelar(evt);
			}
		});
		GroupLayout gl_painelInferior = new GroupLayout(painelInferior);
		painelInferior.setLayout(gl_painelInferior);
		// The separator spans the full width; a growable gap of at least 323 pushes both buttons
		// to the right edge, with cancel fixed at 95 wide.
		gl_painelInferior.setHorizontalGroup(
			gl_painelInferior.createParallelGroup(GroupLayout.LEADING)
				.add(separadorInferior, GroupLayout.DEFAULT_SIZE, 545, Short.MAX_VALUE)
				.add(GroupLayout.TRAILING, gl_painelInferior.createSequentialGroup()
					.addContainerGap(323, Short.MAX_VALUE)
					.add(botaoSalvar)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(botaoCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		// A 2-pixel separator, then both buttons side by side on a shared baseline, with the
		// remaining height left below them.
		gl_painelInferior.setVerticalGroup(
			gl_painelInferior.createParallelGroup(GroupLayout.LEADING)
				.add(gl_painelInferior.createSequentialGroup()
					.add(separadorInferior, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(gl_painelInferior.createParallelGroup(GroupLayout.BASELINE)
						.add(botaoSalvar)
						.add(botaoCancelar))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		add(painelInferior, BorderLayout.SOUTH);
	}

	/**
	 * Called by the focus listener; its body is empty, so gaining focus changes nothing.
	 */
	private void aoGanharFoco(FocusEvent evt) {
	}

	/**
	 * Closes without saving, going through the same removal and callback as a save.
	 */
	private void aoCancelar(ActionEvent evt) {
		fechar();
	}

	/**
	 * Saving must come before fechar so that every month has been written before the callback
	 * runs.
	 */
	private void aoSalvar(ActionEvent evt) {
		salvarTodosMeses();
		fechar();
	}
}
