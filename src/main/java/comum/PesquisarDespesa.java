/*
 * Shows, in a Swing panel, the budget classification and balance position of one expense record
 * (ficha), looked up by the number typed in codigoFichaField. Pressing Enter in that field, or the
 * Exibir button, calls pesquisarFicha. It reads the classification labels with one SQL query
 * filtered by the exercicio and codigoOrgao given at construction, fills the read-only text fields
 * and then calls carregarValores. carregarValores opens a second connection, gathers amounts
 * through Funcao helpers and one summing query, derives the balances and writes them into row 0 of
 * three single-row tables. Closing removes the panel from its parent and then runs the optional
 * callback.
 */
package comum;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyPanel, whose eventoF12 hook is overridden below. Apart from the Swing widgets, the
 * only state is the four constructor values, and none of them is reassigned after construction.
 */
public class PesquisarDespesa extends HotkeyPanel {
	/**
	 * Supplies a new Connection for each lookup through novaTransacao. It is also passed directly
	 * to the Funcao helpers that take it instead of an open connection.
	 */
	private Acesso acesso;
	/**
	 * May be null; closePanel checks it before calling acao.
	 */
	private Callback callback;
	/**
	 * Fiscal-year key. Every query appends it as a plain number, and carregarValores also derives
	 * the reservation date bound from it.
	 */
	private int exercicio;
	/**
	 * Organ key. Every query appends it after passing it through Util.quotarStr.
	 */
	private String codigoOrgao;

	public PesquisarDespesa(Acesso acesso, Callback callback,
			int exercicio, String codigoOrgao) {
		this.acesso = acesso;
		this.callback = callback;
		this.exercicio = exercicio;
		this.codigoOrgao = codigoOrgao;
		// Creates every widget field. The next line would dereference a null tableDespesa if this
		// ran later.
		initComponents();
		tableDespesa.setDefaultEditor(String.class, null);
	}

	/**
	 * Closes only while fecharButton is enabled. No code in this class ever disables it, so F12
	 * behaves like a click on that button.
	 */
	protected void eventoF12() {
		if (fecharButton.isEnabled()) closePanel();
	}

	/**
	 * Detaches the panel from its container before notifying the callback, so the callback runs
	 * with the panel already gone. Precondition: the panel must be inside a container, because
	 * getParent() is dereferenced without a check.
	 */
	private void closePanel() {
		getParent().remove(this);
		if (callback != null) callback.acao();
	}

	/**
	 * Converts the typed number, fetches the classification labels for that ficha and then loads
	 * its balances. When no row is found, it clears the fields and the tables instead.
	 */
	private void pesquisarFicha() {
		// The converted text goes into the SQL string as it is. The same text is later passed to
		// carregarValores, which parses it with Integer.parseInt.
		String codigoFicha = Util.parseSqlInt(codigoFichaField.getText());

		// Each output column joins an id, ' - ' and a name. The expense classification is climbed
		// through ID_PARENTE four times: D is the item the ficha references, and E, M, G and C are
		// its successive ancestors. SUB_FUNCAO comes from the parent of the function row the ficha
		// references. Every join is an inner join. A ficha whose chain lacks any level, or lacks a
		// matching program, project, unit or resource row, returns no row and is reported as
		// nonexistent.
		String sql =
			"select \n" +
			"C.ID_DESPESA  || ' - ' || C.NOME as CATEGORIA, \n" +
			"G.ID_DESPESA  || ' - ' || G.NOME as GRUPO, \n" +
			"M.ID_DESPESA  || ' - ' || M.NOME as MODALIDADE, \n" +
			"E.ID_DESPESA  || ' - ' || E.NOME as ELEMENTO, \n" +
			"D.ID_DESPESA  || ' - ' || D.NOME as DESPESA, \n" +
			"F.ID_FUNCAO   || ' - ' || F.NOME as FUNCAO, \n" +
			"SF.ID_FUNCAO  || ' - ' || SF.NOME as SUB_FUNCAO, \n" +
			"P.ID_PROGRAMA || ' - ' || P.NOME as PROGRAMA, \n" +
			"PJ.ID_PROJETO || ' - ' || PJ.NOME as PROJETO, \n" +
			"R.ID_RECURSO || ' - ' || R.NOME as RECURSO, \n" +
			"U.ID_UNIDADE  || ' - ' || U.NOME as UNIDADE\n" +
			"from CONTABIL_FICHA_DESPESA FD\n" +
			"inner join CONTABIL_RECURSO R on R.ID_RECURSO = FD.ID_APLICACAO\n" +
			"inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
			"inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n" +
			"inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n" +
			"inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n" +
			"inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n" +
			"inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" +
			"inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = F.ID_PARENTE\n" +
			"inner join CONTABIL_PROGRAMA P on P.ID_PROGRAMA = FD.ID_PROGRAMA and P.ID_EXERCICIO = FD.ID_EXERCICIO and P.ID_REGFUNCAO = FD.ID_REGFUNCAO\n" +
			"inner join CONTABIL_PROJETO PJ on PJ.ID_PROJETO = FD.ID_PROJETO and PJ.ID_EXERCICIO = FD.ID_EXERCICIO and PJ.ID_ORGAO = FD.ID_ORGAO\n" +
			"inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = FD.ID_UNIDADE and U.ID_EXERCICIO = FD.ID_EXERCICIO and U.ID_ORGAO = FD.ID_ORGAO\n" +
			"where FD.ID_FICHA = "+codigoFicha+" and FD.ID_ORGAO = "+Util.quotarStr(codigoOrgao)+" and FD.ID_EXERCICIO = "+exercicio;

		// This connection stays open until the finally block, including while carregarValores runs
		// with its own second connection.
		Connection conn = acesso.novaTransacao();

		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);

			// Only the first row is read; the ficha, organ and year filter is expected to match at
			// most one.
			if (rs.next()) {
				categoriaField.setText(rs.getString("CATEGORIA"));
				grupoField.setText(rs.getString("GRUPO"));
				modalidadeField.setText(rs.getString("MODALIDADE"));
				elementoField.setText(rs.getString("ELEMENTO"));
				despesaField.setText(rs.getString("DESPESA"));
				funcaoField.setText(rs.getString("FUNCAO"));
				subFuncaoField.setText(rs.getString("SUB_FUNCAO"));
				programaField.setText(rs.getString("PROGRAMA"));
				projetoField.setText(rs.getString("PROJETO"));
				recursoField.setText(rs.getString("RECURSO"));
				unidadeField.setText(rs.getString("UNIDADE"));

				// Balances load only after the labels are filled. They use the same converted
				// text, not a fresh read of the field.
				carregarValores(codigoFicha);
			} else {
				// Blanks every label so values from an earlier lookup do not stay next to the
				// message.
				categoriaField.setText("");
				grupoField.setText("");
				modalidadeField.setText("");
				elementoField.setText("");
				despesaField.setText("");
				funcaoField.setText("");
				subFuncaoField.setText("");
				programaField.setText("");
				projetoField.setText("");
				recursoField.setText("");
				unidadeField.setText("");

				Util.mensagemInformacao("Ficha não existe!");

				// Passing null takes the clearing branch of carregarValores, so the three tables
				// are emptied as well.
				carregarValores(null);
			}
		} catch (Exception e) {
			// Any failure, including a NumberFormatException thrown by carregarValores before it
			// opens its connection, is reported here. Fields set before the failure keep their new
			// text.
			Util.erro("Falha ao consultar ficha.", e);
		} finally {
			// Closing in finally releases the connection whether the lookup succeeded, found
			// nothing or threw. A failure to close is only printed.
			try {
				conn.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Fills row 0 of the three tables from a ficha number given as text, or blanks every cell when
	 * the argument is null. A non-null value must parse as an int. Otherwise Integer.parseInt
	 * throws outside this method's try block, and the exception reaches the caller's handler.
	 */
	private void carregarValores(String codigoFicha) {
		DefaultTableModel modelTableDespesa = (DefaultTableModel) tableDespesa.getModel();
		DefaultTableModel modelTableCompras = (DefaultTableModel) tableCompras.getModel();
		DefaultTableModel modelTableRcms = (DefaultTableModel) tableRcms.getModel();

		if (codigoFicha != null) {
			int ficha = Integer.parseInt(codigoFicha);

			// This is a separate connection from the one pesquisarFicha holds. It serves the
			// Funcao calls that take a connection and the summing query below.
			Connection conn = acesso.novaTransacao();
			try {
				// Argument order differs between helpers. getOrcada takes ficha, exercicio and
				// codigoOrgao in that order, while getCredito, getAnulacao and
				// getSaldoCreditoEspecial take codigoOrgao, exercicio and ficha.
				double dotacaoOrcada = Funcao.getOrcada(conn, ficha, exercicio, codigoOrgao);
				double dotacaoSuplementada = Funcao.getCredito(conn, codigoOrgao, exercicio, ficha);
				double dotacaoAnulada = Funcao.getAnulacao(conn, codigoOrgao, exercicio, ficha);

				// Date bound for reservations: the first day of the year after exercicio, in the
				// form 'YYYY-01-01'. The single quotes are part of the string so it can be placed
				// straight into SQL.
				String dataFinal = "'"+(exercicio+1)+"-01-01'";
				// Receives acesso rather than the open connection, as do the empenhado and
				// pending-amount helpers below.
				double dotacaoReservada = Funcao.getReserva(acesso, codigoOrgao, exercicio, ficha, dataFinal, false);

				double dotacaoEspecial = Funcao.getSaldoCreditoEspecial(conn, codigoOrgao, exercicio, ficha);

				// Worked example: orçada 1000, suplementada 200, anulada 0, reservada 300 and
				// especial 100 give 1000 + 200 + 0 - 300 + 100 = 1000. Anulada is added, not
				// subtracted, so the sign getAnulacao returns decides whether it lowers the
				// balance.
				double saldoDotacao = dotacaoOrcada + dotacaoSuplementada + dotacaoAnulada - dotacaoReservada + dotacaoEspecial;

				double valorEmpenhado = Funcao.getVlEmpenhado(acesso, codigoOrgao, exercicio, ficha);
				// Initial zeros; both values are overwritten with the results of the summing query
				// below.
				double valorProcessado = 0;
				double valorPago = 0;

				double valorComprasPendentes = Funcao.getVlCompraAberto(acesso, codigoOrgao, exercicio, ficha);
				// Continuing the example with empenhado 400 and pending purchases 150:
				// saldoCompras = 1000 - 400 - 150 = 450. saldoContabilidade = 1000 - 400 = 600
				// leaves out pending purchases.
				double saldoCompras = saldoDotacao - valorEmpenhado - valorComprasPendentes;
				double saldoContabilidade = saldoDotacao - valorEmpenhado;

				double valorRcmsPendentes = Funcao.getVlRcmsAberto(acesso, codigoOrgao, exercicio, ficha);
				// Same form with pending RCMS amounts: a pending total of 250 gives 1000 - 400 -
				// 250 = 350.
				double saldoRcms = saldoDotacao - valorEmpenhado - valorRcmsPendentes;

				// Two correlated subqueries sum liquidations and payments over the ficha's
				// empenhos for the same year and organ. When there are no such rows, the sum is
				// SQL NULL.
				String sql =
					"select " +
						"(select sum(L.VALOR) from CONTABIL_LIQUIDACAO L\n" +
						"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
						"where E.ID_FICHA = FD.ID_FICHA and E.ID_EXERCICIO = FD.ID_EXERCICIO and E.ID_ORGAO = FD.ID_ORGAO) as PROCESSADO, " +
						"(select sum(P.VALOR) from CONTABIL_PAGAMENTO P\n" +
						"inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
						"where E.ID_FICHA = FD.ID_FICHA and E.ID_EXERCICIO = FD.ID_EXERCICIO and E.ID_ORGAO = FD.ID_ORGAO) as PAGO " +
						"from CONTABIL_FICHA_DESPESA FD where FD.ID_FICHA = "+ficha+" and " +
						"FD.ID_EXERCICIO = "+exercicio+" and FD.ID_ORGAO = "+Util.quotarStr(codigoOrgao);
				ResultSet rs = conn.createStatement().executeQuery(sql);
				// The result of next() is not checked. pesquisarFicha calls this method only after
				// finding the ficha by the same three keys, so one row is expected.
				rs.next();
				// getDouble returns 0 for SQL NULL, so a ficha with no liquidations or payments
				// shows zero in both columns.
				valorProcessado = rs.getDouble(1);
				valorPago = rs.getDouble(2);
				// Closing the statement also closes the result set it produced.
				rs.getStatement().close();

				// Column indices follow the header order declared in initComponents. In the
				// Despesa table, saldoDotacao goes to index 5 under "Saldo dotação", and
				// saldoContabilidade goes to the last header, "Saldo".
				modelTableDespesa.setValueAt(Util.parseSqlToBrFloat(dotacaoOrcada), 0, 0);
				modelTableDespesa.setValueAt(Util.parseSqlToBrFloat(dotacaoSuplementada), 0, 1);
				modelTableDespesa.setValueAt(Util.parseSqlToBrFloat(dotacaoEspecial), 0, 2);
				modelTableDespesa.setValueAt(Util.parseSqlToBrFloat(dotacaoReservada), 0, 3);
				modelTableDespesa.setValueAt(Util.parseSqlToBrFloat(dotacaoAnulada), 0, 4);
				modelTableDespesa.setValueAt(Util.parseSqlToBrFloat(saldoDotacao), 0, 5);
				modelTableDespesa.setValueAt(Util.parseSqlToBrFloat(valorEmpenhado), 0, 6);
				modelTableDespesa.setValueAt(Util.parseSqlToBrFloat(valorProcessado), 0, 7);
				modelTableDespesa.setValueAt(Util.parseSqlToBrFloat(valorPago), 0, 8);
				modelTableDespesa.setValueAt(Util.parseSqlToBrFloat(saldoContabilidade), 0, 9);
				// The Compras and RCMS tables share one layout: pending amount, empenhado,
				// saldoDotacao, and the balance net of that pending amount.
				modelTableCompras.setValueAt(Util.parseSqlToBrFloat(valorComprasPendentes), 0, 0);
				modelTableCompras.setValueAt(Util.parseSqlToBrFloat(valorEmpenhado), 0, 1);
				modelTableCompras.setValueAt(Util.parseSqlToBrFloat(saldoDotacao), 0, 2);
				modelTableCompras.setValueAt(Util.parseSqlToBrFloat(saldoCompras), 0, 3);
				modelTableRcms.setValueAt(Util.parseSqlToBrFloat(valorRcmsPendentes), 0, 0);
				modelTableRcms.setValueAt(Util.parseSqlToBrFloat(valorEmpenhado), 0, 1);
				modelTableRcms.setValueAt(Util.parseSqlToBrFloat(saldoDotacao), 0, 2);
				modelTableRcms.setValueAt(Util.parseSqlToBrFloat(saldoRcms), 0, 3);
			} catch (Exception e) {
				// A failure while gathering amounts leaves all three tables showing the previous
				// lookup's values, because no cell is written until every amount has been
				// computed.
				Util.erro("Falha ao obter dados da despesa.", e);
			} finally {
				try {
					conn.close();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			// Clears every cell the other branch writes: ten in the Despesa table and four in each
			// of the other two.
			modelTableDespesa.setValueAt("", 0, 0);
			modelTableDespesa.setValueAt("", 0, 1);
			modelTableDespesa.setValueAt("", 0, 2);
			modelTableDespesa.setValueAt("", 0, 3);
			modelTableDespesa.setValueAt("", 0, 4);
			modelTableDespesa.setValueAt("", 0, 5);
			modelTableDespesa.setValueAt("", 0, 6);
			modelTableDespesa.setValueAt("", 0, 7);
			modelTableDespesa.setValueAt("", 0, 8);
			modelTableDespesa.setValueAt("", 0, 9);
			modelTableCompras.setValueAt("", 0, 0);
			modelTableCompras.setValueAt("", 0, 1);
			modelTableCompras.setValueAt("", 0, 2);
			modelTableCompras.setValueAt("", 0, 3);
			modelTableRcms.setValueAt("", 0, 0);
			modelTableRcms.setValueAt("", 0, 1);
			modelTableRcms.setValueAt("", 0, 2);
			modelTableRcms.setValueAt("", 0, 3);
		}
	}

	/**
	 * Builds the widget tree: a title strip in the north and, in the center, the ficha input row,
	 * the read-only classification fields and three single-row tables. Five of the classification
	 * fields sit in camposPanel. The method also connects both buttons and both key events of
	 * codigoFichaField to the handlers below.
	 */
	private void initComponents() {
        northPanel = new JPanel();
        tituloLabel = new JLabel();
        headerSeparator = new JSeparator();
        centerPanel = new JPanel();
        exibirButton = new JButton();
        codigoFichaField = new JTextField();
        unidadeLabel = new JLabel();
        categoriaLabel = new JLabel();
        grupoLabel = new JLabel();
        modalidadeLabel = new JLabel();
        elementoLabel = new JLabel();
        itemDespesaLabel = new JLabel();
        camposPanel = new JPanel();
        funcaoLabel = new JLabel();
        subFuncaoLabel = new JLabel();
        programaLabel = new JLabel();
        projetoLabel = new JLabel();
        funcaoField = new JTextField();
        subFuncaoField = new JTextField();
        programaField = new JTextField();
        projetoField = new JTextField();
        recursoLabel = new JLabel();
        recursoField = new JTextField();
        categoriaField = new JTextField();
        grupoField = new JTextField();
        modalidadeField = new JTextField();
        elementoField = new JTextField();
        despesaField = new JTextField();
        unidadeField = new JTextField();
        codigoFichaLabel = new JLabel();
        topSeparator = new JSeparator();
        bottomSeparator = new JSeparator();
        scrollDespesa = new JScrollPane();
        tableDespesa = new JTable();
        posicaoContabilidadeLabel = new JLabel();
        posicaoComprasLabel = new JLabel();
        scrollCompras = new JScrollPane();
        tableCompras = new JTable();
        posicaoRcmsLabel = new JLabel();
        scrollRcms = new JScrollPane();
        tableRcms = new JTable();
        fecharButton = new JButton();

        // BorderLayout lets the title strip keep its fixed 23-pixel preferred height in NORTH
        // while centerPanel takes the remaining space.
        setLayout(new BorderLayout());

        northPanel.setBackground(new Color(255, 255, 255));
        northPanel.setPreferredSize(new Dimension(100, 23));
        tituloLabel.setFont(new Font("Dialog", 1, 11));
        tituloLabel.setForeground(new Color(0, 102, 153));
        tituloLabel.setText("Consulta de Ficha de Despesa Orçamentaria");

        headerSeparator.setBackground(new Color(238, 238, 238));
        headerSeparator.setForeground(new Color(0, 102, 0));
        GroupLayout northPanelLayout = new GroupLayout(northPanel);
        northPanel.setLayout(northPanelLayout);
        northPanelLayout.setHorizontalGroup(northPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerSeparator, GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE)
            .add(northPanelLayout.createSequentialGroup().addContainerGap().add(tituloLabel).addContainerGap(301, Short.MAX_VALUE))
        );
        northPanelLayout.setVerticalGroup(northPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, northPanelLayout.createSequentialGroup().add(tituloLabel).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(headerSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        add(northPanel, BorderLayout.NORTH);

        centerPanel.setBackground(new Color(255, 255, 255));
        exibirButton.setBackground(new Color(204, 204, 204));
        exibirButton.setFont(new Font("Dialog", 0, 11));
        // Gives Exibir a keyboard mnemonic, so the look and feel's mnemonic modifier plus F
        // activates it like a click.
        exibirButton.setMnemonic('F');
        exibirButton.setText("Exibir");
        exibirButton.setMaximumSize(new Dimension(90, 25));
        exibirButton.setMinimumSize(new Dimension(90, 25));
        exibirButton.setPreferredSize(new Dimension(110, 25));
        exibirButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onExibirClick(evt);
            }
        });

        codigoFichaField.setFont(new Font("Dialog", 0, 11));
        // Forwards both pressed and released events, and each handler runs its own Enter test.
        codigoFichaField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                onKeyReleased(evt);
            }
        });

        unidadeLabel.setFont(new Font("Dialog", 0, 11));
        unidadeLabel.setText("Unidade:");
        categoriaLabel.setFont(new Font("Dialog", 0, 11));
        categoriaLabel.setText("Categoria:");
        grupoLabel.setFont(new Font("Dialog", 0, 11));
        grupoLabel.setText("Grupo:");
        modalidadeLabel.setFont(new Font("Dialog", 0, 11));
        modalidadeLabel.setText("Modalidade:");
        elementoLabel.setFont(new Font("Dialog", 0, 11));
        elementoLabel.setText("Elemento:");
        itemDespesaLabel.setFont(new Font("Dialog", 0, 11));
        itemDespesaLabel.setText("Item despesa:");
        camposPanel.setOpaque(false);
        funcaoLabel.setFont(new Font("Dialog", 0, 11));
        funcaoLabel.setText("Função:");
        subFuncaoLabel.setFont(new Font("Dialog", 0, 11));
        subFuncaoLabel.setText("Sub-função:");
        programaLabel.setFont(new Font("Dialog", 0, 11));
        programaLabel.setText("Programa:");
        projetoLabel.setFont(new Font("Dialog", 0, 11));
        projetoLabel.setText("Proj. atividade:");
        // Output fields are not editable; codigoFichaField is the only text input on the panel.
        funcaoField.setEditable(false);
        funcaoField.setFont(new Font("Dialog", 0, 11));
        subFuncaoField.setEditable(false);
        subFuncaoField.setFont(new Font("Dialog", 0, 11));
        programaField.setEditable(false);
        programaField.setFont(new Font("Dialog", 0, 11));
        projetoField.setEditable(false);
        projetoField.setFont(new Font("Dialog", 0, 11));
        recursoLabel.setFont(new Font("Dialog", 0, 11));
        recursoLabel.setText("Resurso:");
        recursoField.setEditable(false);
        recursoField.setFont(new Font("Dialog", 0, 11));
        // Places the function, subfunction, program, project and resource pairs in their own
        // panel, which the center layout puts to the right of the expense classification fields.
        GroupLayout camposPanelLayout = new GroupLayout(camposPanel);
        camposPanel.setLayout(camposPanelLayout);
        camposPanelLayout.setHorizontalGroup(camposPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(camposPanelLayout.createSequentialGroup().add(camposPanelLayout.createParallelGroup(GroupLayout.LEADING).add(funcaoLabel).add(subFuncaoLabel).add(programaLabel).add(projetoLabel).add(recursoLabel)).add(6, 6, 6).add(camposPanelLayout.createParallelGroup(GroupLayout.TRAILING).add(recursoField, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE).add(programaField, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE).add(projetoField, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE).add(subFuncaoField, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE).add(GroupLayout.LEADING, funcaoField, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)))
        );
        camposPanelLayout.setVerticalGroup(camposPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(camposPanelLayout.createSequentialGroup().add(camposPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(funcaoLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(funcaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(camposPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(subFuncaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(subFuncaoLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(camposPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(programaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(programaLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(camposPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(projetoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(projetoLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(camposPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(recursoLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(recursoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(6, 6, 6))
        );
        categoriaField.setEditable(false);
        categoriaField.setFont(new Font("Dialog", 0, 11));
        grupoField.setEditable(false);
        grupoField.setFont(new Font("Dialog", 0, 11));
        modalidadeField.setEditable(false);
        modalidadeField.setFont(new Font("Dialog", 0, 11));
        elementoField.setEditable(false);
        elementoField.setFont(new Font("Dialog", 0, 11));
        despesaField.setEditable(false);
        despesaField.setFont(new Font("Dialog", 0, 11));
        unidadeField.setEditable(false);
        unidadeField.setFont(new Font("Dialog", 0, 11));
        codigoFichaLabel.setFont(new Font("Dialog", 0, 11));
        codigoFichaLabel.setText("Código ficha:");
        tableDespesa.setFont(new Font("Dialog", 0, 11));
        // Exactly one row, filled with nulls at first. setValueAt(…, 0, col) in carregarValores
        // relies on this row, and DefaultTableModel throws if row 0 does not exist.
        tableDespesa.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null, null, null, null, null}
            },
            new String [] {
                "Orçada", "Suplementação", "Especial", "Reservado", "Anulado", "Saldo dotação", "Empenhado", "Processado", "Pago", "Saldo"
            }
        ) {
            // Declares every column as String. The array is indexed directly by getColumnClass, so
            // its length must match the ten headers.
            Class[] types = new Class [] {
                String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class
            };
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        scrollDespesa.setViewportView(tableDespesa);
        posicaoContabilidadeLabel.setFont(new Font("Dialog", 0, 11));
        posicaoContabilidadeLabel.setText("Posição da ficha na contabilidade:");
        posicaoComprasLabel.setFont(new Font("Dialog", 0, 11));
        posicaoComprasLabel.setText("Posição da ficha no compras:");
        tableCompras.setFont(new Font("Dialog", 0, 11));
        // Four columns, matching indices 0 to 3 that carregarValores writes for Compras; the RCMS
        // model below follows the same pattern.
        tableCompras.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null}
            },
            new String [] {
                "Compras em aberto", "Valor empenhado", "Saldo dotação", "Saldo"
            }
        ) {
            Class[] types = new Class [] {
                String.class, String.class, String.class, String.class
            };
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        scrollCompras.setViewportView(tableCompras);
        posicaoRcmsLabel.setFont(new Font("Dialog", 0, 11));
        posicaoRcmsLabel.setText("Posição da ficha no RCMS:");
        tableRcms.setFont(new Font("Dialog", 0, 11));
        tableRcms.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null}
            },
            new String [] {
                "RCMS em aberto", "Valor empenhado", "Saldo dotação", "Saldo"
            }
        ) {
            Class[] types = new Class [] {
                String.class, String.class, String.class, String.class
            };
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        scrollRcms.setViewportView(tableRcms);
        fecharButton.setBackground(new Color(204, 204, 204));
        fecharButton.setFont(new Font("Dialog", 0, 11));
        fecharButton.setText("F12 - Fechar");
        fecharButton.setMaximumSize(new Dimension(90, 25));
        fecharButton.setMinimumSize(new Dimension(90, 25));
        fecharButton.setPreferredSize(new Dimension(110, 25));
        // Goes through closePanel directly. Swing fires this listener only while the button is
        // enabled, which matches the check in eventoF12.
        fecharButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onFecharClick(evt);
            }
        });
        GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        // Labels keep their natural width, while fields, separators and table scroll panes stretch
        // to Short.MAX_VALUE. In the input row, the gap before fecharButton absorbs extra width
        // and pushes the button to the right edge.
        centerPanelLayout.setHorizontalGroup(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup().addContainerGap().add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(scrollRcms, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE).add(bottomSeparator, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE).add(GroupLayout.TRAILING, topSeparator, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE).add(centerPanelLayout.createSequentialGroup().add(codigoFichaLabel).addPreferredGap(LayoutStyle.RELATED).add(codigoFichaField, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(exibirButton, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 211, Short.MAX_VALUE).add(fecharButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(centerPanelLayout.createSequentialGroup().add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(categoriaLabel).add(grupoLabel).add(modalidadeLabel).add(elementoLabel).add(itemDespesaLabel).add(unidadeLabel)).addPreferredGap(LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(unidadeField, GroupLayout.DEFAULT_SIZE, 462, Short.MAX_VALUE).add(centerPanelLayout.createSequentialGroup().add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(despesaField, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE).add(elementoField, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE).add(modalidadeField, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE).add(grupoField, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE).add(GroupLayout.TRAILING, categoriaField, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)).add(6, 6, 6).add(camposPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))).add(posicaoContabilidadeLabel).add(scrollDespesa, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE).add(posicaoComprasLabel).add(scrollCompras, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE).add(posicaoRcmsLabel)).addContainerGap())
        );
        // Each table scroll pane is fixed at 39 pixels high, because minimum, preferred and
        // maximum are all pinned by PREFERRED_SIZE with 39. The final container gap of at least 41
        // takes any spare height at the bottom.
        centerPanelLayout.setVerticalGroup(centerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(centerPanelLayout.createSequentialGroup().addContainerGap().add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(codigoFichaLabel).add(fecharButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(codigoFichaField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(exibirButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(topSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(unidadeLabel).add(unidadeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(centerPanelLayout.createSequentialGroup().add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(categoriaLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(categoriaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(grupoLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(grupoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(modalidadeLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(modalidadeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(elementoLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(elementoField, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(centerPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(itemDespesaLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(despesaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).add(camposPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(bottomSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(posicaoContabilidadeLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(scrollDespesa, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(posicaoComprasLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(scrollCompras, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(posicaoRcmsLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(scrollRcms, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE).addContainerGap(41, Short.MAX_VALUE))
        );
        add(centerPanel, BorderLayout.CENTER);

    }

	/**
	 * KeyEvent.VK_ENTER has the same value as the '\n' character that Enter produces, so comparing
	 * getKeyChar against it detects Enter.
	 */
	private void onKeyPressed(KeyEvent evt) {
		if (evt.getKeyChar() == KeyEvent.VK_ENTER) pesquisarFicha();
	}

	/**
	 * Repeats the Enter test when the key is released.
	 */
	private void onKeyReleased(KeyEvent evt) {
		if (evt.getKeyChar() == KeyEvent.VK_ENTER) pesquisarFicha();
	}

	/**
	 * Runs the same lookup as pressing Enter in the ficha field.
	 */
	private void onExibirClick(ActionEvent evt) {
		pesquisarFicha();
	}

	/**
	 * Removes the panel and notifies the callback through closePanel.
	 */
	private void onFecharClick(ActionEvent evt) {
		closePanel();
	}

    private JButton exibirButton;
    private JButton fecharButton;
    private JLabel subFuncaoLabel;
    private JLabel programaLabel;
    private JLabel projetoLabel;
    private JLabel codigoFichaLabel;
    private JLabel posicaoContabilidadeLabel;
    private JLabel posicaoComprasLabel;
    private JLabel posicaoRcmsLabel;
    private JLabel recursoLabel;
    private JLabel unidadeLabel;
    private JLabel categoriaLabel;
    private JLabel grupoLabel;
    private JLabel modalidadeLabel;
    private JLabel elementoLabel;
    private JLabel itemDespesaLabel;
    private JLabel funcaoLabel;
    private JLabel tituloLabel;
    private JPanel camposPanel;
    private JScrollPane scrollDespesa;
    private JScrollPane scrollCompras;
    private JScrollPane scrollRcms;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JSeparator headerSeparator;
    private JPanel centerPanel;
    private JPanel northPanel;
    /**
     * Each of the three tables holds one row that carregarValores writes or blanks.
     */
    private JTable tableDespesa;
    private JTable tableCompras;
    private JTable tableRcms;
    /**
     * The panel's only editable input; pesquisarFicha reads and converts its text.
     */
    private JTextField codigoFichaField;
    /**
     * Classification outputs that pesquisarFicha fills from the CATEGORIA to UNIDADE columns of
     * its query, or blanks when no row matches.
     */
    private JTextField categoriaField;
    private JTextField elementoField;
    private JTextField funcaoField;
    private JTextField grupoField;
    private JTextField despesaField;
    private JTextField modalidadeField;
    private JTextField programaField;
    private JTextField projetoField;
    private JTextField recursoField;
    private JTextField subFuncaoField;
    private JTextField unidadeField;

}
