/*
 * Shared static helpers for the accounting, purchasing, stock and asset modules. Most methods
 * build one SQL string from their arguments, run it on a JDBC Connection or through an Acesso
 * wrapper, and return a single aggregate, a flag or a small array. Budget checks are made by
 * combining these pieces: the dotação from getDotacao is set against reservas, open RCMS, open
 * compras and empenhos, and the result comes back as a two-element array of available and
 * committed amounts. Acesso overloads are mostly deprecated and forward to the Connection forms
 * through getConexao(). The lookup and cadastro helpers open Swing dialogs and read the user's
 * choice back through callbacks. A few methods write to the database: encerramentoMensalContabil,
 * gerarEmpenhoExtra and registrarRotinaUsuario.
 */
package comum;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyListModel;
import componente.Util;
import comum.cadastro.ContratoCad;
import comum.cadastro.ConvenioCad;
import comum.cadastro.FornecedorCad;
import comum.cadastro.ProgramaCad;
import comum.cadastro.ProjetoCad;
import comum.cadastro.UnidadeExecutoraCad;
import eddydata.modelo.janela.DlgLista;
import java.awt.Dimension;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JDialog;

/**
 * <B>Title:</B> Eddy<BR> <B>Description:</B> metodos que iram atender QUERYS e
 * operacoes comuns a todo o Codigo do Eddy<BR>
 */
public class Funcao
{
	/**
	 * Maps a one-letter accounting system code to its label. The comparison is case-sensitive, so
	 * null, lower-case letters and any letter other than C, F, O or P all give DESCONHECIDO.
	 */
	public static String getDescricaoSistema(String sistema)
	{
		if(sistema == null)
			return "DESCONHECIDO";
		if(sistema.equals("C"))
			return "COMPENSACAO";
		if(sistema.equals("F"))
			return "FINANCEIRO";
		if(sistema.equals("O"))
			return "ORCAMENTARIO";
		if(sistema.equals("P"))
			return "PATRIMONIAL";
		return"DESCONHECIDO";
	}

	/**
	 * Returns {available, committed} for a ficha as of the empenho date. Index 0 is the dotação,
	 * which is VL_ORCADA plus credits dated up to and including that day. Index 1 adds three
	 * amounts: active reservas up to the day, open RCMS up to the day (which already include open
	 * compras), and empenhos up to the day. Because a single converted date feeds every sub-query,
	 * all four figures share one cut-off.
	 */
	public static double[] getOrcadaDespesaRcms(Acesso conn, String org, int exercicio, int ficha, String dataEmpenho){
		double[] result = new double[2];

		// getDotacao and getReserva concatenate this value as it is, so Util.parseSqlDate must
		// return a complete SQL date literal. The getVlRcmsAberto and getVlEmpenhado paths run it
		// through literalData, which accepts either a quoted or an unquoted value.
		String data = Util.parseSqlDate(dataEmpenho);

		result[0] = getDotacao(conn,org,exercicio,ficha,data);

		// With inclusive set to true, a reserva dated on the empenho day itself counts as
		// committed.
		double reserva = getReserva(conn, org, exercicio, ficha, data, true);
		double vlRcmsAberto = getVlRcmsAberto(conn, org, exercicio, ficha, data);
		double vlEmpenhado = getVlEmpenhado(conn, org, exercicio, ficha, data);

		// Worked example: dotação 10000, reserva 1500, open RCMS 2000 and empenhado 4000 give
		// {10000, 7500}, leaving 2500 free.
		result[1] = reserva + vlRcmsAberto + vlEmpenhado;
		return result;
	}


	/**
	 * Sums VALOR over the EMO rows and their EOA rows (EOA is the annulment type that
	 * getTipoDespesaAnula pairs with EMO) for one ficha, exercise and organ, with no date limit.
	 * SUM over no rows is SQL NULL, and ResultSet.getDouble returns 0 for NULL, so a ficha with no
	 * empenhos yields 0.0.
	 */
	public static double getVlEmpenhado(Connection conn, String orgao, int exercicio, int ficha) {

		String query = "select sum(VALOR) from CONTABIL_EMPENHO where ID_FICHA = " + ficha + " and ID_EXERCICIO = " + exercicio
				+ " and ID_ORGAO = " + Util.quotarStr(orgao) + " and TIPO_DESPESA in ('EMO', 'EOA')";
		try {
			// The Statement is created inline and reached again later only through
			// rs.getStatement(), which is how it gets closed.
			ResultSet rs = conn.createStatement().executeQuery(query);
			// An aggregate without GROUP BY returns exactly one row, so the return value of next()
			// is not checked.
			rs.next();
			double result = rs.getDouble(1);
			// Closing the Statement also closes its ResultSet, so the value is copied into result
			// first.
			rs.getStatement().close();
			return result;
		}
		catch (SQLException e) {
			// SQLException is wrapped in an unchecked exception, so callers of these query helpers
			// need no throws clause.
			throw new RuntimeException(e);
		}
	}

	@Deprecated
	public static double getVlEmpenhado(Acesso conn, String orgao, int exercicio, int ficha) {
		return getVlEmpenhado(conn.getConexao(), orgao, exercicio, ficha);
	}

	@Deprecated
	public static double getVlEmpenhado(Acesso conn, String orgao, int exercicio, int ficha,int mes) {
		return getVlEmpenhado(conn.getConexao(), orgao, exercicio, ficha,mes);
	}

	@Deprecated
	public static double getVlEmpenhado(Acesso conn, String orgao, int exercicio, int ficha, String data) {
		return getVlEmpenhado(conn.getConexao(), orgao, exercicio, ficha, data);
	}

	/**
	 * Turns a date argument into exactly one SQL literal. Null, or the text "null" in any case
	 * with surrounding spaces trimmed, becomes the bare SQL keyword null. A value already wrapped
	 * in single quotes is unwrapped and its doubled quotes collapsed, and then Util.quotarStr
	 * quotes it again. This lets callers pass a raw date string or an already-quoted literal
	 * without producing nested quotes.
	 */
	private static String literalData(String data) {
		// When the keyword null is produced, callers build a comparison such as DATA <= null. In
		// SQL that comparison is never true, so the dated sums that use it return 0.
		if (data == null || data.trim().equalsIgnoreCase("null"))
			return "null";
		String valor = data.trim();
		// The length check protects a lone quote character: it both starts and ends with a quote,
		// and substring(1, 0) on it would throw.
		if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'"))
			valor = valor.substring(1, valor.length() - 1).replace("''", "'");
		return Util.quotarStr(valor);
	}

	/**
	 * Same net EMO plus EOA sum as the four-argument version, restricted to rows dated on or
	 * before data. data may arrive quoted or unquoted because literalData normalises it.
	 */
	public static double getVlEmpenhado(Connection conn, String orgao, int exercicio, int ficha, String data) {
		try {
			String query = "select sum(VALOR) from CONTABIL_EMPENHO where ID_FICHA = " + ficha + " and ID_EXERCICIO = " + exercicio
					+ " and ID_ORGAO = " + Util.quotarStr(orgao) + " and TIPO_DESPESA in ('EMO', 'EOA') and DATA <= " + literalData(data);
			ResultSet rs = conn.createStatement().executeQuery(query);
			rs.next();
			double result = rs.getDouble(1);
			rs.getStatement().close();
			return result;
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Restricts the sum to empenhos whose DATA falls in calendar month mes (1 to 12). The year is
	 * not tested separately; ID_EXERCICIO is what selects the year.
	 */
	public static double getVlEmpenhado(Connection conn, String orgao, int exercicio, int ficha, int mes) {
			try {
				String query = "select sum(VALOR) from CONTABIL_EMPENHO where ID_FICHA = " + ficha + " and ID_EXERCICIO = " + exercicio
						+ " and ID_ORGAO = " + Util.quotarStr(orgao) + " and TIPO_DESPESA in ('EMO', 'EOA') and extract(month from DATA) = " + mes;
				ResultSet rs = conn.createStatement().executeQuery(query);
				rs.next();
				double result = rs.getDouble(1);
				rs.getStatement().close();
				return result;
			}
			catch (SQLException e) {
				throw new RuntimeException(e);
			}
	}

	// Retorna o valor empenhado em uma ficha nos meses anteriores ao mes informado
	public static double getVlEmpenhadoAteMes(Connection conn, String orgao, int exercicio, int ficha,int mes) {
			try {
				// The strict < means mes=4 covers January through March. mes=1 matches no rows and
				// gives 0.0.
				String query = "select sum(VALOR) from CONTABIL_EMPENHO where ID_FICHA = " + ficha + " and ID_EXERCICIO = " + exercicio
						+ " and ID_ORGAO = " + Util.quotarStr(orgao) + " and TIPO_DESPESA in ('EMO', 'EOA') and extract(month from DATA) < " + mes;
				ResultSet rs = conn.createStatement().executeQuery(query);
				rs.next();
				double result = rs.getDouble(1);
				rs.getStatement().close();
				return result;
			}
			catch (SQLException e) {
				throw new RuntimeException(e);
			}
	}

	@Deprecated
	public static double getVlEmpenhadoAteMes(Acesso conn, String orgao, int exercicio, int ficha,int mes) {
		// Forwards to the Connection form of the sum over earlier months.
		return getVlEmpenhadoAteMes(conn.getConexao(),orgao,exercicio,ficha,mes);
	}

	@Deprecated
	public static double getVlRcmsAberto(Acesso conn, String orgao, int exercicio, int ficha) {
		// Forwards to the undated Connection overload. Unlike the month and date overloads, that
		// one does not add open compras.
		return getVlRcmsAberto(conn.getConexao(), orgao, exercicio, ficha);
	}

	/**
	 * Retorna verdadeiro caso o código informado referencie a uma despesa de serviço
	 *
	 * @param codigo O código completo para analise.
	 */
	public static boolean isCodigoDespesaServico(String codigo) {
		// Only the characters at indexes 4 and 5 of the expense code are inspected. For "33903900"
		// they are "39", which is not in the excluded set, so the result is true. Null returns
		// false. A code shorter than six characters makes substring throw
		// StringIndexOutOfBoundsException.
		if(codigo == null) return false;
		String subcodigo = codigo.substring(4,6);
		return (!subcodigo.equals("30")
				&& !subcodigo.equals("32")
				&& !subcodigo.equals("52")
				&& !subcodigo.equals("31"));
	}

	/**
	 * Retorna verdadeiro caso o código informado referencie a uma despesa de obra
	 *
	 * @param codigo O código completo para analise.
	 */
	public static boolean isCodigoDespesaObra(String codigo) {
		if(codigo == null) return false;
		// Only the first six characters count: a code starting with 449051 is an obra, and
		// anything else, including null, is not. A code shorter than six characters throws
		// StringIndexOutOfBoundsException.
		String subcodigo = codigo.substring(0,6);
		return (subcodigo.equals("449051"));
	}

	/**
	 * Sums the winning supplier items (VENCEDOR = 'S') of non-excluded RCMS of the ficha. An RCMS
	 * counts only if its item has no ID_COMPRA and no COMPRA row points at the RCMS, which leaves
	 * requisitions not yet turned into a purchase. This undated form does not add
	 * getVlCompraAberto, unlike the month and date forms.
	 */
	public static double getVlRcmsAberto(Connection conn, String orgao, int exercicio, int ficha) {
		try {
			String query = "select SUM(RFI.VALOR) from RCMS R\n"
				+ "left join RCMS_FORNECE_ITEM RFI on RFI.ID_RCMS = R.ID_RCMS and RFI.ID_EXERCICIO = R.ID_EXERCICIO and RFI.ID_ORGAO = R.ID_ORGAO\n"
				+ "where RFI.VENCEDOR = 'S' and RFI.ID_COMPRA is NULL and R.ID_FICHA = " + ficha + " and R.ID_EXERCICIO = " + exercicio
				+ " and R.ID_ORGAO = " + Util.quotarStr(orgao) + " and R.EXCLUIDA = 'N' and "
				+ "(select count(*) from COMPRA C where C.ID_RCMS = R.ID_RCMS "
				+ "and C.ID_EXERCICIO = R.ID_EXERCICIO and C.ID_ORGAO = R.ID_ORGAO) = 0";
			System.out.println(query);
			ResultSet rs = conn.createStatement().executeQuery(query);
			rs.next();
			double result = rs.getDouble(1);
			rs.getStatement().close();
			return result;
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Deprecated
	public static double getVlRcmsAberto(Acesso conn, String orgao, int exercicio, int ficha, int mes) {
		return getVlRcmsAberto(conn.getConexao(), orgao, exercicio, ficha, mes);
	}

	/**
	 * Same RCMS filter restricted to RCMS dated in month mes, with the open compras of that month
	 * added on top. The two filters complement each other: an RCMS leaves this sum once a compra
	 * exists for it, and the compra counts through getVlCompraAberto until it is empenhada.
	 */
	public static double getVlRcmsAberto(Connection conn, String orgao, int exercicio, int ficha, int mes) {
		try {
			String query = "select SUM(RFI.VALOR) from RCMS R\n"
				+ "left join RCMS_FORNECE_ITEM RFI on RFI.ID_RCMS = R.ID_RCMS and RFI.ID_EXERCICIO = R.ID_EXERCICIO and RFI.ID_ORGAO = R.ID_ORGAO\n"
				+ "where RFI.VENCEDOR = 'S' and RFI.ID_COMPRA is NULL and R.ID_FICHA = " + ficha + " and R.ID_EXERCICIO = " + exercicio
				+ " and R.ID_ORGAO = " + Util.quotarStr(orgao) + " and R.EXCLUIDA = 'N' and "
				+ "extract(month from R.DATA) = " + mes
				+ " and (select count(*) from COMPRA C where C.ID_RCMS = R.ID_RCMS "
				+ "and C.ID_EXERCICIO = R.ID_EXERCICIO and C.ID_ORGAO = R.ID_ORGAO) = 0";
			ResultSet rs = conn.createStatement().executeQuery(query);
			rs.next();
			// Foi adicionado o valor de compras em aberto para que seja somado
			// o valor do RCMS incluindo o valor de uma compra sem rcms
			double result = rs.getDouble(1) + getVlCompraAberto(conn, orgao, exercicio, ficha, mes);
			rs.getStatement().close();
			return result;
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Deprecated
	public static double getVlRcmsAberto(Acesso conn, String orgao, int exercicio, int ficha, String data) {
		return getVlRcmsAberto(conn.getConexao(), orgao, exercicio, ficha, data);
	}

	/**
	 * Date cut-off version: RCMS dated on or before data, plus open compras dated on or before
	 * data. Both queries normalise data through literalData.
	 */
	public static double getVlRcmsAberto(Connection conn, String orgao, int exercicio, int ficha, String data) {
		try {
			String query = "select SUM(RFI.VALOR) from RCMS R\n"
				+ "left join RCMS_FORNECE_ITEM RFI on RFI.ID_RCMS = R.ID_RCMS and RFI.ID_EXERCICIO = R.ID_EXERCICIO and RFI.ID_ORGAO = R.ID_ORGAO\n"
				+ "where RFI.VENCEDOR = 'S' and RFI.ID_COMPRA is NULL and R.ID_FICHA = " + ficha + " and R.ID_EXERCICIO = " + exercicio
				+ " and R.ID_ORGAO = " + Util.quotarStr(orgao) + " and R.EXCLUIDA = 'N' and "
				+ "R.DATA <= " + literalData(data)
				+ " and (select count(*) from COMPRA C where C.ID_RCMS = R.ID_RCMS "
				+ "and C.ID_EXERCICIO = R.ID_EXERCICIO and C.ID_ORGAO = R.ID_ORGAO) = 0";
			ResultSet rs = conn.createStatement().executeQuery(query);
			rs.next();
			// Foi adicionado o valor de compras em aberto para que seja somado
			// o valor do RCMS incluindo o valor de uma compra sem rcms
			double result = rs.getDouble(1) + getVlCompraAberto(conn, orgao, exercicio, ficha, data);
			rs.getStatement().close();
			return result;
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Value of every non-excluded compra of the ficha with a positive ID_COMPRA, whether or not it
	 * is empenhada: item total minus discounts plus IPI. It runs through EddyDataSource.Query, so
	 * there is no SQLException handling here.
	 */
	public static double getVlCompra(Acesso conn, String orgao, int exercicio, int ficha) {
		EddyDataSource.Query q = conn.newQuery("select (sum(IC.VALOR) - sum(coalesce(C.VL_DESCONTO, 0.00)) + sum(coalesce(C.VL_IPI, 0.00))) as VL from COMPRA C\n"
			+ "left join COMPRA_ITEM IC on IC.ID_COMPRA = C.ID_COMPRA and IC.ID_EXERCICIO = C.ID_EXERCICIO and IC.ID_ORGAO = C.ID_ORGAO\n"
			+ "where C.ID_FICHA = " + ficha + " and C.ID_EXERCICIO = " + exercicio + " and "
			+ "C.ID_ORGAO = " + Util.quotarStr(orgao) + " and C.EXCLUIDA = 'N' and C.ID_COMPRA > 0");
		// An aggregate query always returns a row, so next() is called without checking its
		// result.
		q.next();
		return q.getDouble(1);
	}

	/**
	 * A compra is open when it is not excluded, has ID_COMPRA > 0 and has no CONTABIL_EMPENHO row
	 * yet. Its value is item total minus discount plus IPI, and coalesce makes a missing discount
	 * or IPI count as 0. A single-item compra worth 1000 with discount 50 and IPI 20 gives 970.
	 */
	public static double getVlCompraAberto(Connection conn, String orgao, int exercicio, int ficha) {
		String query = "select (sum(IC.VALOR) - sum(coalesce(C.VL_DESCONTO, 0.00)) + sum(coalesce(C.VL_IPI, 0.00))) as VL from COMPRA C\n"
			+ "left join COMPRA_ITEM IC on IC.ID_COMPRA = C.ID_COMPRA and IC.ID_EXERCICIO = C.ID_EXERCICIO and IC.ID_ORGAO = C.ID_ORGAO\n"
			+ "where (select count(*) from CONTABIL_EMPENHO E where E.ID_COMPRA = C.ID_COMPRA and E.ID_EXERCICIO = C.ID_EXERCICIO and E.ID_ORGAO = C.ID_ORGAO) = 0 and C.ID_FICHA = " + ficha + " and C.ID_EXERCICIO = " + exercicio + " and "
			+ "C.ID_ORGAO = " + Util.quotarStr(orgao) + " and C.EXCLUIDA = 'N' and C.ID_COMPRA > 0";
			// The query string is built outside the try block because building it cannot throw
			// SQLException.
			try {
				ResultSet rs = conn.createStatement().executeQuery(query);
				rs.next();
				double result = rs.getDouble(1);
				rs.getStatement().close();
				return result;
			}
			catch (SQLException e) {
				throw new RuntimeException(e);
			}
	}

	/** @deprecated */
	@Deprecated
	public static double getVlCompraAberto(Acesso conn, String orgao, int exercicio, int ficha) {
		// Forwards to the undated Connection form of the open-compras sum.
		return getVlCompraAberto(conn.getConexao(),orgao,exercicio,ficha);
	}

	/** @deprecated */
	@Deprecated
	public static double getVlCompraAberto(Acesso conn, String orgao,int exercicio, int ficha, int mes) {
		// Forwards to the month-filtered Connection form.
		return getVlCompraAberto(conn.getConexao(),orgao,exercicio,ficha,mes);
	}

	/**
	 * Open compras dated in calendar month mes; the year comes from ID_EXERCICIO.
	 */
	public static double getVlCompraAberto(Connection conn, String orgao,int exercicio, int ficha, int mes) {
		try {
			String query = "select (sum(IC.VALOR) - sum(coalesce(C.VL_DESCONTO, 0.00)) + sum(coalesce(C.VL_IPI, 0.00))) as VL from COMPRA C\n"
				+ "left join COMPRA_ITEM IC on IC.ID_COMPRA = C.ID_COMPRA and IC.ID_EXERCICIO = C.ID_EXERCICIO and IC.ID_ORGAO = C.ID_ORGAO\n"
				+ "where (select count(*) from CONTABIL_EMPENHO E where E.ID_COMPRA = C.ID_COMPRA and E.ID_EXERCICIO = C.ID_EXERCICIO and E.ID_ORGAO = C.ID_ORGAO) = 0 and C.ID_FICHA = " + ficha + " and C.ID_EXERCICIO = " + exercicio + " and "
				+ "C.ID_ORGAO = " + Util.quotarStr(orgao) + " and C.EXCLUIDA = 'N' and C.ID_COMPRA > 0 "
				+ "and extract(month from C.DATA) = " + mes;
			ResultSet rs = conn.createStatement().executeQuery(query);
			rs.next();
			double result = rs.getDouble(1);
			rs.getStatement().close();
			return result;
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Open compras dated on or before data. data passes through literalData, so a quoted or an
	 * unquoted value both work.
	 */
	public static double getVlCompraAberto(Connection conn, String orgao,int exercicio, int ficha, String data) {
		try {

			String query = "select (sum(IC.VALOR) - sum(coalesce(C.VL_DESCONTO, 0.00)) + sum(coalesce(C.VL_IPI, 0.00))) as VL from COMPRA C\n"
				+ "left join COMPRA_ITEM IC on IC.ID_COMPRA = C.ID_COMPRA and IC.ID_EXERCICIO = C.ID_EXERCICIO and IC.ID_ORGAO = C.ID_ORGAO\n"
				+ "where (select count(*) from CONTABIL_EMPENHO E where E.ID_COMPRA = C.ID_COMPRA and E.ID_EXERCICIO = C.ID_EXERCICIO and E.ID_ORGAO = C.ID_ORGAO) = 0 and C.ID_FICHA = " + ficha + " and C.ID_EXERCICIO = " + exercicio + " and "
				+ "C.ID_ORGAO = " + Util.quotarStr(orgao) + " and C.EXCLUIDA = 'N' and C.ID_COMPRA > 0 "
				+ "and C.DATA <= " + literalData(data);
			ResultSet rs = conn.createStatement().executeQuery(query);
			rs.next();
			double result = rs.getDouble(1);
			rs.getStatement().close();
			return result;
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	* Método usado para retornar a despesa prevista no mes a partir do RCMS
	* @param conn classe de acesso ao banco
	* @param ficha codigo da ficha
	* @return um vetor com a despesa prevista e o total de RCMS em aberto e empenhado no mes
	*/
	 // Sobrecarga
	public static double[] getPrevisaoDespesaRcms(Acesso conn, String orgao, int exercicio, int ficha, int mes) {
			// Forwards to the Connection overload below.
			return getPrevisaoDespesaRcms(conn.getConexao(), orgao, exercicio, ficha, mes);
	}

	/**
	 * Index 0 is the month's forecast, summed from CONTABIL_PREVISAO_DESPESA for month mes. Index
	 * 1 is what already weighs on that month: the month's open RCMS (including open compras) plus
	 * the empenhos dated in the month. With no forecast row, index 0 is 0.
	 */
	public static double[] getPrevisaoDespesaRcms(Connection conn, String orgao, int exercicio, int ficha, int mes) {
		try {
			double[] results = new double[2];
			//definindo a despesa prevista
			String query = "SELECT SUM(P.VALOR) FROM CONTABIL_PREVISAO_DESPESA P\n"
				+ "WHERE P.ID_FICHA = " + ficha + " AND P.ID_EXERCICIO = " + exercicio + " AND P.ID_ORGAO = " + Util.quotarStr(orgao) + " AND P.MES = " + mes;
			ResultSet rs = conn.createStatement().executeQuery(query);
			rs.next();
			results[0] = rs.getDouble(1);
			rs.getStatement().close();
			// The forecast statement is closed before these nested calls, and each nested call
			// opens and closes its own statement.
			results[1] = getVlRcmsAberto(conn, orgao, exercicio, ficha, mes) + getVlEmpenhado(conn, orgao, exercicio, ficha, mes);
			return results;
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Deprecated
	public static double getAjusteCotaRcms(Acesso conn, String orgao, int exercicio, int ficha, int mes) {
		// Forwards to the Connection overload.
		return getAjusteCotaRcms(conn.getConexao(), orgao, exercicio, ficha, mes);
	}

	/**
	 * Reads the manual cota adjustment for a ficha and month. With no row the adjustment is 0. If
	 * several rows exist, only the first one the database returns is used.
	 */
	public static double getAjusteCotaRcms(Connection conn, String orgao, int exercicio, int ficha, int mes) {
		try {
			String query = "select VALOR from RCMS_AJUSTE_COTA where ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + exercicio
				+ " and ID_FICHA = " + ficha + " and MES = " + mes;
			ResultSet rs = conn.createStatement().executeQuery(query);
			double v = 0;
			// Unlike the SUM queries, a plain SELECT may return no row, so next() is checked here.
			if (rs.next()) {
				v = rs.getDouble(1);
			}
			rs.getStatement().close();
			return v;
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns {cota for the month, amount spent against it}. With usarNovaCota false, the cota is
	 * the stored value from CONTABIL_COTA_MENSAL and the spend is the month's open RCMS plus
	 * empenhos. With usarNovaCota true, the cota is recomputed by spreading what remains of the
	 * annual cota over the months left, and the spend is the month's winning RCMS items outside
	 * the listed expense codes.
	 */
	public static double[] getCotaRcms(Connection conn, String orgao, int exercicio, int ficha, int mes, boolean usarNovaCota) {
		try {
			double[] ret = new double[2];

			if(!usarNovaCota){
				//definindo a cota prevista

				String query = "SELECT SUM(P.VALOR) FROM CONTABIL_COTA_MENSAL P\n"
					+ "WHERE P.ID_FICHA = " + ficha + " AND P.ID_EXERCICIO = " + exercicio + " AND P.ID_ORGAO = " + Util.quotarStr(orgao) + " AND P.MES = " + mes;
				// SUM over the stored monthly cota rows; a month with no row gives 0 through
				// getDouble.
				ResultSet rs = conn.createStatement().executeQuery(query);
				rs.next();
				ret[0] = rs.getDouble(1);
				rs.getStatement().close();

				// Open RCMS of the month already include the month's open compras; the month's
				// empenhos are added next.
				double vlRcmsAberto = getVlRcmsAberto(conn, orgao, exercicio, ficha, mes);

				vlRcmsAberto += getVlEmpenhado(conn, orgao, exercicio, ficha, mes);

				int ano = exercicio;
				if (mes + 1 > 12) {
					mes = 1;
					ano = ano + 1;
				}

				String dataLimite = "'"+ano+"-"+mes+"-"+"01'";

				// At this point vlRcmsAberto holds the RCMS figure plus the empenhos, so ret[1] is
				// the full spend for the month.
				ret[1] = vlRcmsAberto;
			}else{
				/*
				 * Novo calculo: meses restantes = 13 - mes_atual
				 * cota mensal = (ficha.getVlCota() + getCredito() - reservaNaoEmpenhada - vlEmpenhadoAnterior) / meses restantes;
				 *
				 */
				int mesesRestantes = 13 - mes;
				// mesesRestantes, computed just above, includes the current month: mes=1 gives 12
				// and mes=12 gives 1, so for mes in 1 to 12 the division below is never by zero.
				String queryCota = "select VL_COTA from CONTABIL_FICHA_DESPESA where ID_FICHA = " + ficha
				+ " and ID_EXERCICIO = " + exercicio + " and ID_ORGAO = " + Util.quotarStr(orgao);
				ResultSet rs = conn.createStatement().executeQuery(queryCota);
				// A ficha with no CONTABIL_FICHA_DESPESA row is treated as having cota 0.
				double vlCota = rs.next() ? rs.getDouble(1) : 0;
				rs.getStatement().close();

				// Only reservas flagged DEDUZ_COTA = 'S' reduce the cota to be distributed, with
				// no date or ATIVO filter.
				double reserva = getReservaDeduzCota(conn, orgao, exercicio, ficha);
				// Prior spend is taken from winning RCMS items, not from empenhos, and leaves out
				// the sub-elements whose ID_DESPESA is in the NOT IN list. The inner join to
				// CONTABIL_DESPESA also drops RCMS whose sub-element has no expense row.
				String queryEmpenhoAnterior = "select sum(I.VALOR) from CONTABIL_FICHA_DESPESA F\n"
						+ "left join RCMS R on F.ID_FICHA = R.ID_FICHA and F.ID_EXERCICIO = R.ID_EXERCICIO and F.ID_ORGAO = R.ID_ORGAO\n"
						+ "left join RCMS_FORNECE_ITEM I on I.ID_RCMS = R.ID_RCMS and I.ID_EXERCICIO = R.ID_EXERCICIO and I.ID_ORGAO = R.ID_ORGAO\n"
						+ "inner join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = R.ID_SUBELEMENTO\n"
						+ "where F.ID_FICHA = "
						+ ficha
						+ " and F.ID_EXERCICIO = " + exercicio
						+ " and I.VENCEDOR = 'S'  and F.ID_ORGAO = " + Util.quotarStr(orgao) + " and R.EXCLUIDA = 'N'"
						+ " and SE.ID_DESPESA not in "
						+ "('33903001', '33903607', '33903615', '33903910', '33903911', "
						+ "'33903941', '33903943', '33903944', '33903947', '33903953', "
						+ "'33903958', '33903969', '33903972', '33903981', '33903990')";

				// The < mes condition keeps only earlier months; for mes=1 nothing matches and the
				// prior spend is 0.
				queryEmpenhoAnterior = queryEmpenhoAnterior + " and extract(month from DATA) < " + mes;

				rs = conn.createStatement().executeQuery(queryEmpenhoAnterior);
				double vlEmpenhadoAnterior = rs.next() ? rs.getDouble(1) : 0;
				rs.getStatement().close();

				// Credits are counted up to and including month mes, so a credit entered this
				// month raises this month's share. Worked example for mes=4: cota 12000 plus
				// credits 600, minus reserva 300 and earlier spend 3300, leaves 9000 for 9 months,
				// which is 1000 a month plus any adjustment from getAjusteCotaRcms.
				double vlCredito = getSaldoCredito(conn, orgao, exercicio, ficha, mes);
				/*
				 * Explicando o "ret[0] = (vlCota + vlCredito - reserva - vlEmpenhadoAnterior)/mesesRestantes + ajuste":
				 * - Devemos subtrair a reserva do total como mostrado acima
				 * - Devemos diminuir o valor das despesas de todos os meses antes do mes atual para n haver prejuizo, já que tem q gastar em tudo!
				 * - Depois de retirar a reserva e as despesas m deve-se dividir o total em meses
				 * - Com tudo isso agora somamos o ajuste
				 */
				ret[0] = (vlCota + vlCredito - reserva - vlEmpenhadoAnterior)/mesesRestantes + getAjusteCotaRcms(conn, orgao, exercicio, ficha, mes);

				//definindo o total de despesas para este mes
				queryEmpenhoAnterior = "select sum(I.VALOR) from CONTABIL_FICHA_DESPESA F\n"
						+ "left join RCMS R on F.ID_FICHA = R.ID_FICHA and F.ID_EXERCICIO = R.ID_EXERCICIO and F.ID_ORGAO = R.ID_ORGAO\n"
						+ "left join RCMS_FORNECE_ITEM I on I.ID_RCMS = R.ID_RCMS and I.ID_EXERCICIO = R.ID_EXERCICIO and I.ID_ORGAO = R.ID_ORGAO\n"
						+ "inner join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = R.ID_SUBELEMENTO\n"
						+ "where F.ID_FICHA = "
						+ ficha
						+ " and F.ID_EXERCICIO = " + exercicio
						+ " and I.VENCEDOR = 'S'  and F.ID_ORGAO = " + Util.quotarStr(orgao) + " and R.EXCLUIDA = 'N'"
						 + " and SE.ID_DESPESA not in "
						 + "('33903001', '33903607', '33903615', '33903910', '33903911', "
						 + "'33903941', '33903943', '33903944', '33903947', '33903953', "
						 + "'33903958', '33903969', '33903972', '33903981', '33903990')";

				// Same query text with = mes gives the current month's spend for ret[1]. Because
				// the base string is written out twice above, the expense-code list and the joins
				// must be edited in both places.
				queryEmpenhoAnterior = queryEmpenhoAnterior + " and extract(month from DATA) = " + mes;
				rs = conn.createStatement().executeQuery(queryEmpenhoAnterior);
				rs.next();
				ret[1] = rs.getDouble(1);
				rs.getStatement().close();
				}

			return ret;

		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}



    /**
     * Returns the name of the group whose ID_REAL equals id_grupo and which is linked to the given
     * almoxarifado, or null when there is no such link. The match is on G.ID_REAL, not on
     * G.ID_GRUPO.
     */
    public static String buscarNomeGrupo(Acesso acesso, int id_estoque, int id_grupo) {
        EddyDataSource.Query query = acesso.newQuery("SELECT G.NOME FROM ESTOQUE_GRUPO G\n" +
                                "INNER JOIN ESTOQUE_GRUPO_ALMOXARIFADO A ON A.ID_GRUPO = G.ID_GRUPO\n" +
                                "WHERE A.ID_ESTOQUE = " +id_estoque + " AND G.ID_REAL = "+id_grupo);
        if(query.next()){
            return query.getCurrentRow().getString(1);
        }
        return null;
    }
    
    /**
     * Resolves a typed prefix to one stock group of the almoxarifado. Zero matches return null.
     * Exactly one match is returned directly as {ID_GRUPO, NOME} without showing a dialog. Several
     * matches open a DlgLista so the user picks one. filtro, when given, is appended verbatim
     * after AND, so it must be a complete condition over the aliases G or A.
     */
    public static String[] buscarEstoqueGrupo(Acesso acesso, String prefixo, int id_estoque, String tituloJanela, String filtro) {
        String tabela;
        tabela = 
                "SELECT G.ID_GRUPO, G.NOME FROM ESTOQUE_GRUPO G\n" +
                "INNER JOIN ESTOQUE_GRUPO_ALMOXARIFADO A ON A.ID_GRUPO = G.ID_GRUPO\n" +
                "WHERE A.ID_ESTOQUE = " +id_estoque + " AND G.NOME LIKE "+Util.quotarStr(prefixo+'%');
        if ((filtro != null) && (filtro.length() != 0)){
            tabela += " AND "+filtro;
        }
        
        // ORDER BY fixes the row order, so an index chosen in the list maps straight back to the
        // same position in resultados.
        String sql = tabela+" ORDER BY G.NOME";
        System.out.println(sql);

        final Vector<Object[]> resultados = new Vector<Object[]>();
        // getMatrizPura fills the vector with one Object[] per row, its columns in SELECT order:
        // index 0 is the id and index 1 the name.
        acesso.getMatrizPura(sql, resultados);

        if (resultados.size() > 1) {
            // Only the names are shown; the ids stay in resultados and are looked up by the index
            // the dialog reports.
            EddyListModel modelo = new EddyListModel();
            for (int i=0; i<resultados.size(); i++) {
                Object[] row = resultados.get(i);
                modelo.addElement(row[1].toString());
            }
            
            // The callback writes into this final array because an anonymous class cannot assign
            // the method's local variables. A value of -1 means the user cancelled and leaves both
            // slots null.
            final String[] resp = new String[2];
            final DlgLista.Callback cb = new DlgLista.Callback() {

                public void acao(int value) {
                    if (value == -1) {
                        //cancelou
                        resp[0] = null;
                        resp[1] = null;
                    } else {
                        Object[] row = resultados.get(value);
                        resp[0] = row[0].toString();
                        resp[1] = row[1].toString();
                    }
                }
            };            
            // resp is read as soon as setVisible returns, so the callback must already have run by
            // then.
            new DlgLista(null, true, modelo, cb, tituloJanela).setVisible(true);

            // A cancelled choice is reported as null, the same result as no match at all.
            if ((resp[0] == null) && (resp[1] == null)) {
                return null;
            } else {
                return resp;
            }
        } else if (resultados.size() == 1) {
            Object[] row = resultados.get(0);
            String[] resp = new String[2];
            // On the single-match path the values are converted with Util.extrairStr instead of
            // toString.
            resp[0] = Util.extrairStr(row[0]);
            resp[1] = Util.extrairStr(row[1]);
            return resp;
        } else {
            return null;
        }
    }
    
    /**
     * Returns the name of an estoque by id, or null when no row exists.
     */
    public static String buscarNomeEstoque(Acesso acesso, int id_estoque) {
        EddyDataSource.Query query = acesso.newQuery("SELECT NOME FROM ESTOQUE WHERE ID_ESTOQUE = " + id_estoque);
        if (query.next()) {
            return query.getCurrentRow().getString(1);
        } else {
            return null;
        }
    }
    
    /**
     * Same pick-one flow as buscarEstoqueGrupo, over all estoques with no almoxarifado join.
     * filtro is appended verbatim after AND.
     */
    public static String[] buscarEstoque(Acesso acesso, String prefixo, String tituloJanela, String filtro) {
        String tabela;

        tabela = "SELECT ID_ESTOQUE, NOME FROM ESTOQUE WHERE NOME LIKE "+Util.quotarStr(prefixo+'%');
        
        if ((filtro != null) && (filtro.length() != 0)) {
            tabela += " AND " + filtro;
        }
        String sql = tabela+" ORDER BY NOME";
        System.out.println(sql);
        
        final Vector<Object[]> resultados = new Vector<Object[]>();
        acesso.getMatrizPura(sql, resultados);

        if (resultados.size() > 1) {
            EddyListModel modelo = new EddyListModel();
            for (int i=0; i<resultados.size(); i++) {
                Object[] row = resultados.get(i);
                modelo.addElement(row[1].toString());
            }
            
            final String[] resp = new String[2];
            final DlgLista.Callback cb = new DlgLista.Callback() {

                public void acao(int value) {
                    if (value == -1) {
                        //cancelou
                        resp[0] = null;
                        resp[1] = null;
                    } else {
                        Object[] row = resultados.get(value);
                        resp[0] = row[0].toString();
                        resp[1] = row[1].toString();
                    }
                }
            };            
            // Modal list of the matching estoque names; the choice comes back through cb into
            // resp.
            new DlgLista(null, true, modelo, cb, tituloJanela).setVisible(true);

            if ((resp[0] == null) && (resp[1] == null)) {
                return null;
            } else {
                return resp;
            }
        } else if (resultados.size() == 1) {
            Object[] row = resultados.get(0);
            String[] resp = new String[2];
            resp[0] = Util.extrairStr(row[0]);
            resp[1] = Util.extrairStr(row[1]);
            return resp;
        } else {
            return null;
        }
    }

    /**
     * Free balance of a ficha for the whole exercise: the dotação minus empenhos (net EMO and
     * EOA), open compras, open RCMS and active reservas. Example: dotação 50000 minus empenhado
     * 20000, compras 5000, RCMS 3000 and reservas 2000 leaves 20000.
     */
    public static double getSaldoFichaDisponivel(Acesso acesso, int id_ficha, int exercicio, String id_orgao) {
        double disponivel = 0;

        //saldo da dotação
        disponivel += Funcao.getDotacao(acesso,id_orgao,exercicio,id_ficha);
        //desconta empenhos não anulados
        disponivel -= Funcao.getVlEmpenhado(acesso,id_orgao,exercicio,id_ficha);
        //desconta solicitações em aberto
        disponivel -= Funcao.getVlCompraAberto(acesso,id_orgao,exercicio,id_ficha);
        //desconta RCMS em aberto
        disponivel -= Funcao.getVlRcmsAberto(acesso,id_orgao,exercicio,id_ficha);
        //desconta reservas para o futuro
        String data = "'" + (exercicio + 1) + "-01-01'";
        // The reserva cut-off is the first of January of the following year with a strict <, so
        // every reserva dated within the exercise is deducted. The four-argument getVlRcmsAberto
        // used above leaves compras out, which is why they are deducted separately on the line
        // before it.
        disponivel -= Funcao.getReserva(acesso,id_orgao,exercicio,id_ficha,data,false);

        return disponivel;
    }
    
    public static String[] buscarEstoqueGrupo(Acesso acesso, String prefixo, int id_estoque, String tituloJanela) {
        // Convenience overload with no extra filter.
        return buscarEstoqueGrupo(acesso, prefixo, id_estoque, tituloJanela, null);
    }
    
    /**
     * Same pick-one flow over the AUDESP groups reachable from the almoxarifado's own groups.
     * DISTINCT merges an AUDESP group that is linked through several local groups into a single
     * entry. This variant takes no filtro.
     */
    public static String[] buscarEstoqueGrupoPadrao(Acesso acesso, String prefixo, int id_estoque, String tituloJanela) {
        String tabela;
        tabela = "SELECT DISTINCT GA.ID_GRUPOAUDESP, GA.NOME FROM ESTOQUE_GRUPO_AUDESP GA\n" +
                "INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPOAUDESP = GA.ID_GRUPOAUDESP\n" +
                "INNER JOIN ESTOQUE_GRUPO_ALMOXARIFADO A ON A.ID_GRUPO = G.ID_GRUPO\n" +
                "WHERE A.ID_ESTOQUE = " +id_estoque + " AND GA.NOME LIKE "+Util.quotarStr(prefixo+'%');
        String sql = tabela+" ORDER BY GA.NOME";
        System.out.println(sql);

        final Vector<Object[]> resultados = new Vector<Object[]>();
        acesso.getMatrizPura(sql, resultados);

        if (resultados.size() > 1) {
            EddyListModel modelo = new EddyListModel();
            for (int i=0; i<resultados.size(); i++) {
                Object[] row = resultados.get(i);
                modelo.addElement(row[1].toString());
            }
            
            final String[] resp = new String[2];
            final DlgLista.Callback cb = new DlgLista.Callback() {

                public void acao(int value) {
                    if (value == -1) {
                        //cancelou
                        resp[0] = null;
                        resp[1] = null;
                    } else {
                        Object[] row = resultados.get(value);
                        resp[0] = row[0].toString();
                        resp[1] = row[1].toString();
                    }
                }
            };            
            new DlgLista(null, true, modelo, cb, tituloJanela).setVisible(true);

            if ((resp[0] == null) && (resp[1] == null)) {
                return null;
            } else {
                return resp;
            }
        } else if (resultados.size() == 1) {
            Object[] row = resultados.get(0);
            String[] resp = new String[2];
            resp[0] = Util.extrairStr(row[0]);
            resp[1] = Util.extrairStr(row[1]);
            return resp;
        } else {
            return null;
        }
    }
    
    /**
     * Returns the AUDESP group name for the id, provided the group is reachable from the
     * almoxarifado; null otherwise. When several local groups lead to it, the first row is used.
     */
    public static String buscarNomeGrupoPadrao(Acesso acesso, int id_estoque, int id_grupo) {
        EddyDataSource.Query query = acesso.newQuery("SELECT GA.NOME FROM ESTOQUE_GRUPO_AUDESP GA\n" +
                                "INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPOAUDESP = GA.ID_GRUPOAUDESP\n" +
                                "INNER JOIN ESTOQUE_GRUPO_ALMOXARIFADO A ON A.ID_GRUPO = G.ID_GRUPO\n" +
                                "WHERE A.ID_ESTOQUE = " +id_estoque + " AND G.ID_GRUPOAUDESP = "+id_grupo);
        if(query.next()){
            return query.getCurrentRow().getString(1);
        }
        return null;
    }

    /**
     * Returns the material name within one estoque, or null. id_material is a string and is
     * quoted.
     */
    public static String buscarNomeMaterial(Acesso acesso, int id_estoque, String id_material) {
        EddyDataSource.Query query = acesso.newQuery("SELECT NOME FROM ESTOQUE_MATERIAL\n" +
                                      "WHERE ID_MATERIAL = " + Util.quotarStr(id_material)+ "\n" +
                                      "AND ID_ESTOQUE = " + id_estoque);
        if (query.next()) {
            return query.getCurrentRow().getString(1);
        } else {
            return null;
        }
    }
    
    /**
     * Material lookup within one estoque. Both the stored name and the prefix are upper-cased, so
     * the prefix match ignores case. prefixo must not be null because toUpperCase is called on it.
     * Zero, one or many matches are handled as in buscarEstoqueGrupo.
     */
    public static String[] buscarEstoqueMaterial(Acesso acesso, String prefixo, int id_estoque, String tituloJanela, String filtro) {
        String tabela;
        tabela = "SELECT ID_MATERIAL, NOME FROM ESTOQUE_MATERIAL\n" +
                 "WHERE ID_ESTOQUE = " + id_estoque + " AND upper(NOME) LIKE " + Util.quotarStr(prefixo.toUpperCase() + '%');
        if ((filtro != null) && (filtro.length() != 0)) {
            tabela += " AND " + filtro;
        }

        String sql = tabela + " ORDER BY NOME";
        System.out.println(sql);

        final Vector<Object[]> resultados = new Vector<Object[]>();
        acesso.getMatrizPura(sql, resultados);

        if (resultados.size() > 1) {
            EddyListModel modelo = new EddyListModel();
            
            for (int i = 0; i < resultados.size(); i++) {
                Object[] row = resultados.get(i);
                modelo.addElement(row[1].toString());
            }

            final String[] resp = new String[2];
            final DlgLista.Callback cb = new DlgLista.Callback() {
                public void acao(int value) {
                    if (value == -1) {
                        //cancelou
                        resp[0] = null;
                        resp[1] = null;
                    } else {
                        Object[] row = resultados.get(value);
                        resp[0] = row[0].toString();
                        resp[1] = row[1].toString();
                    }
                }
            };
            // Modal list of material names; the callback copies the chosen row's ID_MATERIAL and
            // NOME into resp.
            new DlgLista(null, true, modelo, cb, tituloJanela).setVisible(true);
            if ((resp[0] == null) && (resp[1] == null)) {
                return null;
            } else {
                return resp;
            }
        } else if (resultados.size() == 1) {
            Object[] row = resultados.get(0);
            String[] resp = new String[2];
            resp[0] = Util.extrairStr(row[0]);
            resp[1] = Util.extrairStr(row[1]);
            return resp;
        } else {
            return null;
        }
    }

    public static String[] buscarEstoqueMaterial(Acesso acesso, String prefixo, int id_estoque, String tituloJanela) {
        // Convenience overload with no extra filter.
        return buscarEstoqueMaterial(acesso, prefixo, id_estoque, tituloJanela, null);
    }

    @Deprecated
    public static String buscarNomeFornecedor(Acesso acesso, String id_orgao, int id_fornecedor) {
        // Forwards to the Connection overload.
        return buscarNomeFornecedor(acesso.getConexao(), id_orgao, id_fornecedor);
    }

    /**
     * Returns the supplier name for the id within the organ, or null when there is no such
     * supplier. Any exception from the query is rethrown as a RuntimeException. The finally block
     * closes the statement through the result set on both the found and the not-found return.
     */
    public static String buscarNomeFornecedor(Connection c, String id_orgao, int id_fornecedor) {
        String sql = "SELECT NOME FROM FORNECEDOR WHERE ID_FORNECEDOR = "+id_fornecedor+" AND ID_ORGAO = "+Util.quotarStr(id_orgao);
        
        ResultSet rs = null;
        try {
            Statement st = c.createStatement();
            rs = st.executeQuery(sql);
            if (rs.next()) {
                return rs.getString(1);
            } else {
                return null;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                rs.getStatement().close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    @Deprecated
    public static String[] buscarFornecedor(Acesso acesso, String id_orgao, String buscar, String tipo, String classe) {
        // Forwards to the Connection overload, which opens the search dialog.
        return buscarFornecedor(acesso.getConexao(), id_orgao, buscar, tipo, classe);
    }

    /**
     * Opens the supplier search dialog and returns {id, nome, CNPJ/CPF, DDD, fone} for the chosen
     * supplier. It returns null when the callback receives null, and also when the dialog closes
     * without the callback firing, since tudo[0] starts null. A non-empty buscar pre-fills the
     * search box.
     */
    public static String[] buscarFornecedor(Connection c, String id_orgao, String buscar, String tipo, String classe) {
        final String[] tudo = new String[5];
        DlgBuscaFornecedor.Callback cb = new DlgBuscaFornecedor.Callback() {
            @Override
            public void acao(DlgBuscaFornecedor.Fornecedor f) {
                if (f == null) {
                    tudo[0] = null;
                } else {
                    // The int id is turned into text so that the result stays a uniform String
                    // array.
                    tudo[0] = f.id_fornecedor + "";
                    tudo[1] = f.nome;
                    tudo[2] = f.cnpj_cpf;
                    tudo[3] = f.fone_ddd;
                    tudo[4] = f.fone;
                }
            }
        };
        DlgBuscaFornecedor dlg = new DlgBuscaFornecedor(c, id_orgao, cb, classe, tipo);
        if ((buscar != null) && (buscar.length() != 0)) {
            dlg.setBusca(buscar);
        }
        dlg.setVisible(true);
        // Only slot 0 is tested: a filled id means a supplier was chosen.
        if (tudo[0] == null) {
            return null;
        } else {
            return tudo;
        }
    }

    /**
     * Same contract using the RCMS-specific search dialog, which also takes the parent frame and
     * tipoApuracao.
     */
    public static String[] buscarFornecedorRcms(Frame framePai, Connection c, String id_orgao, String buscar, String tipo, String classe, int tipoApuracao) {
        final String[] tudo = new String[5];
        DlgBuscaFornecedor.Callback cb = new DlgBuscaFornecedor.Callback() {
            @Override
            public void acao(DlgBuscaFornecedor.Fornecedor f) {
                if (f == null) {
                    tudo[0] = null;
                } else {
                    tudo[0] = f.id_fornecedor + "";
                    tudo[1] = f.nome;
                    tudo[2] = f.cnpj_cpf;
                    tudo[3] = f.fone_ddd;
                    tudo[4] = f.fone;
                }
            }
        };
        
        comum.rcms.DlgBuscaFornecedor dlg = new comum.rcms.DlgBuscaFornecedor(framePai, c, id_orgao, cb, classe, tipo, tipoApuracao);
        if ((buscar != null) && (buscar.length() != 0)) {
            dlg.setBusca(buscar);
        }
        dlg.setVisible(true);
        if (tudo[0] == null) {
            return null;
        } else {
            return tudo;
        }
    }

    @Deprecated
    public static String[] buscarFornecedor(Acesso acesso, String id_orgao, String buscar, String tipo) {
        // Passes null for classe.
        return buscarFornecedor(acesso, id_orgao, buscar, tipo, null);
    }

    public static String[] buscarFornecedor(Connection c, String id_orgao, String buscar, String tipo) {
        // Passes null for classe.
        return buscarFornecedor(c, id_orgao, buscar, tipo, null);
    }

    /**
     * Returns the destination name only when that destino is linked to the given almoxarifado,
     * otherwise null.
     */
    public static String buscarNomeDestino(Acesso acesso, int id_destino, int id_estoque) {
        EddyDataSource.Query query = acesso.newQuery("SELECT D.NOME FROM ESTOQUE_DESTINO D "+
                                 " INNER JOIN ESTOQUE_DESTINO_ALMOXARIFADO DA ON DA.ID_DESTINO = D.ID_DESTINO "+
                                 " WHERE DA.ID_ESTOQUE = "+id_estoque+" AND D.ID_DESTINO = "+id_destino);
        if(query.next()){
            return query.getCurrentRow().getString(1);
        } else {
            return null;
        }
    }

    /**
     * With zero or one match this behaves like the other lookups, including the case-insensitive
     * prefix match. With several matches it opens DlgBuscaDestino for the almoxarifado and returns
     * whatever that dialog reports through its callback.
     */
    public static String[] buscarDestino(Acesso acesso, String prefixo, String tituloJanela, String filtro, int id_estoque) {
        String tabela;

        tabela = "SELECT D.ID_DESTINO, D.NOME FROM ESTOQUE_DESTINO D "+
                 " INNER JOIN ESTOQUE_DESTINO_ALMOXARIFADO DA ON DA.ID_DESTINO = D.ID_DESTINO "+
                 " WHERE DA.ID_ESTOQUE = "+ id_estoque +" AND upper(D.NOME) LIKE upper("+Util.quotarStr(prefixo+'%')+")";
        
        if ((filtro != null) && (filtro.length() != 0)) {
            tabela += " AND " + filtro;
        }
        String sql = tabela + " ORDER BY D.NOME";
        System.out.println(sql);

        final Vector<Object[]> resultados = new Vector<Object[]>();
        acesso.getMatrizPura(sql, resultados);

        if (resultados.size() > 1) {
            EddyListModel modelo = new EddyListModel();

            for (int i = 0; i < resultados.size(); i++) {
                Object[] row = resultados.get(i);
                modelo.addElement(row[1].toString());
            }

            final String[] resp = new String[2];
            DlgBuscaDestino.Callback cb = new DlgBuscaDestino.Callback() {

                @Override
                public void acao(DlgBuscaDestino.Destino value) {
                    if (value == null) {
                        //cancelou
                        resp[0] = null;
                        resp[1] = null;
                    } else {
                        // Destino carries id_destino as an int, so it is turned into text to keep
                        // the {id, nome} String pair shape.
                        resp[0] = value.id_destino+ "";
                        resp[1] = value.nome;
                    }
                }
            };
            DlgBuscaDestino db = new DlgBuscaDestino(acesso, cb, tituloJanela, id_estoque);
            db.setVisible(true);

            // Null in both slots, which is what a cancel leaves, is reported as null.
            if ((resp[0] == null) && (resp[1] == null)) {
                return null;
            } else {
                return resp;
            }
        } else if (resultados.size() == 1) {
            Object[] row = resultados.get(0);
            String[] resp = new String[2];
            resp[0] = Util.extrairStr(row[0]);
            resp[1] = Util.extrairStr(row[1]);
            return resp;
        } else {
            return null;
        }
    }

    public static String[] buscarDestino(Acesso acesso, String prefixo, String tituloJanela, int id_estoque) {
        // Convenience overload with no extra filter.
        return buscarDestino(acesso, prefixo, tituloJanela, null, id_estoque);
    }
    
    /**
     * Sums the positive credit entries of the ficha whose decree row, matched on all the shared
     * key columns, has CREDITO_ADICIONAL = 1. Because the join is inner, credits without a
     * matching decree are left out.
     */
    public static double getCredito(Connection c, String id_orgao, int id_exercicio, int id_ficha) {
        double saldoCredito = 0;
        String sql = "select SUM(C.VALOR) from CONTABIL_CREDITO C\n"+
                     "inner join CONTABIL_DECRETO D on D.ID_DECRETO = C.ID_DECRETO and D.ID_LEI = C.ID_LEI and\n"+
                     " D.ID_ORGAO = C.ID_ORGAO and D.ID_EXERCICIO = C.ID_EXERCICIO\n"+
                     " and D.ID_TIPOCRED = C.ID_TIPOCRED and D.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL\n"+
                     "where C.ID_ORGAO = "+Util.quotarStr(id_orgao)+" and C.ID_EXERCICIO = "+id_exercicio+" and C.ID_FICHA = " + id_ficha + " and C.VALOR > 0 " +
                     "and D.CREDITO_ADICIONAL = 1";

        try {
            Statement st = c.createStatement();
            ResultSet rs = st.executeQuery(sql);
            rs.next();
            saldoCredito = rs.getDouble(1);
            rs.getStatement().close(); //fecha o stetement para n ficar lixo em memória
            return saldoCredito;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Same join as getCredito, counting positive entries whose decree has CREDITO_ADICIONAL
     * greater than 1.
     */
    public static double getSaldoCreditoEspecial(Connection c, String id_orgao, int id_exercicio, int id_ficha) {
        double saldoCredito = 0;
        String sql = "select SUM(C.VALOR) from CONTABIL_CREDITO C\n"+
                     "inner join CONTABIL_DECRETO D on D.ID_DECRETO = C.ID_DECRETO and D.ID_LEI = C.ID_LEI and\n"+
                     "D.ID_ORGAO = C.ID_ORGAO and D.ID_EXERCICIO = C.ID_EXERCICIO\n"+
                     " and D.ID_TIPOCRED = C.ID_TIPOCRED and D.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL\n"+
                     "where C.ID_ORGAO = "+Util.quotarStr(id_orgao)+" and C.ID_EXERCICIO = "+id_exercicio+" and C.ID_FICHA = " + id_ficha + " and C.VALOR > 0 " +
                     "and D.CREDITO_ADICIONAL > 1";

        try {
            Statement st = c.createStatement();
            ResultSet rs = st.executeQuery(sql);
            rs.next();
            saldoCredito = rs.getDouble(1);
            rs.getStatement().close(); //fecha o stetement para n ficar lixo em memória
            return saldoCredito;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Sums the negative credit entries of the ficha, whatever the decree kind, so the result is
     * zero or negative.
     */
    public static double getAnulacao(Connection c, String id_orgao, int id_exercicio, int id_ficha) {
        double saldoCredito = 0;
        String sql = "select SUM(C.VALOR) from CONTABIL_CREDITO C\n"+
                     "inner join CONTABIL_DECRETO D on D.ID_DECRETO = C.ID_DECRETO and D.ID_LEI = C.ID_LEI and\n"+
                     "D.ID_ORGAO = C.ID_ORGAO and D.ID_EXERCICIO = C.ID_EXERCICIO\n"+
                     "and D.ID_TIPOCRED = C.ID_TIPOCRED and D.CREDITO_ADICIONAL = C.CREDITO_ADICIONAL\n"+
                     "where C.ID_ORGAO = "+Util.quotarStr(id_orgao)+" and C.ID_EXERCICIO = "+id_exercicio+" and C.ID_FICHA = " + id_ficha + " and C.VALOR < 0";

        try {
            Statement st = c.createStatement();
            ResultSet rs = st.executeQuery(sql);
            rs.next();
            saldoCredito = rs.getDouble(1);
            rs.getStatement().close(); //fecha o stetement para n ficar lixo em memória
            return saldoCredito;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    @Deprecated
    public static double getSaldoCredito(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha) {
        // Forwards to the Connection overload.
        return getSaldoCredito(acesso.getConexao(), id_orgao, id_exercicio, id_ficha);
    }

    /**
     * Net of every CONTABIL_CREDITO entry of the ficha, positive and negative, with no date or
     * decree filter. getDotacao adds this net to VL_ORCADA.
     */
    public static double getSaldoCredito(Connection c, String id_orgao, int id_exercicio, int id_ficha) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_CREDITO WHERE ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND ID_EXERCICIO = "+id_exercicio+" AND ID_FICHA = " + id_ficha;
        try {
            double saldo = 0;
            Statement st = c.createStatement();
            ResultSet rs = st.executeQuery(sql);
            rs.next();
            saldo = rs.getDouble(1);
            // Closing the Statement directly also closes rs.
            st.close();
            return saldo;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Credits dated in any month up to and including mes. The year is fixed by ID_EXERCICIO.
     */
    public static double getSaldoCredito(Connection c, String id_orgao, int id_exercicio, int id_ficha, int mes)  {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_CREDITO WHERE ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND ID_EXERCICIO = "+id_exercicio+" AND ID_FICHA = " + id_ficha + " AND EXTRACT(MONTH FROM DATA) <= " + mes;
        try {
            double saldo = 0;
            Statement st = c.createStatement();
            ResultSet rs = st.executeQuery(sql);
            rs.next();
            saldo = rs.getDouble(1);
            st.close();
            return saldo;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public static double getSaldoCredito(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, String data) {
        // Passes false as the inclusive flag, so this overload counts credits strictly before
        // data.
        return getSaldoCredito(acesso, id_orgao, id_exercicio, id_ficha, data, false);
    }
    
    @Deprecated
    public static double getSaldoCredito(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, String data, boolean previa) {
        // The parameter called previa here is the inclusive flag of the Connection overload.
        return getSaldoCredito(acesso.getConexao(), id_orgao, id_exercicio, id_ficha, data, previa);
    }



    /**
     * @param inclusive Se a busca do saldo do crédito será inclusive (<=) ou exclusive (<)
     */
    public static double getSaldoCredito(Connection connection, String orgao, int exercicio, int ficha, String data, boolean inclusive) {
        // data is concatenated as it is, with no literalData normalisation, so it must already be
        // a quoted SQL date literal.
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_CREDITO WHERE ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND ID_EXERCICIO = " + exercicio + " AND ID_FICHA = " + ficha;

        if (inclusive) {
            sql += " AND DATA <= " + data;
        } else {
            sql += " AND DATA < " + data;
        }

        try {
            ResultSet rs = connection.createStatement().executeQuery(sql);
            rs.next();
            double valor = rs.getDouble(1);
            rs.getStatement().close();
            return valor;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sums the retenções recorded on one empenho registro. It returns 0 only when the vector comes
     * back empty; a SUM with no rows arrives as a null value and is left to Util.extrairDouble.
     */
    public static double getRetencaoPorDespesa(Acesso acesso, int registroEmpenho) {
        String sql = "SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R\n"
                + "WHERE R.ID_REGEMPENHO = " + registroEmpenho;
        Vector v = new Vector();
        acesso.getMatrizPura(sql, v);
        if (v.isEmpty()) {
            return 0;
        } else {
            return Util.extrairDouble(((Object[]) v.get(0))[0]);
        }
    }

    /**
     * SUM of VL_ORCADA alone, without the credits that getDotacao adds. unidadeOrcamentaria is
     * compared with ID_ORGAO.
     */
    public static double getOrcada(Connection connection, int ficha, int nrExercicio, String unidadeOrcamentaria) {
        String sql = "select sum(VL_ORCADA) from CONTABIL_FICHA_DESPESA"
                + " where ID_FICHA = " + ficha + " and ID_EXERCICIO = " + nrExercicio + " and ID_ORGAO = " + Util.quotarStr(unidadeOrcamentaria);
        try {
            ResultSet rs = connection.createStatement().executeQuery(sql);
            rs.next();
            double ret = rs.getDouble(1);
            rs.getStatement().close();
            return ret;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Dotação = VL_ORCADA of the ficha plus the net of all its credits. A missing ficha returns
     * 0.0 without querying credits. The finally block closes the ficha statement on every path,
     * including the early returns.
     */
    public static double getDotacao(Connection connection, String orgao, int exercicio, int ficha) {
        String sql = "SELECT F.VL_ORCADA FROM CONTABIL_FICHA_DESPESA F\n"
                + "WHERE F.ID_FICHA = " + ficha + " AND F.ID_EXERCICIO = " + exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(orgao);
        ResultSet rs = null;
        try {
            rs = connection.createStatement().executeQuery(sql);
            if (rs.next()) {
                double orcada = rs.getDouble(1);
                // The credit query runs while the ficha result set is still open; it uses a
                // separate statement on the same connection.
                return orcada + getSaldoCredito(connection, orgao, exercicio, ficha);
            }
            return 0.0;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.getStatement().close();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Deprecated
    public static double getDotacao(Acesso acesso, String orgao, int exercicio, int ficha) {
        // Forwards to the undated Connection overload.
        return getDotacao(acesso.getConexao(), orgao, exercicio, ficha);
    }

    @Deprecated
    public static double getDotacao(Acesso acesso, String orgao, int exercicio, int ficha, String data) {
        // Forwards to the dated Connection overload; data must already be a SQL literal.
        return getDotacao(acesso.getConexao(), orgao, exercicio, ficha, data);
    }

    /**
     * Dotação as of data: VL_ORCADA plus credits dated up to and including data, which must be a
     * quoted SQL literal. Example: VL_ORCADA 80000 with credits of +5000 and -2000 by that date
     * gives 83000. A missing ficha gives 0.0.
     */
    public static double getDotacao(Connection connection, String orgao, int exercicio, int ficha, String data) {
        try {
            String sql = "SELECT F.VL_ORCADA FROM CONTABIL_FICHA_DESPESA F\n"
                    + "WHERE F.ID_FICHA = " + ficha + " AND F.ID_EXERCICIO = " + exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(orgao);
            ResultSet rs = connection.createStatement().executeQuery(sql);
            if (rs.next()) {
                double orcada = rs.getDouble(1);
                // The ficha statement is closed before the credit query opens its own.
                rs.getStatement().close();
                return orcada + getSaldoCredito(connection, orgao, exercicio, ficha, data, true);
            }
            return 0.0;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Deprecated
    public static double getReserva(Acesso acesso, String orgao, int exercicio, int ficha, String data, boolean inclusive) {
        // Forwards to the Connection overload.
        return getReserva(acesso.getConexao(), orgao, exercicio, ficha, data, inclusive);
    }

    /**
     * Sums the active reservas (ATIVO = 'S') of the ficha dated before data, or up to and
     * including data when inclusive is true. data is concatenated as it is and must be a quoted
     * SQL literal.
     */
    public static double getReserva(Connection connection, String orgao, int exercicio, int ficha, String data, boolean inclusive) {
        try {
            String sinal = inclusive ? " <= " : " < ";
            String sql = "SELECT SUM(R.VALOR) FROM CONTABIL_RESERVA R\n"
                    + "WHERE R.ID_FICHA = " + ficha +
                    " AND R.ID_EXERCICIO = " + exercicio +
                    " AND R.ID_ORGAO = " + Util.quotarStr(orgao) +
                    " AND R.ATIVO = 'S' AND R.DATA" + sinal + data;
            ResultSet rs = connection.createStatement().executeQuery(sql);
            rs.next();
            double ret = rs.getDouble(1);
            rs.getStatement().close();
            return ret;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Deprecated
    public static double getReservaDeduzCota(Acesso acesso, String orgao, int exercicio, int ficha) {
        // Forwards to the Connection overload.
        return getReservaDeduzCota(acesso.getConexao(), orgao, exercicio, ficha);
    }

    /**
     * Every reserva marked DEDUZ_COTA = 'S' counts, with no date and no ATIVO filter. Only the
     * cota calculations use this total.
     */
    public static double getReservaDeduzCota(Connection connection, String orgao, int exercicio, int ficha) {
        try {
            String sql = "SELECT SUM(R.VALOR) FROM CONTABIL_RESERVA R\n"
                    + "WHERE R.ID_FICHA = " + ficha
                    + " AND R.ID_EXERCICIO = " + exercicio
                    + " AND R.ID_ORGAO = " + Util.quotarStr(orgao)
                    + " AND R.DEDUZ_COTA = 'S'";
            ResultSet rs = connection.createStatement().executeQuery(sql);
            rs.next();
            double ret = rs.getDouble(1);
            rs.getStatement().close();
            return ret;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {dotação, committed} for purchase checks over the whole exercise. Committed is open compras
     * plus reservas dated within the exercise plus empenhos. Open RCMS are not part of this total,
     * unlike getOrcadaDespesaRcms.
     */
    public static double[] getOrcadaDespesaCompra(Connection connection, String orgao, int exercicio, int ficha) {
        double[] orcadaCompra = new double[2];
        orcadaCompra[0] = getDotacao(connection, orgao, exercicio, ficha);
        // The cut-off is the first of January of the following year, exclusive, so every reserva
        // of the exercise counts.
        double reserva = getReserva(connection, orgao, exercicio, ficha, "'" + (exercicio + 1) + "-01-01'", false);
        orcadaCompra[1] = getVlCompraAberto(connection, orgao, exercicio, ficha) + reserva + getVlEmpenhado(connection, orgao, exercicio, ficha);
        return orcadaCompra;
    }

    /**
     * Cut-off version: the dotação's credits, the reservas (inclusive), the open compras and the
     * empenhos all stop at data.
     */
    public static double[] getOrcadaDespesaCompra(Connection connection, String orgao, int exercicio, int ficha, String data) {
        double[] orcadaCompra = new double[2];
        orcadaCompra[0] = getDotacao(connection, orgao, exercicio, ficha, data);
        double reserva = getReserva(connection, orgao, exercicio, ficha, data, true);
        orcadaCompra[1] = getVlCompraAberto(connection, orgao, exercicio, ficha, data) + reserva + getVlEmpenhado(connection, orgao, exercicio, ficha, data);
        return orcadaCompra;
    }

    @Deprecated
    public static double[] getOrcadaDespesaCompra(Acesso acesso, String orgao, int exercicio, int ficha, String data) {
        // Forwards to the dated Connection overload.
        return getOrcadaDespesaCompra(acesso.getConexao(), orgao, exercicio, ficha, data);
    }

    @Deprecated
    public static double[] getPrevisaoDespesaCompra(Acesso acesso, String orgao, int exercicio, int ficha, int mes) {
        // Forwards to the Connection overload.
        return getPrevisaoDespesaCompra(acesso.getConexao(), orgao, exercicio, ficha, mes);
    }

    /**
     * Returns {forecast for month mes, open compras of the month plus empenhos of the month}. A
     * missing forecast row is treated as 0.
     */
    public static double[] getPrevisaoDespesaCompra(Connection connection, String orgao, int exercicio, int ficha, int mes) {
        try {
            String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PREVISAO_DESPESA P\n"
                    + "WHERE P.ID_FICHA = " + ficha
                    + " AND P.ID_EXERCICIO = " + exercicio
                    + " AND P.ID_ORGAO = " + Util.quotarStr(orgao)
                    + " AND P.MES = " + mes;
            ResultSet rs = connection.createStatement().executeQuery(sql);
            double previsaoDespesaEmpenho;
            if (rs.next()) {
                previsaoDespesaEmpenho = rs.getDouble(1);
            } else {
                previsaoDespesaEmpenho = 0;
            }
            rs.getStatement().close();

            // Each nested call opens and closes its own statement; the forecast statement is
            // already closed at this point.
            double vlCompra = getVlCompraAberto(connection, orgao, exercicio, ficha, mes);
            double vlEmpenhado = getVlEmpenhado(connection, orgao, exercicio, ficha, mes);

            double[] orcadaEmpenho = new double[2];
            orcadaEmpenho[0] = previsaoDespesaEmpenho;
            orcadaEmpenho[1] = vlCompra + vlEmpenhado;
            return orcadaEmpenho;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Deprecated
    public static double[] getPrevisaoDespesaEmpenho(Acesso acesso, String orgao, int exercicio, int ficha, int mes) {
        // Forwards to the Connection overload.
        return getPrevisaoDespesaEmpenho(acesso.getConexao(), orgao, exercicio, ficha, mes);
    }

    /**
     * Returns {forecast for the month, net of EMO and EOA rows with ID_EMPENHO > 0 dated in that
     * month}. Unlike getPrevisaoDespesaCompra, open compras are not counted.
     */
    public static double[] getPrevisaoDespesaEmpenho(Connection connection, String orgao, int exercicio, int ficha, int mes) {
        try {
            String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PREVISAO_DESPESA P\n"
                    + "WHERE P.ID_FICHA = " + ficha
                    + " AND P.ID_EXERCICIO = " + exercicio
                    + " AND P.ID_ORGAO = " + Util.quotarStr(orgao)
                    + " AND P.MES = " + mes;
            ResultSet rs = connection.createStatement().executeQuery(sql);
            double previsaoDespesaEmpenho;
            if (rs.next()) {
                previsaoDespesaEmpenho = rs.getDouble(1);
            } else {
                previsaoDespesaEmpenho = 0;
            }
            rs.getStatement().close();

            sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                    + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA') "
                    + "AND E.ID_FICHA = " + ficha
                    + " AND E.ID_EXERCICIO = " + exercicio
                    + " AND E.ID_ORGAO = " + Util.quotarStr(orgao)
                    + " AND E.ID_EMPENHO > 0 "
                    + " AND EXTRACT(MONTH FROM E.DATA) = " + mes;
            ResultSet rsEmpenho = connection.createStatement().executeQuery(sql);

            double empenho;
            if (rsEmpenho.next()) {
                empenho = rsEmpenho.getDouble(1);
            } else {
                empenho = 0;
            }
            rsEmpenho.getStatement().close();

            double[] orcadaEmpenho = new double[2];
            orcadaEmpenho[0] = previsaoDespesaEmpenho;
            orcadaEmpenho[1] = empenho;
            return orcadaEmpenho;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Cumulative version: the forecast sums months 1 through mesEmissao. It is compared with
     * empenhos of the ficha whose ID_EMPENHO is below id_regempenho_limite, with no date filter.
     * The limit is compared with ID_EMPENHO even though its name mentions the registro.
     */
    public static double[] getPrevisaoDespesaEmpenho(Acesso acesso, String orgao, int exercicio, int ficha, int mesEmissao, int id_regempenho_limite) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PREVISAO_DESPESA P\n"
                + "WHERE P.ID_FICHA = " + ficha
                + " AND P.ID_EXERCICIO = " + exercicio
                + " AND P.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND P.MES <= " + mesEmissao;

        Vector v = new Vector();

        acesso.getMatrizPura(sql, v);

        double previsaoEmpenho = Util.extrairDouble(((Object[]) v.get(0))[0]);

        sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "AND E.ID_FICHA = " + ficha
                + " AND E.ID_EXERCICIO = " + exercicio
                + " AND E.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND E.ID_EMPENHO" + " < " + id_regempenho_limite;

        acesso.getMatrizPura(sql, v);

        double empenho = Util.extrairDouble(((Object[]) v.get(0))[0]);

        double[] orcadaEmpenho = new double[2];
        orcadaEmpenho[0] = previsaoEmpenho;
        orcadaEmpenho[1] = empenho;

        return orcadaEmpenho;
    }

    /**
     * Purchasing counterpart of getCotaRcms; it returns {cota, spend}. For a past month
     * (mesCorrente false) it reads the stored monthly cota, and the spend is the month's open
     * compras plus empenhos. For the current month it spreads the remaining annual cota over the
     * months left, and the spend is the month's compra items outside the listed expense codes.
     */
    public static double[] getCotaCompra(
            Connection connection,
            String orgao,
            int exercicio,
            int ficha,
            int mes,
            boolean mesCorrente
    ) {
        try {
            double[] ret = new double[2];

            if (!mesCorrente) {
                // mes passado, cota e gasto do mes
                String sql = "SELECT SUM(C.VALOR) FROM CONTABIL_COTA_MENSAL C\n"
                        + "WHERE C.ID_FICHA = " + ficha
                        + " AND C.ID_EXERCICIO = " + exercicio
                        + " AND C.ID_ORGAO = " + Util.quotarStr(orgao)
                        + " AND C.MES = " + mes;

                ResultSet rs = connection.createStatement().executeQuery(sql);
                rs.next();

                double cota = rs.getDouble(1);
                rs.getStatement().close();

                // This spend counts compras not yet empenhados plus the empenhos themselves, so a
                // compra moves into the empenho figure rather than being counted twice.
                double gastoMes = getVlCompraAberto(connection, orgao, exercicio, ficha, mes)
                        + getVlEmpenhado(connection, orgao, exercicio, ficha, mes);

                ret[0] = cota;
                ret[1] = gastoMes;
            } else {
                // mes atual so calcula o saldo distribuido e nao o gasto do mes
                // pois ainda esta no meio do mes
                int qtdeMesesFaltam = 13 - mes;

                // qtdeMesesFaltam, computed just above, includes the current month: mes=7 leaves 6
                // months to share the remaining cota.
                String sql = "select VL_COTA from CONTABIL_FICHA_DESPESA"
                        + " where ID_FICHA = " + ficha + " and ID_EXERCICIO = " + exercicio + " and ID_ORGAO = " + Util.quotarStr(orgao);

                ResultSet rs = connection.createStatement().executeQuery(sql);
                // A ficha with no row gives cota 0.
                double vl_cota = rs.next() ? rs.getDouble(1) : 0;
                rs.getStatement().close();

                // Only reservas flagged DEDUZ_COTA reduce the cota to be distributed.
                double reserva = getReservaDeduzCota(connection, orgao, exercicio, ficha);

                // Spend comes from the items of non-excluded compras with a positive ID_COMPRA,
                // leaving out the codes in the NOT IN list. Both queries below reuse this text and
                // differ only in the month condition.
                String whereGastoAnterior = "select sum(I.VALOR) from CONTABIL_FICHA_DESPESA F\n"
                        + "left join COMPRA R on F.ID_FICHA = R.ID_FICHA and F.ID_EXERCICIO = R.ID_EXERCICIO and F.ID_ORGAO = R.ID_ORGAO\n"
                        + "left join COMPRA_ITEM I on I.ID_COMPRA = R.ID_COMPRA and I.ID_EXERCICIO = R.ID_EXERCICIO and I.ID_ORGAO = R.ID_ORGAO\n"
                        + "inner join CONTABIL_DESPESA SE on SE.ID_REGDESPESA = R.ID_SUBELEMENTO\n"
                        + "where F.ID_FICHA = " + ficha
                        + " and F.ID_EXERCICIO = " + exercicio
                        + " and F.ID_ORGAO = " + Util.quotarStr(orgao)
                        + " and R.EXCLUIDA = 'N' and R.ID_COMPRA > 0"
                        + " and SE.ID_DESPESA not in "
                        + "('33903001', '33903607', '33903615', '33903910', '33903911', "
                        + "'33903941', '33903943', '33903944', '33903947', '33903953', "
                        + "'33903958', '33903969', '33903972', '33903981', '33903990')";

                // gasto dos meses anteriores ao atual
                sql = whereGastoAnterior + " and extract(month from DATA) < " + mes;

                System.out.println(sql);

                rs = connection.createStatement().executeQuery(sql);
                double gastoOutrosMeses = rs.next() ? rs.getDouble(1) : 0;
                rs.getStatement().close();

                // Worked example for mes=7: cota 6000 with no credits and no reserva, minus
                // earlier spend 3000, gives 3000 over 6 months, which is 500, plus any adjustment
                // from RCMS_AJUSTE_COTA.
                ret[0] = (vl_cota + getSaldoCredito(connection, orgao, exercicio, ficha, mes) - reserva - gastoOutrosMeses) / qtdeMesesFaltam
                        + getAjusteCotaRcms(connection, orgao, exercicio, ficha, mes);

                // gasto do mes atual
                sql = whereGastoAnterior + " and extract(month from DATA) = " + mes;
                rs = connection.createStatement().executeQuery(sql);
                rs.next();
                // A SUM with no rows is NULL, so getDouble gives 0 for a month with no compras.
                ret[1] = rs.getDouble(1);
                rs.getStatement().close();
            }

            return ret;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {dotação, net empenhos plus reservas dated within the exercise}. It returns null when
     * getMatrizPura yields anything other than exactly one row. Open compras and RCMS are not
     * counted.
     */
    public static double[] getOrcadaDespesaContabil(Acesso acesso, String orgao, int exercicio, int ficha) {
        String query = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.ID_FICHA = " + ficha
                + " AND E.ID_EXERCICIO = " + exercicio
                + " AND E.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA')";

        Vector m = new Vector();

        acesso.getMatrizPura(query, m);

        if (m.size() != 1) {
            return null;
        }

        double[] result = new double[2];
        Object[] objects = (Object[]) m.get(0);

        result[0] = getDotacao(acesso, orgao, exercicio, ficha);
        double reserva = getReserva(acesso, orgao, exercicio, ficha, "'" + (exercicio + 1) + "-01-01'", false);
        result[1] = Util.extrairDouble(objects[0]) + reserva;

        return result;
    }

    /**
     * {dotação with credits up to data, empenhos whose ID_EMPENHO is below the limit}, with no
     * reserva. data is a user-entered date and is converted by Util.parseSqlDate before reaching
     * getDotacao.
     */
    public static double[] getOrcadaDespesaContabilSemReserva(Acesso acesso, String orgao, int exercicio,
            int ficha, int id_regempenho_limite, String data) {
        String query = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.ID_FICHA = " + ficha
                + " AND E.ID_EXERCICIO = " + exercicio
                + " AND E.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "AND E.ID_EMPENHO" + " < " + id_regempenho_limite;

        Vector m = new Vector();

        acesso.getMatrizPura(query, m);

        if (m.size() != 1) {
            return null;
        }

        double[] result = new double[2];
        Object[] objects = (Object[]) m.get(0);

        // This is the only one of the ID_EMPENHO-limited variants that converts data before
        // passing it on.
        result[0] = getDotacao(acesso, orgao, exercicio, ficha, Util.parseSqlDate(data));

        result[1] = Util.extrairDouble(objects[0]);

        return result;
    }

    /**
     * Same empenho filter, plus every active reserva of the exercise whatever data says. Here data
     * reaches getDotacao unconverted, so it must already be a SQL literal.
     */
    public static double[] getOrcadaDespesaContabilReservaAnual(Acesso acesso, String orgao, int exercicio, int ficha,
            int id_regempenho_limite, String data) {

        String query = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.ID_FICHA = " + ficha
                + " AND E.ID_EXERCICIO = " + exercicio
                + " AND E.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "AND E.ID_EMPENHO" + " < " + id_regempenho_limite;

        Vector m = new Vector();

        acesso.getMatrizPura(query, m);

        if (m.size() != 1) {
            return null;
        }

        double[] result = new double[2];
        Object[] objects = (Object[]) m.get(0);

        result[0] = getDotacao(acesso, orgao, exercicio, ficha, data);
        double reserva = getReserva(acesso, orgao, exercicio, ficha, "'" + (exercicio + 1) + "-01-01'", false);

        result[1] = Util.extrairDouble(objects[0]) + reserva;

        return result;
    }

    /**
     * Reservas are cut at data inclusive, the same cut-off as the dotação's credits. data must be
     * a SQL literal.
     */
    public static double[] getOrcadaDespesaContabil(Acesso acesso, String orgao, int exercicio, int ficha, int id_regempenho_limite, String data) {
        String query = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.ID_FICHA = " + ficha
                + " AND E.ID_EXERCICIO = " + exercicio
                + " AND E.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA')"
                + "AND E.ID_EMPENHO" + " < " + id_regempenho_limite;

        Vector m = new Vector();

        acesso.getMatrizPura(query, m);

        if (m.size() != 1) {
            return null;
        }

        double[] result = new double[2];
        Object[] objects = (Object[]) m.get(0);

        result[0] = getDotacao(acesso, orgao, exercicio, ficha, data);
        double reserva = getReserva(acesso, orgao, exercicio, ficha, data, true);

        result[1] = Util.extrairDouble(objects[0]) + reserva;

        return result;
    }

    @Deprecated
    public static double[] getOrcadaDespesaContabil(Acesso acesso, String orgao, int exercicio, int ficha, String data) {
        // Forwards to the Connection overload.
        return getOrcadaDespesaContabil(acesso.getConexao(), orgao, exercicio, ficha, data);
    }

    /**
     * {dotação as of data, net empenhos dated up to data}, with no reserva. data is concatenated
     * as it is. The empenho result set stays open while getDotacao runs its own statements on the
     * same connection.
     */
    public static double[] getOrcadaDespesaContabil(Connection connection, String orgao, int exercicio, int ficha, String data) {
        String query = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.ID_FICHA = " + ficha
                + " AND E.ID_EXERCICIO = " + exercicio
                + " AND E.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA') "
                + "AND E.DATA <= " + data;

        try {
            ResultSet rs = connection.createStatement().executeQuery(query);
            rs.next();
            double[] result = new double[2];
            result[0] = getDotacao(connection, orgao, exercicio, ficha, data);
            result[1] = rs.getDouble(1);
            rs.getStatement().close();

            return result;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isModalidadeNaoPodeSerOutros(String mod) {
        // mod is parsed as a decimal integer, so "039" and "39" both match case 39. A non-numeric
        // or null argument throws NumberFormatException.
        switch (new Integer(mod)) {
            case 30:
            case 32:
            case 36:
            case 39:
            case 51:
            case 52:
                return true;
            default:
                return false;
        }
    }

    public static boolean receitaPossuiContaCorrente(String idRegReceita) {
        // Parses the id as a long and tests it against a fixed set of receita ids; a non-numeric
        // id throws NumberFormatException.
        long id = new Long(idRegReceita);

        return id == 19329901
                || id == 24710201
                || id == 24710200
                || id == 24710300
                || id == 24710400
                || id == 24710500
                || id == 24719900
                || id == 24710100
                || id == 24729900
                || id == 19159901
                || id == 23009900;
    }




    /**
     * Outcome of getStatusRCMS.
     */
    public static enum StatusRCMS {
        AUTORIZADA,EXCLUIDA,NAO_AUTORIZADA
    }

    /*
        Os 3 status possiveis: AUTORIZADA, EXCLUIDA, NAO_AUTORIZADA

    Considera-se autorizada:
    A - Existe compra vinculada a ela que não esteja excluida
        B - A rcms com autorizado = S

*/
    public static StatusRCMS getStatusRCMS(Acesso acesso, String idOrgao, int idExercicio, int idRcms) {
        String excluida;

        // Checks run in priority order. First, a live compra (positive ID_COMPRA, not excluded)
        // makes the RCMS authorised even if its own flags say otherwise. Next comes the AUTORIZADO
        // flag, then EXCLUIDA, and anything left over is not authorised.
        String sSQL = "SELECT ID_COMPRA" +
                " FROM COMPRA" +
                " WHERE ID_RCMS = " + idRcms +
                " AND ID_ORGAO = " + Util.quotarStr(idOrgao) +
                " AND ID_EXERCICIO = " + idExercicio +
                " AND ID_COMPRA > 0" +
                " AND EXCLUIDA = 'N'";
        Vector vDados = new Vector();
        acesso.getMatrizPura(sSQL, vDados);

        if (vDados.size() > 0) {
            return StatusRCMS.AUTORIZADA;
        }

        // Reached only when the compra query returned nothing, so the first row in vDados after
        // this call is the RCMS row.
        acesso.getMatrizPura("SELECT AUTORIZADO FROM RCMS" +
                " WHERE ID_RCMS = " + idRcms +
                " AND ID_ORGAO = " + Util.quotarStr(idOrgao) +
                " AND ID_EXERCICIO = " + idExercicio, vDados);

        if (vDados.size() != 0 && Util.extrairStr(((Object[]) vDados.get(0))[0]).equals("S")) {
            return StatusRCMS.AUTORIZADA;
        }

        String sSQL1 = "SELECT EXCLUIDA FROM RCMS" +
                " WHERE ID_RCMS = " + idRcms +
                " AND ID_ORGAO = " + Util.quotarStr(idOrgao) +
                " AND ID_EXERCICIO = " + idExercicio;
        // A fresh vector is used for the EXCLUIDA lookup. The RCMS is expected to exist, because
        // get(0) is read without a size check.
        vDados = new Vector();
        acesso.getMatrizPura(sSQL1, vDados);
        excluida = Util.extrairStr(((Object[]) vDados.get(0))[0]);
        if (excluida.equals("S")) {
            return StatusRCMS.EXCLUIDA;
        }

        return StatusRCMS.NAO_AUTORIZADA;
    }

    /**
     * A missing RCMS counts as excluded, so unknown ids are treated like deleted ones.
     */
    public static boolean rcmsExcluida(Connection con, int idRcms, String idOrgao, int idExercicio) {
    try {
        String sql = "SELECT EXCLUIDA FROM RCMS " +
                "WHERE ID_RCMS = " + idRcms +
                " AND ID_EXERCICIO = " + idExercicio +
                " AND ID_ORGAO = " + Util.quotarStr(idOrgao);

        ResultSet res = con.createStatement().executeQuery(sql);
        String excluida;
        if (res.next()) {
            excluida = Util.extrairStr(res.getString(1));
        } else {
            excluida = "S";
        }
        res.getStatement().close();
        return excluida.equals("S");
    } catch (SQLException e) {
        throw new RuntimeException(e);
    }
}

    /**
     * A missing RCMS counts as authorised here, the opposite default to rcmsAutorizadaParaCompra.
     */
    public static boolean rcmsAutorizada(Connection con, int idRcms, String idOrgao, int idExercicio) {
    try {
        String sql = "SELECT AUTORIZADO FROM RCMS " +
                "WHERE ID_RCMS = " + idRcms +
                " AND ID_EXERCICIO = " + idExercicio +
                " AND ID_ORGAO = " + Util.quotarStr(idOrgao);

        ResultSet res = con.createStatement().executeQuery(sql);
        String autorizada;
        if (res.next()) {
            autorizada = Util.extrairStr(res.getString(1));
        } else {
            autorizada = "S";
        }
        res.getStatement().close();
        return autorizada.equals("S");
    } catch (SQLException e) {
        throw new RuntimeException(e);
    }
}

    /**
     * A found RCMS with AUTORIZADO_COMPRA null counts as authorised for purchase. A missing RCMS
     * does not.
     */
    public static boolean rcmsAutorizadaParaCompra(Connection con, int idRcms, String idOrgao, int idExercicio) {
        try {
            String sql = "SELECT AUTORIZADO_COMPRA FROM RCMS " +
                    "WHERE ID_RCMS = " + idRcms +
                    " AND ID_EXERCICIO = " + idExercicio +
                    " AND ID_ORGAO = " + Util.quotarStr(idOrgao);

            ResultSet res = con.createStatement().executeQuery(sql);
            String autorizada;
            if (res.next()) {
                autorizada = res.getString(1);

                // por padrao, se o registro for encontrado o 'AUTORIZADO_COMPRA' sem valor e' 'S'
                if (autorizada == null) {
                    autorizada = "S";
                }
            } else {
                // por padrao, se o registro não foi encontrado o 'AUTORIZADO_COMPRA' e' 'N'
                autorizada = "N";
            }
            res.getStatement().close();
            return autorizada.equals("S");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True when TIPO_FORNECEDOR is EPP or MIC. Null, OUT or no row give false. Any other stored
     * value is compared as it is with "S", so only a literal "S" would also give true.
     */
    public static boolean defineTipoFornecedor(Connection con, int idFornecedor, String idOrgao) {
    try {
        String sql = "SELECT TIPO_FORNECEDOR FROM FORNECEDOR " +
                "WHERE ID_FORNECEDOR = " + idFornecedor +
                " AND ID_ORGAO = " + Util.quotarStr(idOrgao);

        ResultSet res = con.createStatement().executeQuery(sql);
        String enquadrado;
        if (res.next()) {
            enquadrado = res.getString(1);
            if (enquadrado == null) {
                enquadrado = "N";
            } else if (enquadrado.equals("EPP")) {
                enquadrado = "S";
            } else if (enquadrado.equals("MIC")) {
                enquadrado = "S";
            } else if (enquadrado.equals("OUT")) {
                enquadrado = "N";
            }
        } else {
            enquadrado = "N";
        }
        res.getStatement().close();
        return enquadrado.equals("S");
    } catch (SQLException e) {
        throw new RuntimeException(e);
    }
}

    /**
     * Uses bind parameters, so idProcesso and idOrgao go in without quoting. It returns true only
     * when the cotação row exists and CLASSIFICACAO equals 10000; a missing row or any other value
     * gives false.
     */
    public static boolean verificaItemDesclassificado(Connection con, String idProcesso,
                                                      int idModalidade, String idOrgao, int idExercicio,
                                                      int idProcessoItem, int idFornecedor) {
    try {
        String sql = "SELECT CLASSIFICACAO FROM LICITACAO_COTACAO  " +
                "WHERE ID_PROCESSO = ?" +
                " and ID_MODALIDADE = ?" +
                " and ID_ORGAO = ?" +
                " and ID_EXERCICIO = ?" +
                " and ID_PROCESSO_ITEM = ?" +
                " and ID_FORNECEDOR = ?";

        PreparedStatement ps = con.prepareStatement(sql);
        ps.setString(1, idProcesso);
        ps.setInt(2, idModalidade);
        ps.setString(3, idOrgao);
        ps.setInt(4, idExercicio);
        ps.setInt(5, idProcessoItem);
        ps.setInt(6, idFornecedor);
        ResultSet res = ps.executeQuery();
        String classificacao = "";
        if (res.next()) {
            if (res.getInt(1) == 10000) {
                classificacao = "S";
            } else {
                classificacao = "N";
            }
        } else {
            classificacao = "N";
        }
        res.getStatement().close();

        if (!classificacao.equals("S")) {
            return false;
        }
        return true;
    } catch (SQLException e) {
        throw new RuntimeException(e);
    }
}

    /**
     * Reads the BAIXA flag. A missing RCMS counts as exported, the same way rcmsExcluida treats a
     * missing RCMS as excluded.
     */
    public static boolean rcmsExportada(Connection con, int idRcms, String idOrgao, int idExercicio) {
    try {
        String sql = "SELECT BAIXA FROM RCMS " +
                "WHERE ID_RCMS = " + idRcms +
                " AND ID_EXERCICIO = " + idExercicio +
                " AND ID_ORGAO = " + Util.quotarStr(idOrgao);

        ResultSet res = con.createStatement().executeQuery(sql);
        String exportada;
        if (res.next()) {
            exportada = Util.extrairStr(res.getString(1));
        } else {
            exportada = "S";
        }
        res.getStatement().close();
        return exportada.equals("S");
    } catch (SQLException e) {
        throw new RuntimeException(e);
    }
}

    /**
     * Returns whether the compra's EXCLUIDA is "S". The compra must exist, because the first row
     * is read without a size check.
     */
    public static boolean compraExcluida(Acesso acesso, int idCompra, String idOrgao, int idExercicio) {
        String sql = "SELECT EXCLUIDA FROM COMPRA WHERE ID_COMPRA = " + idCompra +
                " AND ID_EXERCICIO = " + idExercicio + " AND ID_ORGAO = " + Util.quotarStr(idOrgao);

        Vector linhas = new Vector();
        acesso.getMatrizPura(sql, linhas);

        String excluida = Util.extrairStr(((Object[]) linhas.get(0))[0]);
        return excluida.equals("S");
    }

    /**
     * Competence as a yyyyMM integer taken from the database server's clock. The year is padded to
     * four digits and the month to two, so month 3 of year Y yields Y*100+3.
     */
    public static int getCompetenciaHoje(Acesso acesso) {
        Date data = eddydata.sql.Funcao.getHorarioServidor(acesso);
        int ano = Util.getAno(data);
        int mes = Util.getMes(data);
        return Integer.parseInt(Util.formatarDecimal("0000", ano) + Util.formatarDecimal("00", mes));
    }

    /**
     * Método desatualizado; use
     * {@link #mesEncerradoContabil(Connection, String, int, int) }
     */
    @Deprecated
    public static boolean mesEncerradoContabil(Acesso ac, String org, int exerc, int mes) {
        return mesEncerradoContabil(ac.getConexao(), org, exerc, mes);
    }

    /**
     * Método desatualizado; use
     * {@link #encerramentoMensalContabil(Connection, boolean[], String, int) }
     */
    @Deprecated
    public static void encerramentoMensalContabil(Acesso acesso, boolean[] encerrar, String org, int exerc) {
        // The Acesso variant commits after the updates; the Connection variant leaves the commit
        // to its caller.
        try {
            Connection conn = acesso.getConexao();
            encerramentoMensalContabil(conn, encerrar, org, exerc);
            conn.commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Stores the closed-month flags as a 12-character S/N string in CONTABIL_PARAMETRO, with index
     * 0 for January. It then stamps every CONTABIL_CAIXA movement of each month with that month's
     * flag. encerrar must have exactly 12 elements; closing only January and February writes
     * "SSNNNNNNNNNN".
     */
    public static void encerramentoMensalContabil(Connection conn,
            boolean[] encerrar, String org, int exerc) throws SQLException {

        if (encerrar.length != 12) {
            throw new IllegalArgumentException("O vetor 'encerrar' deve ter 12 elementos.");
        }
        // Capacity 12 matches the one character appended per month.
        final StringBuffer encerrado = new StringBuffer(12);
        for (boolean b : encerrar) {
            encerrado.append(b ? 'S' : 'N');
        }

        String sql = "UPDATE CONTABIL_PARAMETRO SET MES_FECHADO = '" +
                 encerrado + "'" +
                 " WHERE ID_ORGAO = " + Util.quotarStr(org)  +
                 " AND ID_EXERCICIO = " + exerc;

        // One Statement serves the parameter update and all twelve caixa updates, and it is closed
        // at the end.
        Statement comando = conn.createStatement();
        comando.executeUpdate(sql);

        // O movimento contábil assume o estado de encerramento do mês ao qual
        // foi lançado.
        for (int ic = 1; ic <= 12; ic ++) {
            // valor holds the character code of 'S' or 'N' as an int; the cast back to char below
            // puts the letter, not the number, into the SQL.
            final int valor = encerrar[ic - 1] ? 'S' : 'N';
            sql =
                "UPDATE CONTABIL_CAIXA SET FECHADO = '" + ((char) valor) + "'" +
                " WHERE ID_ORGAO = " + Util.quotarStr(org) +
                " AND ID_EXERCICIO = " + exerc +
                " AND EXTRACT(MONTH FROM DATA) = " + ic;
        // One UPDATE per month, twelve in all, including months whose flag did not change.
        comando.executeUpdate(sql);
        }

        comando.close();
    }

    /**
     * mes = -1 asks whether any month is closed by testing months 1 to 12 in turn, each with its
     * own query. Otherwise it reads character mes-1 of MES_FECHADO: with "SSNNNNNNNNNN", month 2
     * is closed and month 3 is not. A missing parameter row, a null string or a string shorter
     * than mes all mean open.
     */
    public static boolean mesEncerradoContabil(Connection con,
            String org, int exerc, int mes) {
        if (mes == -1) {
            for (int ic = 1; ic <= 12; ic ++) {
                if (mesEncerradoContabil(con, org, exerc, ic)) {
                    return true;
                }
            }
            return false;
        }

        String sql = "SELECT MES_FECHADO FROM CONTABIL_PARAMETRO" +
                " WHERE ID_ORGAO = " + Util.quotarStr(org)  +
                " AND ID_EXERCICIO = " + exerc;

        ResultSet rs = null;
        try {
            rs = con.createStatement().executeQuery(sql);
            if (rs.next()) {
                String encerrados = rs.getString(1);
                if (encerrados == null) {
                    return false;
                }
                try {
                    // An out-of-range mes such as 0 also ends up in the catch below and reads as
                    // open.
                    return encerrados.substring(mes - 1, mes).equals("S");
                } catch (StringIndexOutOfBoundsException ex) {
                    /** A string de encerramento contém menos de 'mes'
                     * caracteres:
                     */
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (rs != null) {
                    // The statement is closed in finally, so the early returns above still release
                    // it.
                    rs.getStatement().close();
                }
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Here MES_FECHADO is a bit set packed into two characters. Months 1 to 6 use bit mes-1 of the
     * first character and months 7 to 12 use bit mes-7 of the second. Month 3 tests mask 4 on
     * character 0 and month 9 tests mask 4 on character 1. A string too short for the needed
     * character, or a missing row, means open.
     */
    public static boolean mesEncerradoEstoque(Acesso ac, String org,
    int exerc, int estoque, int mes) {
        EddyDataSource.Query qr = ac.newQuery("SELECT MES_FECHADO " +
                "FROM ESTOQUE_PARAMETRO WHERE ID_ORGAO = " + Util.quotarStr(org) +
                " AND ID_EXERCICIO = " + exerc + " AND ID_ESTOQUE = " + estoque);
        // bit selects the character: index 0 for the first half-year and 1 for the second.
        int bit = mes <= 6 ? 0 : 1;
        if (qr.next()) {
            String bandeiras = qr.getString(1);
            if (bandeiras.length() <= bit) {
                /** A string de encerramento contém menos bits que o necessário:
                 *
                 */
                return false;
            }
            char c;
            if (bit == 0) {
                // Math.pow returns a double; the cast gives a single-bit mask, at most 32, reached
                // for months 6 and 12.
                c = (char) Math.pow(2, mes - 1);
            } else {
                c = (char) Math.pow(2, mes - 7);
            }
            // The comparison is true only when that month's bit is set, whatever the other months'
            // bits are.
            return (c & bandeiras.charAt(bit)) == c;
        } else {
            return false;
        }
    }

    /**
     * Returns ID_RECURSO of the account within the organ. The account must exist, because the
     * first row is read without a size check.
     */
    public static String getIdRecurso(Acesso ac, String org, int conta) {
        String sql = "SELECT ID_RECURSO FROM CONTABIL_CONTA " +
                " WHERE ID_CONTA = " + conta + " AND ID_ORGAO = " + Util.quotarStr(org);
        Vector vt = new Vector();
        ac.getMatrizPura(sql, vt);
        return Util.extrairStr(((Object[]) vt.get(0))[0]);
    }

    /**
     * Sums the liquidações of the empenho identified by its business key (ID_EMPENHO, NUMERO,
     * TIPO_DESPESA, organ, exercise), with no retenções deducted.
     */
    public static double getSaldoLiquidadoBruto(Acesso ac, int id,
    int num, String tp, String org, int exerc) {
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                "WHERE E.ID_EMPENHO = " + id +
                " AND E.NUMERO = " + num +
                " AND E.TIPO_DESPESA = " + Util.quotarStr(tp) +
                " AND E.ID_ORGAO = " + Util.quotarStr(org) +
                " AND E.ID_EXERCICIO = " + exerc;
        Vector vt = new Vector();
        ac.getMatrizPura(sql, vt);
        return Util.extrairDouble(((Object[]) vt.get(0))[0]);
    }

    /**
     * Método desatualizado; use
     * {@link #getSaldoLiquidado(Connection, int) }
     */
    @Deprecated
    public static double getSaldoLiquidado(Acesso ac, int idReg) {
        // Forwards to the Connection overload.
        return getSaldoLiquidado(ac.getConexao(), idReg);
    }

    /**
     * Sums the liquidações attached to one empenho registro; with none, getDouble gives 0.
     */
    public static double getSaldoLiquidado(Connection con, int idReg) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LIQUIDACAO " +
                "WHERE ID_REGEMPENHO = " + idReg;
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            rs.next();
            double bruto = rs.getDouble(1);
            rs.getStatement().close();
            return bruto;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Sums the pagamentos of the empenho identified by its business key.
     */
    public static double getSaldoPago(Acesso ac, int id,
            int num, String tp, String org, int exerc) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E\n" +
                "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO\n" +
                "WHERE E.ID_EMPENHO = " + id +
                " AND E.NUMERO = " + num +
                " AND E.TIPO_DESPESA = " + Util.quotarStr(tp) +
                " AND E.ID_ORGAO = " + Util.quotarStr(org) +
                " AND E.ID_EXERCICIO = " + exerc;
        Vector vt = new Vector();
        ac.getMatrizPura(sql, vt);
        return Util.extrairDouble(((Object[]) vt.get(0))[0]);
    }

    /**
     * Resolves the business key to ID_REGEMPENHO and then sums the retenções of that registro. A
     * missing empenho gives 0.0.
     */
    public static double getRetencaoPorDespesa(Acesso ac, int id, int num, String tp, String org, int exerc) {
        EddyDataSource.Query query = ac.newQuery("SELECT ID_REGEMPENHO FROM CONTABIL_EMPENHO " +
                "WHERE ID_EMPENHO = " + id +
                " AND NUMERO = " + num +
                " AND TIPO_DESPESA = " + Util.quotarStr(tp) +
                " AND ID_ORGAO = " + Util.quotarStr(org) +
                " AND ID_EXERCICIO = " + exerc);
        if (query.next()) {
            return getRetencaoPorDespesa(ac, query.getInt(1));
        }
        return 0.0;
    }

    /**
     * Amount liquidated but neither paid nor retained: liquidado minus pago minus retido.
     * Liquidated 1000, paid 700 and retained 100 leave 200.
     */
    public static double getSaldoDespesa(Acesso ac, int id,
            int num, String tp, String org, int exerc) {
        double liq = getSaldoLiquidadoBruto(ac, id, num, tp, org, exerc);
        double pag = getSaldoPago(ac, id, num, tp, org, exerc);
        double ret = getRetencaoPorDespesa(ac, id, num, tp, org, exerc);
        return liq - pag - ret;
    }

    /**
     * Método desatualizado; use
     * {@link #getSaldoEmpenhado(Connection, int) }
     */
    @Deprecated
    public static double getSaldoEmpenhado(Acesso ac, int id,
            int num, String tp, String org, int exerc) {
        // Forwards to the six-key Connection overload.
        return getSaldoEmpenhado(ac.getConexao(), id, num, tp, org, exerc);
    }

    /**
     * Calcula o saldo empenhado do empenho ao qual <tt>idRegEmpenho</tt>
     * referencia na data indicada.
     */
    public static double getSaldoEmpenhado(Connection con, int idRegEmpenho, Date data) {
        try {
            // Looks up the business key of the registro and delegates to the dated six-key
            // overload. An unknown registro yields 0.0.
            String sql = "select ID_EMPENHO, NUMERO, TIPO_DESPESA," +
                " ID_ORGAO, ID_EXERCICIO" +
                " from CONTABIL_EMPENHO E" +
                " where ID_REGEMPENHO = " + idRegEmpenho;
            ResultSet rs = con.createStatement().executeQuery(sql);
            double saldo;
            if (rs.next()) {
                saldo = Funcao.getSaldoEmpenhado(con,
                        rs.getInt(1), rs.getInt(2), rs.getString(3),
                        rs.getString(4), rs.getInt(5),data);
            } else {
                saldo = 0.0;
            }
            rs.getStatement().close();
            return saldo;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Calcula o saldo empenhado do empenho ao qual <tt>idRegEmpenho</tt>
     * referencia.
     */
    public static double getSaldoEmpenhado(Connection con, int idRegEmpenho) {
        try {
            // Looks up the business key of the registro and delegates to the undated six-key
            // overload; an unknown registro yields 0.0.
            String sql = "select ID_EMPENHO, NUMERO, TIPO_DESPESA," +
                " ID_ORGAO, ID_EXERCICIO" +
                " from CONTABIL_EMPENHO E" +
                " where ID_REGEMPENHO = " + idRegEmpenho;
            ResultSet rs = con.createStatement().executeQuery(sql);
            double saldo;
            if (rs.next()) {
                saldo = Funcao.getSaldoEmpenhado(con,
                        rs.getInt(1), rs.getInt(2), rs.getString(3),
                        rs.getString(4), rs.getInt(5));
            } else {
                saldo = 0.0;
            }
            rs.getStatement().close();
            return saldo;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Extrai o saldo empenhado do empenho ao qual o <tt>idEmpenho</tt>,
     * <tt>numero</tt>, <tt>tipoDespesa</tt>, <tt>idOrgao</tt> e
     * <tt>idExercicio</tt> referenciam.
     */
    public static double getSaldoEmpenhado(Connection con, int idEmpenho,
            int numero, String tipoDespesa, String idOrgao, int idExercicio) {
        // The original type and its annulment type are summed together (for EMO that is EOA),
        // giving the net empenhado for that ID_EMPENHO and NUMERO. For a type outside
        // getTipoDespesaAnula's mapping, anula is null.
        String anula = getTipoDespesaAnula(tipoDespesa);
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO\n" +
                "WHERE ID_EMPENHO = " + idEmpenho +
                " AND NUMERO = " + numero +
                " AND (TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) +
                " OR TIPO_DESPESA = " + Util.quotarStr(anula) + ")" +
                " AND ID_ORGAO = " + Util.quotarStr(idOrgao) +
                " AND ID_EXERCICIO = " + idExercicio;

        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            rs.next();
            double saldo = rs.getDouble(1);
            rs.getStatement().close();
            return saldo;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Extrai o saldo empenhado do empenho ao qual o <tt>idEmpenho</tt>,
     * <tt>numero</tt>, <tt>tipoDespesa</tt>, <tt>idOrgao</tt> e
     * <tt>idExercicio</tt> referenciam até a data indicada.
     */
    public static double getSaldoEmpenhado(Connection con, int idEmpenho,
            int numero, String tipoDespesa, String idOrgao, int idExercicio, Date data) {

        String anula = getTipoDespesaAnula(tipoDespesa);
        // The Date is turned into SQL text by Util.parseSqlDate and concatenated without further
        // quoting.
        String dataSQL = Util.parseSqlDate(data);
        
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO\n" +
                "WHERE ID_EMPENHO = " + idEmpenho +
                " AND NUMERO = " + numero +
                " AND (TIPO_DESPESA = " + Util.quotarStr(tipoDespesa) +
                " OR TIPO_DESPESA = " + Util.quotarStr(anula) + ")" +
                " AND ID_ORGAO = " + Util.quotarStr(idOrgao) +
                " AND ID_EXERCICIO = " + idExercicio +
                " and DATA <= " + dataSQL;

        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            rs.next();
            double saldo = rs.getDouble(1);
            rs.getStatement().close();
            return saldo;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Método desatualizado; use
     * {@link #getSaldoEmpenhado(Connection, int) }
     */
    @Deprecated
    public static double getSaldoEmpenhado(Acesso ac, int idReg) {
        // Forwards to the Connection overload.
        return getSaldoEmpenhado(ac.getConexao(), idReg);
    }

    /**
     * Define o tipo de despesa da anulação de empenho correspondente ao tipo
     * em <tt>tipoDespesa</tt>.
     */
    public static String getTipoDespesaAnula(String tipoDespesa) {
        // Pairs each empenho or sub-empenho type with its annulment type: EMO with EOA, SEO with
        // SOA, EME with EEA, SEE with SEA, EMR with ERA and SER with SRA. Any other value,
        // including an annulment type itself, returns null. A null argument throws
        // NullPointerException.
        String tipoDespesaAnula = null;
        if (tipoDespesa.equals("EMO")) {
            tipoDespesaAnula = "EOA";
        } else if (tipoDespesa.equals("SEO")) {
            tipoDespesaAnula = "SOA";
        } else if (tipoDespesa.equals("EME")) {
            tipoDespesaAnula = "EEA";
        } else if (tipoDespesa.equals("SEE")) {
            tipoDespesaAnula = "SEA";
        } else if (tipoDespesa.equals("EMR")) {
            tipoDespesaAnula = "ERA";
        } else if (tipoDespesa.equals("SER")) {
            tipoDespesaAnula = "SRA";
        }
        return tipoDespesaAnula;
    }


/*
 * Helper methods that query expense commitments, sub-commitments, liquidations, payments,
 * transfers and bank movements, and open the registration dialogs for suppliers,
 * agreements and contracts.
 */

	

	
	public static double getVlAnulado(final Acesso pAcesso, final int pIdRegEmpenho) {
		// Finds the business key of the registro and sums only the rows of its annulment type,
		// giving the total annulled. A missing registro returns 0.
		String cSql = "SELECT ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + pIdRegEmpenho;
		Vector<Object[]> cResult = new Vector<Object[]>();
		pAcesso.getMatrizPura(cSql, cResult);
		if(cResult.isEmpty())
			return 0;
		Object[] pLinha = cResult.get(0);
		// Column 2 of the key row is TIPO_DESPESA; its annulment type is the one summed.
		String cTipoDespesa = getTipoDespesaAnula(Util.extrairStr(pLinha[2]));
		pAcesso.getMatrizPura("SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = "+ pLinha[0] + 
				" AND NUMERO = " + pLinha[1] + " AND TIPO_DESPESA = " + Util.quotarStr(cTipoDespesa) + 
				" AND ID_ORGAO = " + Util.quotarStr(pLinha[3]) + " AND ID_EXERCICIO = " + pLinha[4], cResult);
		return Util.extrairDouble(cResult.get(0)[0]);
	}

	
	
	
	
	/**
	 * Shows ConvenioCad in a modal 500x440 dialog centred on the screen, with pIdAplicacao
	 * preselected. pCallback goes to the panel's constructor. setCallback installs a second
	 * callback whose only job is to dispose of the dialog, which lets the blocking setVisible call
	 * return.
	 */
	public static void cadastrarConvenio(Acesso pAcesso, String pIdOrgao, ConvenioCad.Callback pCallback, String pIdAplicacao, int pIdExercicio) {
		final JDialog pDialog = new JDialog();
		Callback pRetorno = new Callback() {			
			@Override
			public void acao() {
				pDialog.dispose();
			}
		};
		pDialog.setModal(true);
		pDialog.setTitle("Convênio");
		pDialog.setSize(500, 440);
		
		//Tamanho da tela
		Dimension dim = pDialog.getToolkit().getScreenSize();
		// Centring example: on a 1920x1080 screen, the 500x440 dialog is placed at (710, 320).
		pDialog.setLocation(((int)(dim.getWidth() - pDialog.getSize().getWidth())) / 2, ((int)(dim.getHeight() - pDialog.getSize().getHeight())) / 2);
		
		ConvenioCad pConvenioCad = new ConvenioCad(pAcesso, pIdOrgao, pCallback, pIdExercicio);
		pConvenioCad.selecionarAplicacao(pIdAplicacao);
		pConvenioCad.setCallback(pRetorno);
		pDialog.setContentPane(pConvenioCad);
		
		pDialog.setVisible(true);
	}
	
	/**
	 * Same modal pattern for a new supplier, 650x540. The caller's FornecedorCad.Callback goes to
	 * the panel, and the closing callback is set separately.
	 */
	public static void cadastrarFornecedor(final Acesso pAcesso, final String pIdOrgao, final FornecedorCad.Callback pCallback, final int pIdExercicio) {
		final JDialog pDialog = new JDialog();
		Callback pRetorno = new Callback() {			
			@Override
			public void acao() {
				pDialog.dispose();
			}
		};
		pDialog.setModal(true);
		pDialog.setTitle("Fornecedor");
		pDialog.setSize(650, 540);
		
		//Tamanho da tela
		Dimension dim = pDialog.getToolkit().getScreenSize();
		pDialog.setLocation(((int)(dim.getWidth() - pDialog.getSize().getWidth())) / 2, ((int)(dim.getHeight() - pDialog.getSize().getHeight())) / 2);
		
		FornecedorCad pFornecedorCad = new FornecedorCad(pAcesso, pCallback, pIdOrgao, pIdExercicio);
		pFornecedorCad.setCallback(pRetorno);
		pDialog.setContentPane(pFornecedorCad);
		
		pDialog.setVisible(true);
	}
	
	/**
	 * Same modal pattern for contracts, 500x540. Here pRetorno is the caller's callback and
	 * pCallback the one that closes the dialog.
	 */
	public static void cadastrarContrato(Acesso pAcesso, String pIdOrgao, ContratoCad.Callback pRetorno) {
		final JDialog pDialog = new JDialog();
		Callback pCallback = new Callback() {			
			@Override
			public void acao() {
				pDialog.dispose();
			}
		};
		pDialog.setModal(true);
		pDialog.setTitle("Contrato");
		pDialog.setSize(500, 540);
		
		//Tamanho da tela
		Dimension dim = pDialog.getToolkit().getScreenSize();
		pDialog.setLocation(((int)(dim.getWidth() - pDialog.getSize().getWidth())) / 2, ((int)(dim.getHeight() - pDialog.getSize().getHeight())) / 2);
		
		ContratoCad pContratoCad = new ContratoCad(pAcesso, pIdOrgao, pRetorno);
		pContratoCad.setCallback(pCallback);
		pDialog.setContentPane(pContratoCad);
		
		pDialog.setVisible(true);
	}
	
	public static void cadastrarConvenio(Acesso pAcesso, String pIdOrgao, ConvenioCad.Callback pCallback, int pIdExercicio) {
		// Convenience overload with no aplicação preselected.
		cadastrarConvenio(pAcesso, pIdOrgao, pCallback, null, pIdExercicio);		
	}
	
	public static boolean isAplicacaoAdiantamento(int pIdAplicacao) {
		// True only for aplicação id 4.
		return pIdAplicacao == 4;
	}
	
	public static boolean isAplicacaoServico(int pIdAplicacao) {
		// True for any id above 2, so id 4 counts as both adiantamento and serviço.
		return pIdAplicacao > 2;
	}
	
	/**
	 * Returns the latest DATA among the organ's non-excluded RCMS in the exercise, or null when
	 * there are none.
	 */
	public static Date getUltimaDataRCMS(Acesso pAcesso, String pIdOrgao, int pIdExercicio) {
		String cSql = "SELECT MAX(DATA) FROM RCMS WHERE ID_EXERCICIO = " + pIdExercicio + " AND " +
				"ID_ORGAO = " + Util.quotarStr(pIdOrgao) + " AND EXCLUIDA = 'N'";		
		Vector<Object[]> cResult = new Vector<Object[]>();
		pAcesso.getMatrizPura(cSql, cResult);
		Object pData = cResult.get(0)[0];
		if(pData == null)
			return null;
		
		return Util.extrairDate(pData);	
	}
	
	@Deprecated
	public static boolean isMaterialSubelemento(Acesso pAcesso, int pIdEstoque, String pIdMaterial, int pIdRegDespesa) {
		// Forwards to the Connection overload.
		return isMaterialSubelemento(pAcesso.getConexao(), pIdEstoque, pIdMaterial, pIdRegDespesa);
	}
	
	/**
	 * True when at least one join row links the material's group to the expense registro through
	 * ESTOQUE_GRUPO_SUBELEMENTO. The material must also have a saldo row in the given estoque,
	 * because ESTOQUE_SALDO is inner-joined.
	 */
	public static boolean isMaterialSubelemento(Connection pConexao, int pIdEstoque, String pIdMaterial, int pIdRegDespesa) {
		try {
			String cSql = "SELECT COUNT(GS.ID_GRUPO) FROM ESTOQUE_GRUPO_SUBELEMENTO GS\n" +
					"INNER JOIN ESTOQUE_MATERIAL M ON GS.ID_GRUPO = M.ID_GRUPO\n" +
					"INNER JOIN ESTOQUE_SALDO S ON S.ID_MATERIAL = M.ID_MATERIAL\n" +
					"WHERE S.ID_ESTOQUE = " + pIdEstoque + " AND S.ID_MATERIAL = " + Util.quotarStr(pIdMaterial) + " AND GS.ID_REGDESPESA = " + pIdRegDespesa; 		
			
			ResultSet pResult = pConexao.createStatement().executeQuery(cSql);
			pResult.next();
			boolean pIsSubelemento = (pResult.getInt(1) != 0);
			pResult.getStatement().close();
			return pIsSubelemento;
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
		
	}
	
	/**
	 * Returns whether AUTORIZADO is "S". A missing supplier raises a RuntimeException instead of
	 * returning false.
	 */
	public static boolean isFornecedorAutorizado(Acesso pAcesso, int pIdFornecedor, String pIdOrgao) {		
		final EddyDataSource.Query query = pAcesso.newQuery("SELECT AUTORIZADO FROM FORNECEDOR WHERE ID_FORNECEDOR = " + pIdFornecedor 
				+ " AND ID_ORGAO = " + Util.quotarStr(pIdOrgao));
		if(query.next()) {
			return query.getString(1).equals("S");
		}
		throw new RuntimeException("Fornecedor cód. " + pIdFornecedor + " não existe!");
	}
	
	/**
	 * Opens FornecedorCad in edit mode for an existing supplier, 600x440. The key array carries
	 * the id as text and the organ id already passed through Util.quotarStr.
	 */
	public static void alterarCadastroFornecedor(final Acesso pAcesso, int pIdFornecedor, String pIdOrgao, int pIdExercicio) {
		final JDialog pDialog = new JDialog();
		Callback pRetorno = new Callback() {			
			@Override
			public void acao() {
				pDialog.dispose();
			}
		};
		pDialog.setModal(true);
		pDialog.setTitle("Fornecedor");
		pDialog.setSize(600, 440);
		
		//Tamanho da tela
		Dimension dim = pDialog.getToolkit().getScreenSize();
		pDialog.setLocation(((int)(dim.getWidth() - pDialog.getSize().getWidth())) / 2, ((int)(dim.getHeight() - pDialog.getSize().getHeight())) / 2);
		
		String[] pIdsFornecedor = new String[]{pIdFornecedor+"", Util.quotarStr(pIdOrgao)}; 
		FornecedorCad pFornecedorCad = new FornecedorCad(pAcesso, pIdsFornecedor, pIdOrgao, pIdExercicio);
		pFornecedorCad.setCallback(pRetorno);
		pDialog.setContentPane(pFornecedorCad);
		
		pDialog.setVisible(true);
	}
	
	@Deprecated
	public static boolean modalidadeExigeLicitacao(Acesso pAcesso, int pIdModalidade) {
		// Forwards to the Connection overload.
		return modalidadeExigeLicitacao(pAcesso.getConexao(), pIdModalidade);
	}
	
	/**
	 * A missing modality gives false. The inner finally closes the statement on both return paths.
	 */
	public static boolean modalidadeExigeLicitacao(Connection pConexao, int pIdModalidade) {
		try {
			String cSql = "SELECT EXIGIR_LICITACAO FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = " + pIdModalidade; 
			ResultSet pResult = pConexao.createStatement().executeQuery(cSql);
			try {
				if(pResult.next()) {
					return Util.extrairStr(pResult.getString(1)).equals("S");
				}
				return false;
			}
			finally {
				pResult.getStatement().close();
			}					
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}		
	}
	
	@Deprecated
	public static boolean modalidadeExigeContrato(Acesso pAcesso, int pIdModalidade) {
		// Forwards to the Connection overload.
		return modalidadeExigeContrato(pAcesso.getConexao(), pIdModalidade);
	}
	
	/**
	 * Same shape as modalidadeExigeLicitacao, reading EXIGIR_CONTRATO instead.
	 */
	public static boolean modalidadeExigeContrato(Connection pConexao, int pIdModalidade) {
		try {
			String cSql = "SELECT EXIGIR_CONTRATO FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = " + pIdModalidade; 
			ResultSet pResult = pConexao.createStatement().executeQuery(cSql);
			try {
				if(pResult.next()) {
					return Util.extrairStr(pResult.getString(1)).equals("S");
				}
				return false;
			}
			finally {
				pResult.getStatement().close();
			}					
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}		
	}	
		
	/**
	 * Returns {sum of 'D' movements, sum of 'R' movements} of the bank account in the exercise;
	 * any balance is derived by the caller from the two.
	 */
	public static double[] getVlConta(Acesso pAcesso, int pIdConta, String pIdOrgao, int pIdExercicio) {
		String cSql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(pIdOrgao) + " AND ID_EXERCICIO = " + pIdExercicio +
				" AND ESPECIE = 'D' AND ID_CONTA = " + pIdConta;
		
		Vector<Object[]> cResult	= new Vector<Object[]>();
		pAcesso.getMatrizPura(cSql, cResult);
		
		double vlDebito =  Util.extrairDouble(cResult.get(0)[0]);
		
		pAcesso.getMatrizPura("SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = " + Util.quotarStr(pIdOrgao) + " AND ID_EXERCICIO = " + pIdExercicio +
				" AND ESPECIE = 'R' AND ID_CONTA = " + pIdConta, cResult);
		
		double vlCredito =  Util.extrairDouble(cResult.get(0)[0]);
		return new double[]{vlDebito,vlCredito};
	}
	
	@Deprecated
	public static int getIdPlanoConta(Acesso pAcesso, String pIdPlano) {
		// Forwards to the Connection overload.
		return getIdPlanoConta(pAcesso.getConexao(), pIdPlano);
	}
	
	/**
	 * Only level-6 accounts are searched. It returns ID_REGPLANO, or -1 when the plan code is not
	 * found.
	 */
	public static int getIdPlanoConta(Connection pConexao, String pIdPlano) {
		String cSql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE NIVEL = 6 "+		
				"AND ID_PLANO = " + Util.quotarStr(pIdPlano);
		
		ResultSet pResult = null;
		try {
			try {
				pResult = pConexao.createStatement().executeQuery(cSql); 
				if(pResult.next())
					return pResult.getInt(1); 
			}
			catch(Exception e) {
				throw new RuntimeException(e);
			}
		}
		finally {
			try {
				pResult.getStatement().close();
			}
			catch(SQLException e) {
				e.printStackTrace();
			}			
		}
		
		return -1;		
	}
	
	/**
	 * Returns the name of a level-6 account by ID_REGPLANO, or an empty string when none matches.
	 */
	public static String getNomeConta(Connection pConexao, int pIdRegPlano) {
		String cSql = "SELECT NOME FROM CONTABIL_PLANO_CONTA WHERE NIVEL = 6 " +		
				"AND ID_REGPLANO = " + Util.quotarStr(pIdRegPlano);
		
		ResultSet pResult = null;
		try {
			try {
				pResult = pConexao.createStatement().executeQuery(cSql); 
				if(pResult.next())
					return pResult.getString(1); 
			}
			catch(Exception e) {
				throw new RuntimeException("Falha ao recuperar plano de contas.", e.getCause());
			}
		}
		finally {
			try {
				pResult.getStatement().close();
			}
			catch(SQLException e) {
				e.printStackTrace();
			}			
		}
		
		return "";
	}
	
	/**
	 * Counts annulment rows that share ID_EMPENHO, NUMERO, organ and exercise with the registro.
	 * The join matches only when the registro is itself an EMO row, so for any other kind of row
	 * the answer is false.
	 */
	public static boolean possuiAnulacaoDespesa(Connection pConexao, int pIdRegEmpenho, String pTipoDespesa) {		
		String cSql = "SELECT COUNT(*) FROM CONTABIL_EMPENHO A\n" +
				"INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = A.ID_EMPENHO AND E.NUMERO = A.NUMERO AND E.ID_ORGAO = A.ID_ORGAO AND E.ID_EXERCICIO = A.ID_EXERCICIO AND E.TIPO_DESPESA = 'EMO'\n" +
				"WHERE E.ID_REGEMPENHO = " + pIdRegEmpenho + " AND A.TIPO_DESPESA = " + Util.quotarStr(getTipoDespesaAnula(pTipoDespesa));
		
		try {
			ResultSet pResult = pConexao.createStatement().executeQuery(cSql);
			pResult.next();
			boolean pExiste = pResult.getInt(1) != 0;
			pResult.getStatement().close();
			return pExiste;			
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}			
	}
	
	/**
	 * The registro must be the EMO row with NUMERO 0. The method counts rows of the matching
	 * sub-empenho type under the same ID_EMPENHO, organ and exercise.
	 */
	public static boolean possuiSubempenho(Connection pConexao, int pIdRegEmpenho, String pTipoDespesa) {		
		String cSql = "SELECT COUNT(*) FROM CONTABIL_EMPENHO S\n" +
				"INNER JOIN CONTABIL_EMPENHO E ON E.ID_EMPENHO = S.ID_EMPENHO AND E.NUMERO = 0 AND E.ID_ORGAO = S.ID_ORGAO AND E.ID_EXERCICIO = S.ID_EXERCICIO AND E.TIPO_DESPESA = 'EMO'\n" +
				"WHERE E.ID_REGEMPENHO = " + pIdRegEmpenho + " AND S.TIPO_DESPESA = " + Util.quotarStr(getTipoDespesaSubEmpenho(pTipoDespesa));
		
		try {
			ResultSet pResult = pConexao.createStatement().executeQuery(cSql);
			pResult.next();
			int nQtd = pResult.getInt(1); 
			pResult.getStatement().close();
			return ( nQtd != 0);			
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}			
	}
	
	/**
	 * Maps EMO to SEO, EME to SEE and EMR to SER. Any other type is echoed to standard output and
	 * gives null.
	 */
	public static String getTipoDespesaSubEmpenho(String pTipoDespesa) {
		if(pTipoDespesa.equals("EMO"))
			return "SEO";
		if(pTipoDespesa.equals("EME"))
			return "SEE";
		if(pTipoDespesa.equals("EMR"))
			return "SER";	

		System.out.println(pTipoDespesa);
		return null;
	}
				
	/**
	 * True when the net of sub-empenhos and their annulments under the registro's empenho is
	 * non-zero. A missing registro gives false.
	 */
	public static boolean isSubEmpenhado(final Acesso pAcesso, int pIdRegEmpenho) {
		String cSql = "SELECT ID_EMPENHO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + pIdRegEmpenho;
		Vector<Object[]> cResult = new Vector<Object[]>();
		pAcesso.getMatrizPura(cSql, cResult);
		if(cResult.isEmpty())
			return false;
		
		Object[] pLinha = cResult.get(0);		
		return getSaldoSubempenhos(pAcesso, Util.extrairInteiro(pLinha[0]), Util.extrairStr(pLinha[1]), Util.extrairStr(pLinha[2]), Util.extrairInteiro(pLinha[3])) != 0;
	}
	
	/**
	 * Net of sub-empenhos and their annulments (NUMERO > 0) under the empenho. Types other than
	 * EMO, EME and EMR return 0 without querying.
	 */
	public static double getSaldoSubempenhos(final Acesso pAcesso, int pIdEmpenho, String pTipoDespesa, String pIdOrgao, int pIdExercicio) {
		String cTiposSub = null;
		
		if(pTipoDespesa.equals("EMO")) {
			cTiposSub = "'SEO', 'SOA'";
		}
		else if(pTipoDespesa.equals("EME")) {
			cTiposSub = "'SEE', 'SEA'";			
		}		
		else if(pTipoDespesa.equals("EMR")) {
			cTiposSub = "'SER', 'SRA'";			
		}
				
		if(cTiposSub == null)
			return 0;
				
		String cSql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n" +
				"WHERE E.ID_EMPENHO = " + pIdEmpenho + " AND E.TIPO_DESPESA IN (" + cTiposSub + ")" +
				" AND E.ID_ORGAO = " + Util.quotarStr(pIdOrgao) +
				" AND E.ID_EXERCICIO = " + pIdExercicio +
				" AND E.NUMERO > 0";	
		
		Vector<Object[]> cResult = new Vector<Object[]>();
		pAcesso.getMatrizPura(cSql, cResult);
		return Util.extrairDouble(cResult.get(0)[0]);
	}
	
	/**
	 * Resolves the registro to its business key and delegates; a missing registro gives 0.
	 */
	public static double getSaldoSubempenhos(final Acesso pAcesso, int pIdRegEmpenho) {
		String cSql = "SELECT ID_EMPENHO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + pIdRegEmpenho;
		Vector<Object[]> cResult = new Vector<Object[]>();
		pAcesso.getMatrizPura(cSql, cResult);
		if(cResult.isEmpty())
			return 0;
		
		Object[] pLinha = cResult.get(0);		
		return getSaldoSubempenhos(pAcesso, Util.extrairInteiro(pLinha[0]), Util.extrairStr(pLinha[1]), Util.extrairStr(pLinha[2]), Util.extrairInteiro(pLinha[3]));
	}
	
	/**
	 * Maps EMO to LEO and EMR to LRP; every other type gives null.
	 */
	public static String getTipoLiquidacao(String pTipoDespesa) {
		if(pTipoDespesa.equals("EMO"))
			return "LEO";
		if(pTipoDespesa.equals("EMR"))
			return "LRP";
		
		return null;
	}
	
	/**
	 * True when any liquidação row references the registro.
	 */
	public static boolean possuiLiquidacao(Connection pConexao, int pIdRegEmpenho) {		
		String cSql = "select count(*) from CONTABIL_LIQUIDACAO where ID_REGEMPENHO = " + pIdRegEmpenho;
		try {
			ResultSet pResult = pConexao.createStatement().executeQuery(cSql);
			pResult.next();
			int nResult = pResult.getInt(1);
			pResult.getStatement().close();
			return nResult != 0;
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}			
	}
	
	/**
	 * Returns the latest DATA for the type in the organ and exercise, formatted by
	 * Util.parseSqlToBrDate, or null when the type has no rows.
	 */
	public static String getUltimaDataDespesa(Acesso pAcesso, String pIdOrgao, int pIdExercicio, String pTipoDespesa) {
		String cSql = "SELECT MAX(DATA) FROM CONTABIL_EMPENHO\n" +
			"WHERE ID_ORGAO = " + Util.quotarStr(pIdOrgao) + " AND ID_EXERCICIO = " + pIdExercicio + " AND TIPO_DESPESA = " + Util.quotarStr(pTipoDespesa);
		
		Vector<Object[]> cResult = new Vector<Object[]>();		
		pAcesso.getMatrizPura(cSql, cResult);
		
		return cResult.get(0)[0] != null ? Util.parseSqlToBrDate(cResult.get(0)[0]) : null;		
		
	}
	
	/**
	 * Returns the latest DATA among the organ's non-excluded compras in the exercise, formatted by
	 * Util.parseSqlToBrDate.
	 */
	public static String getUltimaDataCompra(final Connection pConexao, String pIdOrgao, int pIdExercicio) {
		try {
			String cSql = "SELECT MAX(DATA) FROM COMPRA\n" +				
					"WHERE ID_ORGAO = " + Util.quotarStr(pIdOrgao) + " AND ID_EXERCICIO = " + pIdExercicio + " AND EXCLUIDA = 'N'"; 
			ResultSet pResult = pConexao.createStatement().executeQuery(cSql);		
			pResult.next();
			try {
				return Util.parseSqlToBrDate(pResult.getDate(1));
			}
			finally {
				pResult.getStatement().close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Deprecated
	public static String getUltimaDataCompra(final Acesso pAcesso, String pIdOrgao, int pIdExercicio) {
		// Forwards to the Connection overload.
		return getUltimaDataCompra(pAcesso.getConexao(), pIdOrgao, pIdExercicio);
	}
	
	/**
	 * Reads VL_ORIGINAL of the registro, or 0 when it does not exist.
	 */
	public static double getVlOriginalDespesa(Acesso pAcesso, int pIdRegEmpenho) {
		String cSql = "SELECT VL_ORIGINAL FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + pIdRegEmpenho;
		Vector<Object[]> cResult = new Vector<Object[]>();
		pAcesso.getMatrizPura(cSql, cResult);
		return cResult.isEmpty() ? 0 : Util.extrairDouble(cResult.get(0)[0]);
	}
	
	/**
	 * Sums every liquidação row flagged ANULACAO = 'S' on the same empenho as liquidação
	 * pIdLiquidacao, not only the annulments of that one liquidação. An unknown id gives 0.
	 */
	public static double getAnulacaoLiquidacao(final Connection pConexao, int pIdLiquidacao) {
		String cSql = "SELECT SUM(LA.VALOR) FROM CONTABIL_LIQUIDACAO LA\n" +
				"INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = LA.ID_REGEMPENHO\n" +
				"WHERE L.ID_LIQUIDACAO = " + pIdLiquidacao + " AND LA.ANULACAO = 'S'";
		
		try {
			ResultSet pResult = pConexao.createStatement().executeQuery(cSql);
			double vlResult = 0;
			if(pResult.next())
				vlResult = pResult.getDouble(1);
			pResult.getStatement().close();
			return vlResult;
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}			 
	}
	
	/**
	 * True when any pagamento exists on the empenho that the liquidação belongs to.
	 */
	public static boolean possuiPagamentoLiquidacao(final Connection pConexao, int pIdLiquidacao) {
		String cSql = "SELECT COUNT(*) FROM CONTABIL_LIQUIDACAO L\n" +
				"INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = L.ID_REGEMPENHO\n" +
				"WHERE L.ID_LIQUIDACAO = " + pIdLiquidacao;
		
		try {
			ResultSet pResult = pConexao.createStatement().executeQuery(cSql);
			pResult.next();			
			int nResult = pResult.getInt(1); 
			pResult.getStatement().close();
			return nResult != 0;
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}			 
	}

	/**
	 * True when any resource transfer references the payment order in the organ and exercise.
	 */
	public static boolean possuiTransferenciaOP(Connection pConexao, int pIdOrdem, String pIdOrgao, int pIdExercicio) {
		String cSql = "select COUNT(*) from CONTABIL_TRANSF_RECURSO R\n" +
				"where R.ID_ORDEM = " + pIdOrdem + "\nand R.ID_ORGAO = " + Util.quotarStr(pIdOrgao) +
				"\nand R.ID_EXERCICIO = " + pIdExercicio;
		
		try {
			ResultSet pResult = pConexao.createStatement().executeQuery(cSql);
			pResult.next();			
			int nResult = pResult.getInt(1); 
			pResult.getStatement().close();
			return nResult != 0;
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}



    // Verifica Se Já Foram Feitos Empenhos Na Transferencia
    public static boolean existeEmpenhoTransferenciaOP(Connection con, int OP, String orgao, int exercicio, int empenho) {
        // empenho is compared with ID_REGEMPENHO on the transfer items of the given payment order.
        String sql
                = "select COUNT(*) from CONTABIL_TRANSF_RECURSO R\n"
                + "\n"
                + "inner join CONTABIL_TRANSF_RECURSO_ITEM I on I.ID_TRANSFERE = R.ID_TRANSFERE and I.ID_ORGAO = R.ID_ORGAO \n"
                + "and I.ID_EXERCICIO = R.ID_EXERCICIO\n"
                + "where R.ID_ORDEM = " + OP + "\n"
                + "and I.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "and I.ID_EXERCICIO = " + exercicio + "\n"
                + "and I.ID_REGEMPENHO = " + empenho;
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            rs.next();
            int resultado = rs.getInt(1);
            rs.getStatement().close();
            return resultado != 0;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    // /Verifica Se Já Foram Feitos Empenhos Na Transferencia

    /*
     * Verifica Se A Transferencia Ja Foi Baixada
     */
    public static boolean possuiTransferenciaBaixada(Connection con, int transferencia, String orgao, int exercicio) {
        // Reads BAIXADO of the transfer; a null value counts as not baixado.
        String sql
                = "select BAIXADO from CONTABIL_TRANSF_RECURSO R\n"
                + "\n"
                + "where R.ID_TRANSFERE = " + transferencia + "\n"
                + "and R.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "and R.ID_EXERCICIO = " + exercicio;
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            rs.next();
            String resultado = rs.getString(1) == null ? "N" : rs.getString(1);
            rs.getStatement().close();
            return resultado.equals("S");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    // /Verifica Se A Transferencia Ja Foi Baixada

    //Verificar Se Possui Empenho Anulado
    public static boolean possuiAnulacaoLiquidacao(Connection con, int idLiquidacao) {
        // Same join as getAnulacaoLiquidacao, answering only whether any annulled liquidação
        // exists on that empenho.
        String sql = "SELECT COUNT(*) "
                + "FROM CONTABIL_LIQUIDACAO E\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "WHERE L.ID_LIQUIDACAO = " + idLiquidacao
                + " AND E.ANULACAO = 'S'";
        try {
            ResultSet rs = con.createStatement().executeQuery(sql);
            rs.next();
            int resultado = rs.getInt(1);
            rs.getStatement().close();

            return resultado != 0;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }
    // /Verificar Se Possui Empenho Anulado

    //BUSCA A RETENCAO POR LIQUIDACAO(EMPENHO)
    public static double getRetencaoPorLiquidacao(Acesso acesso, int liquidacao) {
        // Sums the retenções of the empenho that the liquidação belongs to. Only an empty vector
        // returns 0 directly; otherwise the value goes through Util.extrairDouble.
        String sql
                = "SELECT SUM(R.VALOR) FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "WHERE L.ID_LIQUIDACAO = " + liquidacao;
        Vector linhas = new Vector();
        acesso.getMatrizPura(sql, linhas);
        if (linhas.isEmpty()) {
            return 0.00;
        } else {
            return Util.extrairDouble(((Object[]) linhas.get(0))[0]);
        }
    }
    //BUSCA A RETENCAO POR LIQUIDACAO(EMPENHO)

    // CADASTRAR UNIDADE EXECUTORA
    public static void cadastrarUnidadeExecutora(
            final Acesso acesso,
            int idUnidadeExecutora,
            String orgao,
            UnidadeExecutoraCad.Callback callback,
            String mod
    ) {
        // Same modal cadastro pattern, 520x480; idUnidadeExecutora and mod go to
        // UnidadeExecutoraCad unchanged.
        final JDialog dialogo = new JDialog();
        Callback fecharDialogo = new Callback() {
            @Override
            public void acao() {
                dialogo.dispose();
            }
        };
        dialogo.setModal(true);
        dialogo.setTitle("Unidade Executora");
        dialogo.setSize(520, 480);
        Dimension dim = dialogo.getToolkit().getScreenSize();
        dialogo.setLocation((int) (dim.getWidth() - dialogo.getSize().getWidth()) / 2, (int) (dim.getHeight() - dialogo.getSize().getHeight()) / 2);
        final UnidadeExecutoraCad cad = new UnidadeExecutoraCad(acesso, idUnidadeExecutora, orgao, callback, mod);
        cad.setCallback(fecharDialogo);
        dialogo.setContentPane(cad);

        dialogo.setVisible(true);
    }
    // / CADASTRAR UNIDADE EXECUTORA

    // CADASTRAR PROGRAMA
    public static void cadastrarPrograma(
            final Acesso acesso,
            int idPrograma,
            ProgramaCad.Callback callback,
            String mod
    ) {
        // Same modal cadastro pattern, 400x350, for ProgramaCad.
        final JDialog dialogo = new JDialog();
        Callback fecharDialogo = new Callback() {
            @Override
            public void acao() {
                dialogo.dispose();
            }
        };
        dialogo.setModal(true);
        dialogo.setTitle("Programa");
        dialogo.setSize(400, 350);
        Dimension dim = dialogo.getToolkit().getScreenSize();
        dialogo.setLocation((int) (dim.getWidth() - dialogo.getSize().getWidth()) / 2, (int) (dim.getHeight() - dialogo.getSize().getHeight()) / 2);
        final ProgramaCad cad = new ProgramaCad(acesso, idPrograma, callback, mod);
        cad.setCallback(fecharDialogo);
        dialogo.setContentPane(cad);
        dialogo.setVisible(true);
    }

    // CADASTRAR PROJETO
    public static void cadastrarProjeto(
            final Acesso acesso,
            int idPrograma,
            String idOrgao,
            ProjetoCad.Callback callback,
            String mod,
            int exercicio
    ) {
        // Same modal cadastro pattern, 400x350, for ProjetoCad with organ and exercise.
        final JDialog dialogo = new JDialog();
        Callback fecharDialogo = new Callback() {
            @Override
            public void acao() {
                dialogo.dispose();
            }
        };
        dialogo.setModal(true);
        dialogo.setTitle("Projeto");
        dialogo.setSize(400, 350);
        Dimension dim = dialogo.getToolkit().getScreenSize();
        dialogo.setLocation((int) (dim.getWidth() - dialogo.getSize().getWidth()) / 2, (int) (dim.getHeight() - dialogo.getSize().getHeight()) / 2);
        final ProjetoCad cad = new ProjetoCad(acesso, idPrograma, idOrgao, callback, mod, exercicio);
        cad.setCallback(fecharDialogo);
        dialogo.setContentPane(cad);
        dialogo.setVisible(true);
    }

    @Deprecated()
    public static double getSaldoMaterial(Acesso acesso, String idMaterial, int idEstoque, int exercicio, String orgao) {
        // Forwards to the Connection overload.
        return getSaldoMaterial(acesso.getConexao(), idMaterial, idEstoque, exercicio, orgao);
    }

    /**
     * Quantity on hand of a material in one estoque across all exercises of the organ. Movements
     * with ENTRADA S or R add and those with N or T subtract: 100 in and 30 out give 70. COALESCE
     * makes each query return 0 for a material with no movements.
     */
    public static double getSaldoMaterial(Connection con, String idMaterial, int idEstoque, int exercicio, String orgao) {
        try {
            double entradas, saidas;
            String sql = "SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                    + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                    + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                    + " AND I.ID_ESTOQUE = " + idEstoque
                    + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                    + " AND M.ENTRADA IN ('S', 'R')";
            ResultSet rs = con.createStatement().executeQuery(sql);
            rs.next();
            entradas = rs.getDouble(1);
            rs.getStatement().close();
            String sql2 = "SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                    + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                    + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                    + " AND I.ID_ESTOQUE = " + idEstoque
                    + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                    + " AND M.ENTRADA IN ('N', 'T')";
            ResultSet rs2 = con.createStatement().executeQuery(sql2);
            rs2.next();
            saidas = rs2.getDouble(1);
            rs2.getStatement().close();
            return entradas - saidas;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same entry-minus-exit balance, restricted to movements of the given exercise.
     */
    public static double getSaldoMaterial(Acesso acesso, String idMaterial, int idEstoque, int exercicio, String orgao, String data) {
        double entradas;
        EddyDataSource.Query consultaEntrada;
        consultaEntrada = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND M.ID_EXERCICIO = " + exercicio
                + " AND I.ID_ESTOQUE = " + idEstoque
                + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                + " AND M.ENTRADA IN ('S', 'R')");
        consultaEntrada.next();
        entradas = consultaEntrada.getDouble(1);

        double saidas;
        EddyDataSource.Query consultaSaida;
        consultaSaida = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND M.ID_EXERCICIO = " + exercicio
                + " AND I.ID_ESTOQUE = " + idEstoque
                + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                + " AND M.ENTRADA IN ('N', 'T')");
        consultaSaida.next();
        saidas = consultaSaida.getDouble(1);

        return entradas - saidas;
    }

    /**
     * Counts movements dated on or before data, so those on data itself are included. data is
     * converted by Util.brToJavaDate and then quoted.
     */
    public static double getSaldoMaterialDiaAnterior(Acesso acesso, String idMaterial, int idEstoque, int exercicio, String orgao, String data) {
        double entradas;
        EddyDataSource.Query consultaEntrada;
        consultaEntrada = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND I.ID_ESTOQUE = " + idEstoque
                + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                + " AND M.ENTRADA IN ('S', 'R') AND "
                + "M.DATA <= " + Util.quotarStr(Util.brToJavaDate(data)));
        consultaEntrada.next();
        entradas = consultaEntrada.getDouble(1);
        double saidas;
        EddyDataSource.Query consultaSaida;
        consultaSaida = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND I.ID_ESTOQUE = " + idEstoque
                + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                + " AND M.ENTRADA IN ('N', 'T') AND "
                + "M.DATA <= " + Util.quotarStr(Util.brToJavaDate(data)));
        consultaSaida.next();
        saidas = consultaSaida.getDouble(1);
        return entradas - saidas;
    }

    /**
     * Same inclusive cut-off as getSaldoMaterialDiaAnterior, limited to one lote.
     */
    public static double getSaldoMaterialLoteData(Acesso acesso, String idMaterial, int idEstoque, int exercicio, String orgao, String data, String lote) {
        double entradas;
        EddyDataSource.Query consultaEntrada;
        consultaEntrada = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND I.ID_ESTOQUE = " + idEstoque
                + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                + " AND M.ENTRADA IN ('S', 'R') AND "
                + "M.DATA <= " + Util.quotarStr(Util.brToJavaDate(data))
                + " AND I.LOTE = " + Util.quotarStr(lote));
        consultaEntrada.next();
        entradas = consultaEntrada.getDouble(1);
        double saidas;
        EddyDataSource.Query consultaSaida;
        consultaSaida = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND I.ID_ESTOQUE = " + idEstoque
                + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                + " AND M.ENTRADA IN ('N', 'T') AND "
                + "M.DATA <= " + Util.quotarStr(Util.brToJavaDate(data))
                + " AND I.LOTE = " + Util.quotarStr(lote));
        consultaSaida.next();
        saidas = consultaSaida.getDouble(1);
        return entradas - saidas;
    }

    public static double getSaldoMaterialLote(Acesso acesso, String idMaterial, int idEstoque, int exercicio, String orgao, String lote) {
        // Forwards to the Connection overload.
        return getSaldoMaterialLote(acesso.getConexao(), idMaterial, idEstoque, exercicio, orgao, lote);
    }

    /**
     * Entry-minus-exit balance of one lote of the material in one estoque, with no date limit.
     */
    public static double getSaldoMaterialLote(Connection con, String idMaterial, int idEstoque, int exercicio, String orgao, String lote) {
        try {
            double entradas, saidas;
            String sql = "SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                    + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                    + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                    + " AND I.ID_ESTOQUE = " + idEstoque
                    + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                    + " AND M.ENTRADA IN ('S', 'R')"
                    + " AND I.LOTE = " + Util.quotarStr(lote);
            ResultSet rs = con.createStatement().executeQuery(sql);
            rs.next();
            entradas = rs.getDouble(1);
            rs.getStatement().close();
            String sql2 = "SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                    + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                    + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                    + " AND I.ID_ESTOQUE = " + idEstoque
                    + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                    + " AND M.ENTRADA IN ('N', 'T') AND  I.LOTE = " + Util.quotarStr(lote);
            ResultSet rs2 = con.createStatement().executeQuery(sql2);
            rs2.next();
            saidas = rs2.getDouble(1);
            rs2.getStatement().close();
            return entradas - saidas;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Balance across all estoques of the organ, up to data inclusive.
     */
    public static double getSaldoMaterialTotal(Acesso acesso, String idMaterial, int exercicio, String orgao, String data) {
        double entradas;
        EddyDataSource.Query consultaEntrada;
        consultaEntrada = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                + " AND M.ENTRADA IN ('S', 'R') AND "
                + "M.DATA <= " + Util.quotarStr(Util.brToJavaDate(data)));
        consultaEntrada.next();
        entradas = consultaEntrada.getDouble(1);
        double saidas;
        EddyDataSource.Query consultaSaida;
        consultaSaida = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                + " AND M.ENTRADA IN ('N', 'T') AND "
                + "M.DATA <= " + Util.quotarStr(Util.brToJavaDate(data)));
        consultaSaida.next();
        saidas = consultaSaida.getDouble(1);
        return entradas - saidas;
    }

    /**
     * Balance across all estoques up to data inclusive. data goes through literalData, so quoted
     * and unquoted inputs both work.
     */
    public static double getSaldoMaterialGeral(Acesso acesso, String idMaterial, String orgao, String data) {
        double valor;
        EddyDataSource.Query consulta;
        consulta = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                + " AND M.ENTRADA IN ('S', 'R') AND "
                + "M.DATA <= " + literalData(data));
        consulta.next();
        valor = consulta.getDouble(1);

        EddyDataSource.Query consultaSaida = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                + " AND M.ENTRADA IN ('N', 'T') AND "
                + "M.DATA <= " + literalData(data));
        consultaSaida.next();
        valor -= consultaSaida.getDouble(1);

        return valor;
    }


    public static double getSaldoMaterialAnterior(Acesso acesso, String idMaterial, int idEstoque, int exercicio, String orgao, int mes, String ano) {
        double entradas;
        // Builds mes/1/ano as month/day/year text for the first of the month. Only movements
        // strictly before it count, which gives the opening balance of that month. The database
        // must read the quoted text in that order.
        String data = "" + mes + "/" + 1 + "/" + ano;
        EddyDataSource.Query consultaEntrada;
        consultaEntrada = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao) + ""
                + "AND I.ID_ESTOQUE = " + idEstoque
                + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                + " AND M.ENTRADA IN ('S', 'R') AND "
                + "M.DATA < " + Util.quotarStr(data));
        consultaEntrada.next();
        entradas = consultaEntrada.getDouble(1);
        double saidas;
        EddyDataSource.Query consultaSaida;
        consultaSaida = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND I.ID_ESTOQUE = " + idEstoque
                + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                + " AND M.ENTRADA IN ('N', 'T') AND "
                + "M.DATA < " + Util.quotarStr(data));
        consultaSaida.next();
        saidas = consultaSaida.getDouble(1);

        return entradas - saidas;
    }

    public static double getSaldoMaterialInventario(Acesso acesso, String idMaterial, int idEstoque, int exercicio, String orgao, String ano) {
        // The year is trimmed and parsed, so surrounding spaces are tolerated, but non-numeric
        // text throws NumberFormatException.
        int anoInventario = Integer.parseInt(ano.trim());
        double entradas;
        EddyDataSource.Query consultaEntrada;
        // Only January movements of that year with ID_FORNECEDOR = 0 are counted.
        consultaEntrada = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao) + ""
                + "AND I.ID_ESTOQUE = " + idEstoque
                + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                + " AND M.ENTRADA IN ('S', 'R') AND "
                + "EXTRACT(MONTH FROM M.DATA) = 1"
                + " AND EXTRACT(YEAR FROM M.DATA) = " + anoInventario
                + " AND M.ID_FORNECEDOR = 0");
        consultaEntrada.next();
        entradas = consultaEntrada.getDouble(1);
        double saidas;
        EddyDataSource.Query consultaSaida;
        consultaSaida = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(orgao)
                + " AND I.ID_ESTOQUE = " + idEstoque
                + " AND I.ID_MATERIAL = " + Util.quotarStr(idMaterial)
                + " AND M.ENTRADA IN ('N', 'T') AND "
                + "EXTRACT(MONTH FROM M.DATA) = 1"
                + " AND EXTRACT(YEAR FROM M.DATA) = " + anoInventario
                + " AND M.ID_FORNECEDOR = 0");
        consultaSaida.next();
        saidas = consultaSaida.getDouble(1);

        return entradas - saidas;
    }



  /**
   * Obtem o saldo geral de um material antes do primeiro dia do mês informado
   *
   * @param acesso Acesso para acesso ao banco
   * @param codMaterial código do material
   * @param idEstoque identificação do setor
   * @param idOrgao identificação do orgão
   * @param mes mês do saldo
   * @param ano ano do saldo
   * @return quantidade do saldo
   */
  public static double getSaldoMaterialGeral(Acesso acesso, String codMaterial, int idEstoque, int filtrarEstoque, String idOrgao,
          int mes, String ano) {
    // Data no formato mês/dia/ano, sempre no primeiro dia do mês
    String dataLimite = mes + "/" + 1 + "/" + ano;

    // Counts movements strictly before the first of the month built above, for one estoque, with S
    // and R in and N and T out.
    EddyDataSource.Query query = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND  I.ID_ESTOQUE = " + idEstoque + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.ENTRADA IN ('S', 'R') AND "
        + " M.DATA < " + Util.quotarStr(dataLimite));
    query.next();
    double totalSR = query.getDouble(1);

    EddyDataSource.Query query1 = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND  I.ID_ESTOQUE = " + idEstoque + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.ENTRADA IN ('N', 'T') AND "
        + " M.DATA < " + Util.quotarStr(dataLimite));
    query1.next();
    return totalSR - query1.getDouble(1);
  }

  /**
   * Obtem o saldo consolidado de um material antes do primeiro dia do mês informado
   *
   * @param acesso Acesso para acesso ao banco
   * @param codMaterial código do material
   * @param idEstoque identificação do setor
   * @param idOrgao identificação do orgão
   * @param mes mês do saldo
   * @param ano ano do saldo
   * @param consolidado Verifica se deve consolidar o saldo
   * @param tipo Tipo. Quando for diverso, ou seja, D, busca apenas os movimentos do tipo diverso
   * @return quantidade do saldo
   */
  public static double getSaldoMaterialConsolidado(Acesso acesso, String codMaterial, int idEstoque, int filtrarEstoque, String idOrgao,
          int mes, String ano, boolean consolidado, String tipo) {
    // Same month/day/year text for the first of the month; only movements strictly before it
    // count.
    String dataLimite = mes + "/" + 1 + "/" + ano;

    //Query para Entrada
    String sqlS = "SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + Util.quotarStr(dataLimite);

    // Per-estoque mode filters on idEstoque and counts R and T as well. Consolidated mode drops
    // the estoque filter and counts only S in and N out, so R and T movements do not enter the
    // organ-wide total.
    if (!consolidado) {
      sqlS = sqlS + " AND I.ID_ESTOQUE = " + idEstoque + " AND M.ENTRADA IN ('S', 'R')";
    } else {
      sqlS = sqlS + " AND M.ENTRADA IN ('S') ";
    }

    // tipo must not be null, because equals is called on it; only "D" adds the filter.
    if (tipo.equals("D")) {
      sqlS = sqlS + " AND M.TIPO IN ('D') ";
    }

    //Resultado
    EddyDataSource.Query query = acesso.newQuery(sqlS);
    query.next();
    double totalSR = query.getDouble(1);

    //Query para Saída
    String sqlN = "SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + Util.quotarStr(dataLimite);

    if (!consolidado) {
      sqlN = sqlN + " AND I.ID_ESTOQUE = " + idEstoque + " AND M.ENTRADA IN ('N', 'T')";
    } else {
      sqlN = sqlN + " AND M.ENTRADA IN ('N') ";
    }

    if (tipo.equals("D")) {
      sqlN = sqlN + " AND M.TIPO IN ('D') ";
    }

    //Resultado
    EddyDataSource.Query query1 = acesso.newQuery(sqlN);
    query1.next();

    // Result: entries counted above minus exits counted by query1.
    return totalSR - query1.getDouble(1);
  }

  /**
   * Obtem o custo médio do material.
   *
   * @param acesso Acesso para acesso ao banco
   * @param codMaterial código do material
   * @param idOrgao identificação do orgão
   * @param dataLimite Data limite das entradas consideradas no custo médio
   * @param quantidade Quantidade do saldo do material
   * @return Custo médio do material
   */
  public static double getCustoMedio(Acesso acesso, String codMaterial, String idOrgao, String dataLimite, double quantidade) {
    // Average cost is the total VL_TOTAL of S entries up to dataLimite (a raw SQL literal,
    // inclusive) divided by quantidade: 500 over 20 units gives 25. A quantidade of 0 gives
    // Infinity, or NaN when the total is also 0, by double division.
    EddyDataSource.Query query = acesso.newQuery("select SUM(I.VL_TOTAL) VL_TOTAL_ENTRADA from ESTOQUE_MOVIMENTO_ITEM I\n"
        + "inner join ESTOQUE_MOVIMENTO M on M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "where M.ENTRADA IN ('S') and M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " and I.ID_MATERIAL = "
        + Util.quotarStr(codMaterial) + " AND M.DATA <= " + dataLimite);

    double total = 0;

    if (query.next()) {
      total = query.getDouble(1);
    }

    return total / quantidade;
  }

  /**
   * Obtem o saldo de um material, podendo considerar apenas os movimentos do tipo diverso.
   *
   * @param acesso Acesso para acesso ao banco
   * @param codMaterial Código do material
   * @param idEstoque Identificação do estoque
   * @param idOrgao Identificação do orgão
   * @param mes Mês do saldo
   * @param ano Ano do saldo
   * @param consolidado Verifica se deve consolidar o saldo
   * @param tipo Tipo. Quando for diverso, ou seja, D, busca apenas os movimentos do tipo diverso
   * @return Quantidade do saldo
   */
  public static double getSaldoMaterialTipo(Acesso acesso, String codMaterial, int idEstoque, int filtrarEstoque, String idOrgao,
          int mes, String ano, boolean consolidado, String tipo) {
    // Same computation as getSaldoMaterialConsolidado but with a LEFT JOIN to ESTOQUE_MOVIMENTO.
    // The WHERE conditions on M columns still require a matching movement row.
    String dataLimite = mes + "/" + 1 + "/" + ano;

    //Query para Entrada
    String sqlS = "SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + Util.quotarStr(dataLimite);

    if (!consolidado) {
      sqlS = sqlS + " AND I.ID_ESTOQUE = " + idEstoque + " AND M.ENTRADA IN ('S', 'R')";
    } else {
      sqlS = sqlS + " AND M.ENTRADA IN ('S') ";
    }

    if (tipo.equals("D")) {
      sqlS = sqlS + " AND M.TIPO IN ('D') ";
    }

    //Resultado
    EddyDataSource.Query query = acesso.newQuery(sqlS);
    query.next();
    double totalSR = query.getDouble(1);

    //Query para Saída
    String sqlN = "SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + Util.quotarStr(dataLimite);

    if (!consolidado) {
      sqlN = sqlN + " AND I.ID_ESTOQUE = " + idEstoque + " AND M.ENTRADA IN ('N', 'T')";
    } else {
      sqlN = sqlN + " AND M.ENTRADA IN ('N') ";
    }

    if (tipo.equals("D")) {
      sqlN = sqlN + " AND M.TIPO IN ('D') ";
    }

    //Resultado
    EddyDataSource.Query query1 = acesso.newQuery(sqlN);
    query1.next();

    return totalSR - query1.getDouble(1);
  }

  /**
   * Obtém a quantidade do saldo de um material antes de determinada data
   *
   * @param acesso Acesso para acesso ao banco
   * @param idEstoque identificação do setor
   * @param codMaterial código do material
   * @param idOrgao identificação do orgão
   * @param dataLimite data limite do saldo
   * @param consolidado verifica se deve consolidar o saldo
   * @return quantidade do saldo
   */
  public static double getSaldoMaterialValor(Acesso acesso, int idEstoque, String codMaterial, int filtrarEstoque, String idOrgao,
          String dataLimite, boolean consolidado) {
    // Returns a quantity, not a value: movements strictly before dataLimite, which is concatenated
    // raw and must be a quoted literal. Consolidated mode ignores idEstoque, and both modes count
    // S and R in and N and T out.
    if (consolidado) {
      EddyDataSource.Query query = acesso.newQuery(" SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
          + " LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
          + " WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND M.ENTRADA IN ('S', 'R') "
          + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + dataLimite);
      query.next();
      double totalSR = query.getDouble(1);

      EddyDataSource.Query query1 = acesso.newQuery(" SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
          + " LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
          + " WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND M.ENTRADA IN ('N', 'T') "
          + " AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + dataLimite);
      query1.next();

      return totalSR - query1.getDouble(1);
    }

    EddyDataSource.Query query = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_ESTOQUE = " + idEstoque + " AND M.ENTRADA IN ('S', 'R') AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + dataLimite);
    query.next();
    double totalSR = query.getDouble(1);

    EddyDataSource.Query query1 = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_ESTOQUE = " + idEstoque + " AND M.ENTRADA IN ('N', 'T') AND I.ID_MATERIAL = " + Util.quotarStr(codMaterial) + " AND M.DATA < " + dataLimite);
    query1.next();
    return totalSR - query1.getDouble(1);
  }

  /**
   * Obtem o saldo geral de um grupo antes do primeiro dia do mês informado
   *
   * @param acesso Acesso para acesso ao banco
   * @param idGrupo identificação do grupo
   * @param idEstoque identificação do setor
   * @param idOrgao identificação do orgão
   * @param mes mês do saldo
   * @param ano ano do saldo
   * @return quantidade do saldo
   */
  public static double getSaldoGrupoGeral(Acesso acesso, String idGrupo, int idEstoque, int filtrarEstoque, String idOrgao,
          int mes, String ano) {
    // The group is the first three characters of ID_MATERIAL compared with idGrupo, which is
    // concatenated unquoted. Only movements strictly before the first of the month count.
    String dataLimite = mes + "/" + 1 + "/" + ano;

    EddyDataSource.Query query = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_ESTOQUE = " + idEstoque + " AND SUBSTRING(I.ID_MATERIAL\n" + "FROM 1 FOR 3) = " + idGrupo + " AND M.ENTRADA IN ('S', 'R') AND M.DATA < " + Util.quotarStr(dataLimite));
    query.next();
    double totalSR = query.getDouble(1);

    EddyDataSource.Query query1 = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "LEFT JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_ESTOQUE = " + idEstoque + " AND SUBSTRING(I.ID_MATERIAL\n" + "FROM 1 FOR 3) = " + idGrupo + " AND M.ENTRADA IN ('N', 'T') AND M.DATA < " + Util.quotarStr(dataLimite));
    query1.next();

    return totalSR - query1.getDouble(1);
  }

  /**
   * Obtem o saldo de um grupo nos movimentos sem fornecedor de janeiro do ano informado
   *
   * @param acesso Acesso para acesso ao banco
   * @param idGrupo identificação do grupo
   * @param idEstoque identificação do setor
   * @param idOrgao identificação do orgão
   * @param ano ano do saldo
   * @return quantidade do saldo
   */
  public static double getSaldoGrupoInventario(Acesso acesso, String idGrupo, int idEstoque, int filtrarEstoque, String idOrgao,
          String ano) {
    // Here the group comes from the material's ESTOQUE_GRUPO link, not from the code prefix. Only
    // January movements of the year with ID_FORNECEDOR = 0 count.
    EddyDataSource.Query query = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL\n"
        + "INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao)
        + " AND I.ID_ESTOQUE = " + idEstoque
        + " AND M.ENTRADA IN ('S', 'R') AND EXTRACT(MONTH FROM M.DATA) = 1"
        + " AND EXTRACT(YEAR FROM M.DATA) = " + ano
        + " AND M.ID_FORNECEDOR = 0 AND G.ID_GRUPO = " + idGrupo);
    query.next();
    double totalSR = query.getDouble(1);

    EddyDataSource.Query query1 = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL\n"
        + "INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao)
        + " AND I.ID_ESTOQUE = " + idEstoque
        + " AND M.ENTRADA IN ('N', 'T') AND EXTRACT(MONTH FROM M.DATA) = 1"
        + " AND EXTRACT(YEAR FROM M.DATA) = " + ano
        + " AND M.ID_FORNECEDOR = 0 AND G.ID_GRUPO = " + idGrupo);
    query1.next();

    return totalSR - query1.getDouble(1);
  }

  /**
   * Obtem o valor do saldo de todos os grupos nos movimentos sem fornecedor de janeiro do ano informado
   *
   * @param acesso Acesso para acesso ao banco
   * @param idEstoque identificação do setor
   * @param idOrgao identificação do orgão
   * @param ano ano do saldo
   * @param consolidado verifica se deve consolidar o saldo
   * @return valor do saldo
   */
  public static double getSaldoGrupoInventarioVlGeral(Acesso acesso, int idEstoque, int filtrarEstoque, String idOrgao,
          String ano, boolean consolidado) {
    // Sums VL_TOTAL values instead of quantities, over every material whose group has an AUDESP
    // group, for January movements with no supplier. Consolidated mode drops the estoque filter.
    String sqlSR = "SELECT COALESCE(SUM(I.VL_TOTAL), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL\n"
        + "INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO\n"
        + "INNER JOIN ESTOQUE_GRUPO_AUDESP GA ON GA.ID_GRUPOAUDESP = G.ID_GRUPOAUDESP\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao)
        + " AND M.ENTRADA IN ('S', 'R') "
        + " AND EXTRACT(MONTH FROM M.DATA) = 1"
        + " AND EXTRACT(YEAR FROM M.DATA) = " + ano
        + " AND M.ID_FORNECEDOR = 0";

    if (!consolidado) {
      sqlSR = sqlSR + " AND I.ID_ESTOQUE = " + idEstoque;
    }

    EddyDataSource.Query query = acesso.newQuery(sqlSR);
    query.next();
    double totalSR = query.getDouble(1);


    String sqlNT = "SELECT COALESCE(SUM(I.VL_TOTAL), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + "INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL\n"
        + "INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO\n"
        + "INNER JOIN ESTOQUE_GRUPO_AUDESP GA ON GA.ID_GRUPOAUDESP = G.ID_GRUPOAUDESP\n"
        + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao)
        + " AND M.ENTRADA IN ('N', 'T') "
        + " AND EXTRACT(MONTH FROM M.DATA) = 1"
        + " AND EXTRACT(YEAR FROM M.DATA) = " + ano
        + " AND M.ID_FORNECEDOR = 0";

    if (!consolidado) {
      sqlNT = sqlNT + " AND I.ID_ESTOQUE = " + idEstoque;
    }

    EddyDataSource.Query query1 = acesso.newQuery(sqlNT);
    query1.next();

    return totalSR - query1.getDouble(1);
  }

  /**
   * Obtem o valor do saldo de um grupo de audesp nos movimentos sem fornecedor de janeiro do ano informado
   *
   * @param acesso Acesso para acesso ao banco
   * @param idGrupoAudesp identificação do grupo de audesp
   * @param idEstoque identificação do setor
   * @param idOrgao identificação do orgão
   * @param ano ano do saldo
   * @param consolidado verifica se deve consolidar o saldo
   * @return valor do saldo
   */
  public static double getSaldoGrupoInventarioVl(Acesso acesso, String idGrupoAudesp, int idEstoque, int filtrarEstoque, String idOrgao,
          String ano, boolean consolidado) {
    // Value balance of one AUDESP group. Only ENTRADA 'S' and 'N' count, so R and T movements are
    // left out even when consolidado is false.
    String sqlS = " SELECT COALESCE(SUM(I.VL_TOTAL), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL\n"
        + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO\n"
        + " INNER JOIN ESTOQUE_GRUPO_AUDESP GA ON GA.ID_GRUPOAUDESP = G.ID_GRUPOAUDESP\n"
        + " WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND M.ENTRADA = 'S' AND "
        + " EXTRACT(MONTH FROM M.DATA) = 1"
        + " AND EXTRACT(YEAR FROM M.DATA) = " + ano
        + " AND M.ID_FORNECEDOR = 0 AND GA.ID_GRUPOAUDESP = " + idGrupoAudesp;

    if (!consolidado) {
      sqlS = sqlS + " AND I.ID_ESTOQUE = " + idEstoque;
    }

    EddyDataSource.Query query = acesso.newQuery(sqlS);
    query.next();
    double totalS = query.getDouble(1);


    String sqlN = " SELECT COALESCE(SUM(I.VL_TOTAL), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
        + " INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
        + " INNER JOIN ESTOQUE_MATERIAL MA ON MA.ID_MATERIAL = I.ID_MATERIAL\n"
        + " INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = MA.ID_GRUPO\n"
        + " INNER JOIN ESTOQUE_GRUPO_AUDESP GA ON GA.ID_GRUPOAUDESP = G.ID_GRUPOAUDESP\n"
        + " WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND M.ENTRADA = 'N' AND "
        + " EXTRACT(MONTH FROM M.DATA) = 1"
        + " AND EXTRACT(YEAR FROM M.DATA) = " + ano
        + " AND M.ID_FORNECEDOR = 0 AND GA.ID_GRUPOAUDESP = " + idGrupoAudesp;

    if (!consolidado) {
      sqlN = sqlN + " AND I.ID_ESTOQUE = " + idEstoque;
    }

    EddyDataSource.Query query1 = acesso.newQuery(sqlN);
    query1.next();

    return totalS - query1.getDouble(1);
  }


    public static double getSaldoGrupoAudesp(Acesso acesso, int idGA, int exercicio, int idEstoque, String idOrgao, int mesAtual, String anoAtual) {
        // Builds the first of the month as month/day/year text. The quantity balance below covers
        // movements strictly before it across all estoques of the organ, with only S and N
        // counted.
        String dataInicio = mesAtual + "/" + 1 + "/" + anoAtual;
        double saldo = 0.0;
        EddyDataSource.Query consulta1 = acesso.newQuery("SELECT COALESCE(SUM(EMI.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM EMI\n"
                + "INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO\n"
                + "INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL\n"
                + "INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO\n"
                + "INNER JOIN ESTOQUE_GRUPO_AUDESP GA ON GA.ID_GRUPOAUDESP = G.ID_GRUPOAUDESP\n"
                + "WHERE EMO.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND GA.ID_GRUPOAUDESP = " + idGA + " AND EMO.ENTRADA = 'S' AND\n"
                + "EMO.DATA < " + Util.quotarStr(dataInicio));
        consulta1.next();
        saldo += consulta1.getDouble(1);
        EddyDataSource.Query consulta2 = acesso.newQuery("SELECT COALESCE(SUM(EMI.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM EMI\n"
                + "INNER JOIN ESTOQUE_MOVIMENTO EMO ON EMO.ID_MOVIMENTO = EMI.ID_MOVIMENTO\n"
                + "INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = EMI.ID_MATERIAL\n"
                + "INNER JOIN ESTOQUE_GRUPO G ON G.ID_GRUPO = M.ID_GRUPO\n"
                + "INNER JOIN ESTOQUE_GRUPO_AUDESP GA ON GA.ID_GRUPOAUDESP = G.ID_GRUPOAUDESP\n"
                + "WHERE EMO.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND GA.ID_GRUPOAUDESP = " + idGA + " AND EMO.ENTRADA = 'N' AND\n"
                + "EMO.DATA < " + Util.quotarStr(dataInicio));
        consulta2.next();
        saldo -= consulta2.getDouble(1);
        return saldo;
    }

    public static double getSaldoGrupoAnterior(Acesso acesso, String idGrupo, int idEstoque, int exercicio, String idOrgao, int mesAtual, String anoAtual) {
        // idGrupo is parsed as a long, so " 012" becomes 12 before it is concatenated into the
        // prefix comparison.
        long grupo = Long.parseLong(idGrupo.trim());
        String dataInicio = mesAtual + "/" + 1 + "/" + anoAtual;
        double saldo = 0.0;
        // Opening balance for the month in one estoque: S entries minus N exits dated strictly
        // before the first of the month.
        EddyDataSource.Query consulta1 = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_ESTOQUE = " + idEstoque + " AND SUBSTRING(I.ID_MATERIAL\n"
                + "FROM 1 FOR 3) = " + grupo + " AND M.ENTRADA = 'S' AND "
                + " M.DATA < " + Util.quotarStr(dataInicio));
        consulta1.next();
        saldo += consulta1.getDouble(1);
        EddyDataSource.Query consulta2 = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_ESTOQUE = " + idEstoque + " AND SUBSTRING(I.ID_MATERIAL\n"
                + "FROM 1 FOR 3) = " + grupo + " AND M.ENTRADA = 'N' AND "
                + " M.DATA < " + Util.quotarStr(dataInicio));
        consulta2.next();
        saldo -= consulta2.getDouble(1);
        return saldo;
    }

    public static double getSaldoGrupo(Acesso acesso, String idGrupo, int idEstoque, int exercicio, String idOrgao, int Mes, String ano) {
        long grupo = Long.parseLong(idGrupo.trim());
        int anoNum = Integer.parseInt(ano.trim());
        double saldo = 0.0;
        // Movement of the group within one month of one year (S in minus N out), not a running
        // balance.
        EddyDataSource.Query consulta1 = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_ESTOQUE = " + idEstoque + " AND SUBSTRING(I.ID_MATERIAL\n"
                + "FROM 1 FOR 3) = " + grupo + " AND M.ENTRADA = 'S' AND "
                + "EXTRACT(MONTH FROM M.DATA) = " + Mes + " AND EXTRACT(YEAR FROM M.DATA) = " + anoNum);
        consulta1.next();
        saldo += consulta1.getDouble(1);
        EddyDataSource.Query consulta2 = acesso.newQuery("SELECT COALESCE(SUM(I.QUANTIDADE), 0.00) FROM ESTOQUE_MOVIMENTO_ITEM I\n"
                + "INNER JOIN ESTOQUE_MOVIMENTO M ON M.ID_MOVIMENTO = I.ID_MOVIMENTO\n"
                + "WHERE M.ID_ORGAO = " + Util.quotarStr(idOrgao) + " AND I.ID_ESTOQUE = " + idEstoque + " AND SUBSTRING(I.ID_MATERIAL\n"
                + "FROM 1 FOR 3) = " + grupo + " AND M.ENTRADA = 'N' AND "
                + "EXTRACT(MONTH FROM M.DATA) = " + Mes + " AND EXTRACT(YEAR FROM M.DATA) = " + anoNum);
        consulta2.next();
        saldo -= consulta2.getDouble(1);
        return saldo;
    }

    @Deprecated
    public static double getCalculoTotalRcms(Acesso acesso, int idRCMS, String idOrgao, int exercicio) {
        // Forwards to the Connection overload.
        return getCalculoTotalRcms(acesso.getConexao(), idRCMS, idOrgao, exercicio);
    }

    /**
     * Total of the winning supplier items of one RCMS; with none, getDouble gives 0.
     */
    public static double getCalculoTotalRcms(Connection con, int idRCMS, String idOrgao, int exercicio) {
        String sql = "SELECT SUM(VALOR) FROM RCMS_FORNECE_ITEM\n"
                + "WHERE ID_RCMS = " + idRCMS + " AND ID_ORGAO = " + Util.quotarStr(idOrgao)
                + " AND ID_EXERCICIO = " + exercicio + " AND VENCEDOR = 'S'";
        ResultSet rs = null;
        try {
            rs = con.createStatement().executeQuery(sql);
            if (rs.next()) {
                return rs.getDouble(1);
            } else {
                return 0.0;
            }
        } catch (Exception e) {
            throw new RuntimeException("Falha ao obter valor total da RCMS.", e.getCause());
        } finally {
            try {
                rs.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * obtem o numero do empenho apartir do id registro empenho
     * @param con
     * @param idRegEmpenho
     * @return 
     */
    public static String getNumeroEmpenho(Connection con, int idRegEmpenho) {
        // Builds the text ID_EMPENHO/NUMERO-ID_EXERCICIO in SQL with ||, so empenho 15 with number
        // 0 gives 15/0 followed by a hyphen and the exercise. It returns an empty string when the
        // registro is absent.
        String sql = "SELECT E.ID_EMPENHO||'/'||E.NUMERO||'-'||E.ID_EXERCICIO FROM CONTABIL_EMPENHO E\n"
                + "WHERE E.ID_REGEMPENHO = " + idRegEmpenho;
        ResultSet rs = null;
        try {
            rs = con.createStatement().executeQuery(sql);
            if (rs.next()) {
                return rs.getString(1);
            } else {
                return "";
            }
        } catch (Exception e) {
            throw new RuntimeException("Falha ao obter numero do empenho.", e.getCause());
        } finally {
            try {
                rs.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
    /**
     * Removes the item's proportional share of the sub-total from the total: valorTotal -
     * valorTotal*valorItem/valorSub. A total of 100 with sub 50 and item 10 gives 80. A valorSub
     * of 0 follows double division.
     */
    public static double getDeduzirItens(int qtdeSub, double valorTotal, double valorSub, double valorItem) {
        return valorTotal - ((valorTotal * valorItem) / valorSub);
    }

    /**
     * Maps the type letters O, G and E to the codes "01", "02" and "03"; any other letter gives
     * null.
     */
    public static String getTipoEmpenhoAudesp(String tipo) {
        if (tipo.equals("O")) {
            return "01";
        } else if (tipo.equals("G")) {
            return "02";
        } else if (tipo.equals("E")) {
            return "03";
        }
        return null;
    }

    /**
     * Picks the default aplicação in the combo from the first 6 or 8 characters of the ficha's
     * expense code, then locks or unlocks the combo. Branches are tested from top to bottom and
     * the first match wins, so a code matching both a six-character prefix higher up and an
     * eight-character prefix lower down takes the upper branch. With no match, the combo's
     * selection and enabled state are untouched. ficha needs at least 8 characters once an
     * eight-character test is reached.
     */
    public static void sugerirAplicacao(String ficha, JComboBox aplicacao) {
        System.out.println(ficha.substring(0, 6));
        if ((ficha.substring(0, 6).equals("319001")) || (ficha.substring(0, 6).equals("319003")) || (ficha.substring(0, 6).equals("319004")) || (ficha.substring(0, 6).equals("319009")) || (ficha.substring(0, 6).equals("319011")) || (ficha.substring(0, 6).equals("319016")) || (ficha.substring(0, 6).equals("319092")) || (ficha.substring(0, 6).equals("319094")) || (ficha.substring(0, 6).equals("319016")) || (ficha.substring(0, 6).equals("449004")) || (ficha.substring(0, 6).equals("449014"))) {

            // buscarItemCombo receives the aplicação code as text. setEnabled(false) stops the
            // user changing the suggestion; the branches that call setEnabled(true) leave it
            // editable.
            Util.buscarItemCombo("212.12.01.02", aplicacao);
            aplicacao.setEnabled(false);
        } else if ((ficha.substring(0, 6).equals("319008"))) {
            Util.buscarItemCombo("212.12.01.02", aplicacao);
            aplicacao.setEnabled(false);
        } else if (ficha.substring(0, 8).equals("31901160")) {
            Util.buscarItemCombo("212.12.01.01", aplicacao);
            aplicacao.setEnabled(false);
        } else if ((ficha.substring(0, 6).equals("333093"))) {
            Util.buscarItemCombo("212.25.00.00", aplicacao);
            aplicacao.setEnabled(false);
        } else if ((ficha.substring(0, 6).equals("334901"))) {
            Util.buscarItemCombo("212.12.01.02", aplicacao);
            aplicacao.setEnabled(false);
        } else if ((ficha.substring(0, 6).equals("319034"))) {
            Util.buscarItemCombo("212.11.01.00", aplicacao);
            aplicacao.setEnabled(false);
        } else if ((ficha.substring(0, 8).equals("31909101")) || (ficha.substring(0, 8).equals("31909106"))) {
            Util.buscarItemCombo("212.17.02.01", aplicacao);
            aplicacao.setEnabled(false);
        } else if (ficha.substring(0, 8).equals("31909123") || ficha.substring(0, 8).equals("31909136")) {
            Util.buscarItemCombo("212.17.02.01", aplicacao);
            aplicacao.setEnabled(false);
        } else if (ficha.substring(0, 8).equals("31901301")) {
            Util.buscarItemCombo("212.13.03.00", aplicacao);
            aplicacao.setEnabled(false);
        } else if (ficha.substring(0, 8).equals("31901302")) {
            Util.buscarItemCombo("212.13.01.00", aplicacao);
            // One of the few branches that selects a default but leaves the combo editable.
            aplicacao.setEnabled(true);
        } else if (ficha.substring(0, 8).equals("31901311")) {
            Util.buscarItemCombo("212.13.03.00", aplicacao);
            aplicacao.setEnabled(true);
        } else if (ficha.substring(0, 8).equals("33904712")) {
            Util.buscarItemCombo("212.15.09.00", aplicacao);
            aplicacao.setEnabled(true);
        } else if (ficha.substring(0, 8).equals("33904718")) {
            Util.buscarItemCombo("212.13.02.00", aplicacao);
            aplicacao.setEnabled(true);
        } else if (ficha.substring(0, 8).equals("33904799")) {
            Util.buscarItemCombo("212.15.99.00", aplicacao);
            aplicacao.setEnabled(true);
        } else if ((ficha.substring(0, 8).equals("32902101") || ficha.substring(0, 8).equals("32902103")
                || ficha.substring(0, 8).equals("33909103") || ficha.substring(0, 8).equals("33909104")
                || ficha.substring(0, 8).equals("33909105") || ficha.substring(0, 8).equals("33909199")
                || ficha.substring(0, 8).equals("32902199"))) {
            Util.buscarItemCombo("212.19.99.00", aplicacao);
            aplicacao.setEnabled(false);
        } else if ((ficha.substring(0, 6).equals("329022") || ficha.substring(0, 6).equals("329023")
                || ficha.substring(0, 6).equals("329024") || ficha.substring(0, 6).equals("329025")
                || ficha.substring(0, 6).equals("339031") || ficha.substring(0, 6).equals("339048")
                || ficha.substring(0, 6).equals("339049") || ficha.substring(0, 6).equals("339092")
                || ficha.substring(0, 6).equals("339093")
                || ficha.substring(0, 6).equals("449025") || ficha.substring(0, 6).equals("449020")
                || ficha.substring(0, 6).equals("449061") || ficha.substring(0, 6).equals("449003")
                || ficha.substring(0, 6).equals("319067") || ficha.substring(0, 6).equals("459193")
                || ficha.substring(0, 6).equals("469074"))) {
            Util.buscarItemCombo("212.19.99.00", aplicacao);
            aplicacao.setEnabled(false);
        } else if (ficha.substring(0, 8).equals("32909204") || ficha.substring(0, 6).equals("459067")) {
            Util.buscarItemCombo("212.21.01.00", aplicacao);
            aplicacao.setEnabled(false);
        } else if ((ficha.substring(0, 6).equals("339014"))) {
            Util.buscarItemCombo("212.19.99.00", aplicacao);
            aplicacao.setEnabled(false);
        } else if ((ficha.substring(0, 6).equals("332041") || ficha.substring(0, 6).equals("339041")
                || ficha.substring(0, 6).equals("333041") || ficha.substring(0, 6).equals("449041")
                || ficha.substring(0, 6).equals("442041") || ficha.substring(0, 6).equals("443041"))) {
            Util.buscarItemCombo("212.19.99.00", aplicacao);
            aplicacao.setEnabled(false);
        } else if (ficha.substring(0, 8).equals("46907101") || ficha.substring(0, 6).equals("469072")
                || ficha.substring(0, 6).equals("469075")) {
            Util.buscarItemCombo("212.21.99.00", aplicacao);
            aplicacao.setEnabled(false);
        } else if ((ficha.substring(0, 6).equals("339030") || ficha.substring(0, 6).equals("339032")
                || ficha.substring(0, 6).equals("339033") || ficha.substring(0, 6).equals("339035")
                || ficha.substring(0, 6).equals("339036") || ficha.substring(0, 6).equals("339037")
                || ficha.substring(0, 6).equals("339038") || ficha.substring(0, 6).equals("339039")
                || ficha.substring(0, 6).equals("449030") || ficha.substring(0, 6).equals("449033")
                || ficha.substring(0, 6).equals("449035") || ficha.substring(0, 6).equals("449036")
                || ficha.substring(0, 6).equals("449037") || ficha.substring(0, 6).equals("449051")
                || ficha.substring(0, 6).equals("449052") || ficha.substring(0, 6).equals("459061")
                || ficha.substring(0, 6).equals("459062") || ficha.substring(0, 6).equals("459064")
                || ficha.substring(0, 6).equals("459065") || ficha.substring(0, 6).equals("339046"))) {
            Util.buscarItemCombo("212.11.01.00", aplicacao);
            aplicacao.setEnabled(false);
        } else if ((ficha.substring(0, 6).equals("339130") || ficha.substring(0, 6).equals("339132")
                || ficha.substring(0, 6).equals("339133") || ficha.substring(0, 6).equals("339135")
                || ficha.substring(0, 6).equals("339136") || ficha.substring(0, 6).equals("339137")
                || ficha.substring(0, 6).equals("339138") || ficha.substring(0, 6).equals("339139")
                || ficha.substring(0, 6).equals("449130") || ficha.substring(0, 6).equals("449133")
                || ficha.substring(0, 6).equals("449135") || ficha.substring(0, 6).equals("449136")
                || ficha.substring(0, 6).equals("449137") || ficha.substring(0, 6).equals("449151")
                || ficha.substring(0, 6).equals("449152") || ficha.substring(0, 6).equals("459161")
                || ficha.substring(0, 6).equals("459162") || ficha.substring(0, 6).equals("459164")
                || ficha.substring(0, 6).equals("459165") || ficha.substring(0, 6).equals("339146"))) {
            Util.buscarItemCombo("212.11.01.00", aplicacao);
            aplicacao.setEnabled(false);
        } else if ((ficha.substring(0, 6).equals("335041") || ficha.substring(0, 6).equals("339041"))) {
            Util.buscarItemCombo("212.19.99.00", aplicacao);
            aplicacao.setEnabled(false);
        } else if ((ficha.substring(0, 6).equals("445042") || ficha.substring(0, 6).equals("335043") || ficha.substring(0, 6).equals("339043"))) {
            Util.buscarItemCombo("212.11.03.00", aplicacao);
            aplicacao.setEnabled(false);
        } else if (ficha.substring(0, 8).equals("31901341")) {
            Util.buscarItemCombo("212.13.16.01", aplicacao);
            aplicacao.setEnabled(false);
        } else if (ficha.substring(0, 8).equals("31901342")) {
            Util.buscarItemCombo("212.13.16.02", aplicacao);
            aplicacao.setEnabled(false);
        } else if (ficha.substring(0, 8).equals("31901343")) {
            Util.buscarItemCombo("212.13.16.03", aplicacao);
            aplicacao.setEnabled(false);
        } else if (ficha.substring(0, 8).equals("31901351")) {
            Util.buscarItemCombo("212.13.16.11", aplicacao);
            aplicacao.setEnabled(false);
        } else if (ficha.substring(0, 8).equals("31901352")) {
            Util.buscarItemCombo("212.13.16.12", aplicacao);
            aplicacao.setEnabled(false);
        } else if (ficha.substring(0, 8).equals("31901353")) {
            Util.buscarItemCombo("212.13.16.13", aplicacao);
            aplicacao.setEnabled(false);
        } else if (ficha.substring(0, 6).equals("339031")) {
            Util.buscarItemCombo("212.19.99.00", aplicacao);
            aplicacao.setEnabled(false);
        } else if (ficha.substring(0, 6).equals("339008")) {
            Util.buscarItemCombo("212.19.99.00", aplicacao);
            aplicacao.setEnabled(false);
        }
    }

    /**
     * obtem o idRegPlano da extra apartir do id extra.
     * @param con
     * @param idExtra
     * @param exercicio
     * @param idOrgao
     * @return 
     */
    public static int getIdPlanoExtra(Connection con, int idExtra, int exercicio, String idOrgao) {
        // Returns ID_REGPLANO of the extra ficha of type 'E', or -1 when none matches.
        String sql = "SELECT FE.ID_REGPLANO FROM CONTABIL_FICHA_EXTRA FE\n"
                + "WHERE FE.TIPO_FICHA = 'E' AND FE.ID_EXTRA = "+idExtra
                + " AND FE.ID_ORGAO = "+Util.quotarStr(idOrgao)+" AND FE.ID_EXERCICIO = "+exercicio;
        ResultSet rs = null;
        int rtn = -1;
        try {
            rs = con.createStatement().executeQuery(sql);
            if (rs.next()) {                
                rtn = rs.getInt(1);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                rs.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return rtn;
    }

    @Deprecated
    public static boolean isFichaControlaCota(Acesso acesso, int idFicha, String idOrgao, int exercicio) {
        // Forwards to the Connection overload.
        return isFichaControlaCota(acesso.getConexao(), idFicha, idOrgao, exercicio);
    }
    
    /**
     * verifica se ficha de despesa controla cota os créditos.
     * @param con
     * @param idFicha
     * @param idOrgao
     * @param exercicio
     * @return 
     */
    public static boolean isFichaControlaCota(Connection con, int idFicha, String idOrgao, int exercicio) {
        // True only when the ficha exists and CONTROLAR_COTA is "S".
        boolean rtn = false;
        try {
            String sql = "SELECT F.CONTROLAR_COTA FROM CONTABIL_FICHA_DESPESA F\n" +
                        "WHERE F.ID_FICHA = "+idFicha+" AND F.ID_EXERCICIO = "+exercicio+
                        " AND F.ID_ORGAO = "+Util.quotarStr(idOrgao);
            ResultSet rs = con.createStatement().executeQuery(sql);
            if (rs.next()) {
                rtn = Util.extrairStr(rs.getString(1)).equals("S");
            }
            rs.getStatement().close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return rtn;
    }



    @Deprecated
    public static double getSuplementadoTotalSemPessoal(Acesso acesso, String idOrgao, int idExercicio) {
        // Forwards to the Connection overload.
        return getSuplementadoTotalSemPessoal(acesso.getConexao(), idOrgao, idExercicio);
    }

    /**
     * Sums the positive credits of the organ and exercise whose ficha's expense code does not
     * start with "31". With the left joins, a credit whose ficha or expense is missing has a null
     * code, and NULL <> '31' is not true, so that credit is dropped.
     */
    public static double getSuplementadoTotalSemPessoal(Connection connection, String idOrgao, int idExercicio) {
        String sql = "select sum(VALOR) from CONTABIL_CREDITO C\n" +
                "left join CONTABIL_FICHA_DESPESA F on F.ID_FICHA = C.ID_FICHA and F.ID_ORGAO = C.ID_ORGAO and F.ID_EXERCICIO = C.ID_EXERCICIO\n" +
                "left join CONTABIL_DESPESA D on D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "where C.ID_ORGAO = " + Util.quotarStr(idOrgao) + " and C.ID_EXERCICIO = " + idExercicio + " "
                + "and C.VALOR > 0 and substring(D.ID_DESPESA from 1 for 2) <> '31'";

        try {
            ResultSet rs = connection.createStatement().executeQuery(sql);
            rs.next();
            double resultado = rs.getDouble(1);
            rs.getStatement().close();
            return resultado;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Verifica se o patrimônio está com situação de excluido.
     *
     * @param connection    - conexão com o banco de dados.
     * @param idTombamento  - patrimônio selecionado.
     * @return true se o patrimônio estiver com situação excluído.
     */
    public static boolean patrimonioExcluido(Connection connection, int idTombamento) {
        // True when ATIVO of the tombamento is "E".
        try {
            String sql = "SELECT ATIVO FROM PATRIMONIO_TOMBAMENTO WHERE ID_TOMBAMENTO = " + idTombamento;
            ResultSet rs = connection.createStatement().executeQuery(sql);
            String valor = null;
            if (rs.next()) {
                valor = Util.extrairStr(rs.getString(1));
            }
            rs.getStatement().close();
            return valor.equals("E");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Verifica se o patrimônio está com situação de baixado.
     *
     * @param connection    - conexão com o banco de dados.
     * @param idTombamento  - patrimônio selecionado.
     * @return true se o patrimônio estiver com situação baixado.
     */
    public static boolean patrimonioBaixado(Connection connection, int idTombamento) {
        // True when ATIVO of the tombamento is "B".
        try {
            String sql = "SELECT ATIVO FROM PATRIMONIO_TOMBAMENTO WHERE ID_TOMBAMENTO = " + idTombamento;
            ResultSet rs = connection.createStatement().executeQuery(sql);
            String valor = null;
            if (rs.next()) {
                valor = Util.extrairStr(rs.getString(1));
            }
            rs.getStatement().close();
            return valor.equals("B");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * A partir do id_material informado verifica se o registro está inativo na tabela ESTOQUE_MATERIAL
     *
     * @param connection    - conexão com o banco de dados
     * @param idMaterial    - id_material a ser pesquisado
     * @return true se o idMaterial estiver inativo/ false se estiver ativo
     */
    public static boolean materialInativo(Connection connection, String idMaterial) {
        // Looks the material up by bind parameter. A missing material counts as active, and only
        // INATIVO = "S" counts as inactive.
        try {
            String sql = "SELECT INATIVO FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?";
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, idMaterial);
            ResultSet rs = ps.executeQuery();
            String valor = "N";
            if (rs.next()) {
                valor = Util.extrairStr(rs.getString(1));
            }
            rs.getStatement().close();
            return valor.equals("S");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * A partir do id_material informado verifica se o registro exite na tabela RCMS_ITEM
     *
     * @param connection    - conexão com o banco de dados
     * @param idMaterial    - id_material a ser pesquisado
     * @return true se o idMaterial estiver sendo movimentado/ false se estiver livre
     */
    public static boolean materialMovimentadoRCMS(Connection connection, String idMaterial) {
        // True when any RCMS item references the material.
        try {
            String valor = "N";
            String sql = "SELECT COUNT(ID_MATERIAL) FROM RCMS_ITEM WHERE ID_MATERIAL = ?";
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, idMaterial);
            ResultSet rs = ps.executeQuery();
            rs.next();
            if (rs.getInt(1) > 0)
                valor = "S";
            rs.getStatement().close();
            return valor.equals("S");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * A partir do id_veiculo informado verifica se o registro está inativo na tabela FROTA_VEICULO
     *
     * @param connection - conexão com o banco de dados.
     * @param idVeiculo  - id_veículo a ser pesquisado
     * @return true se o idVeiculo estiver inativo/ false se estiver ativo
     */
    public static boolean veiculoInativo(Connection connection, int idVeiculo) {
        // Inactive when ATIVO is "0", and also when the vehicle does not exist, since valor starts
        // as "0".
        try {
            String sql = "SELECT ATIVO FROM FROTA_VEICULO WHERE ID_VEICULO = " + idVeiculo;
            ResultSet rs = connection.createStatement().executeQuery(sql);
            String valor = "0";
            if (rs.next()) {
                valor = Util.extrairStr(rs.getString(1));
            }
            rs.getStatement().close();
            return valor.equals("0");
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Diz se a ficha extra com o plano de contas informado requer que seja
     * informada uma conta corrente associada a ela.
     *
     * @param plano - plano usado na ficha extra
     * @return true se for preciso informar uma conta corrente.
     */
    public static boolean planoFichaExtraRequerContaCorrente(String plano) {
        // Parses plano as a long and tests it against a fixed set of plan codes, so leading zeros
        // do not matter; non-numeric text throws NumberFormatException.
        long p = new Long(plano);
        return
                p == 211110300 ||
                p == 211180000 ||
                p == 211190000 ||
                p == 211170000 ||
                p == 211141000 ||
                p == 211150000 ||
                p == 211160000 ||
                p == 211130200 ||
                p == 211142000 ||
                p == 211143000 ||
                p == 211144000 ||
                p == 211490100 ||
                p == 211499900 ||
                p == 211610000 ||
                p == 211420000 ||
                p == 211199900 ||
                p == 211410000 ||
                p == 112191000 ||
                p == 112191100 ||
                p == 112191200 ||
                p == 112191300;
    }

    /**
     * Diz se a ficha tem o convênio vinculado.
     *
     * @param connection    - conexão com o banco de dados.
     * @param idConvenio    - Id do convênio a ser verificado.
     * @param idOrgao       - Id do órgão do convênio a ser verificado.
     * @param idExercicio   - Id do exercício do convênio a ser verificado.
     * @param idFicha       - Id da ficha do convênio a ser verificado.
     * @return true se a ficha tiver o convênio vinculado.
     */
    public static boolean isConvenioDaFicha(Connection connection, String idConvenio, String idOrgao, int idExercicio, int idFicha) {
        // True when at least one CONTABIL_CONVENIO_FICHA row links the convênio to the ficha in
        // the organ and exercise.
        try {
            String sql = "select count(*) from CONTABIL_CONVENIO_FICHA\n"
                    + "where ID_CONVENIO = " + Util.quotarStr(idConvenio) + " and "
                    + "ID_ORGAO = " + Util.quotarStr(idOrgao) + " and "
                    + "ID_EXERCICIO = " + idExercicio + " and ID_FICHA = " + idFicha;
            ResultSet rs = connection.createStatement().executeQuery(sql);
            rs.next();
            int valor = rs.getInt(1);
            rs.getStatement().close();
            if (valor != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Verifica se um determinado empenho de retenção de fornecedor/contribuinte precisa
     * gerar um empenho extra. (<code>ID_REGEMPENHO</code>)
     *
     * @param connection
     * @param idRegEmpenho
     * @return
     */
    public static boolean precisaGerarEmpenhoExtra(Connection connection, int idRegEmpenho) {
        // True when the empenho has at least one retenção on an extra ficha (TIPO_FICHA 'E'),
        // which are the same rows gerarEmpenhoExtra processes.
        String sql = "select count(R.ID_REGEMPENHO) from CONTABIL_RETENCAO R\n"
                + "where R.TIPO_FICHA = 'E' and R.ID_REGEMPENHO = " + idRegEmpenho;
        try {
            ResultSet rs = connection.createStatement().executeQuery(sql);
            rs.next();
            int valor = rs.getInt(1);
            rs.getStatement().close();
            return valor > 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gera o empenho de fornecedo/contribuinte a partir de um determinado empenho de
     * retenção de fornecedor/contribuinte.
     *
     * @param connection
     * @param idRegEmpenho
     * @param idExercicio
     * @param idOrgao
     */
    public static void gerarEmpenhoExtra(Connection connection, int idRegEmpenho, int idExercicio, String data, String vencimento, String idOrgao, String operador) {
        // For each retenção of type 'E' on the empenho, inserts a new EME empenho for the retained
        // value. It commits once after the loop, and any failure rolls back every insert made by
        // the call. The left joins bring in the liquidação's date, document and value, the extra
        // ficha's own supplier and plan, and the original supplier's name for the history text.
        String sql = "select E.ID_EXERCICIO, E.ID_EMPENHO, E.NUMERO, L.DATA, L.VENCIMENTO, R.ID_EXTRA, R.TIPO_FICHA, E.ID_ORGAO, E.ID_FORNECEDOR, E.HISTORICO, E.IMPRESSO, E.OPERADOR, R.VALOR, L.DOCUMENTO, FH.ID_FORNECEDOR AS FORNECEDOR_FICHA, F.NOME, L.VALOR AS VL_LIQUIDACAO, PC.ID_PLANO, R.VENCIMENTO AS VENCTO from CONTABIL_RETENCAO R\n"
                + "inner join CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "left join CONTABIL_LIQUIDACAO L ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                + "left join CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = R.ID_EXTRA AND FH.ID_ORGAO = R.ID_ORGAO AND FH.ID_EXERCICIO = R.ID_EXERCICIO AND FH.TIPO_FICHA = R.TIPO_FICHA\n"
                + "left join FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO\n"
                + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = FH.ID_REGPLANO\n"
                + "where R.TIPO_FICHA = 'E' AND R.ID_REGEMPENHO = " + idRegEmpenho;
        String sqlIns = "insert into CONTABIL_EMPENHO (ID_EXERCICIO, ID_EMPENHO, NUMERO, DATA, VENCIMENTO, ID_EXTRA, TIPO_FICHA, ID_ORGAO, ID_FORNECEDOR, HISTORICO, IMPRESSO, OPERADOR, VALOR, VL_ORIGINAL, COMP_CADASTRO, ID_REGEMPENHO, TIPO_DESPESA, DOCUMENTO) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        ResultSet rs = null;
        try {
            rs = connection.createStatement().executeQuery(sql);
            while (rs.next()) {
                PreparedStatement p = connection.prepareStatement(sqlIns);
                // Select columns 6 to 12 line up with insert parameters 6 to 12 (ID_EXTRA through
                // OPERADOR). Parameters 9 to 12 are overwritten below, so only ID_EXTRA,
                // TIPO_FICHA and ID_ORGAO keep the copied values.
                for (int i = 6; i <= 12; i++) {
                    p.setObject(i, rs.getObject(i));
                }
                p.setInt(1, idExercicio);
                // Ids are computed per row. The previous row's insert is already visible on this
                // connection, so each max()+1 advances within the loop.
                p.setInt(2, proximoIdEmpenho(connection, 1, idExercicio, idOrgao)); // proximo id_empenho por órgão
                p.setInt(3, 0);
                p.setDate(4, new java.sql.Date(Util.parseBrStrToDate(data).getTime()));
                // The retenção's own VENCTO takes precedence; the vencimento parameter is only a
                // fallback when it is null or empty.
                if (rs.getString("VENCTO") == null || rs.getString("VENCTO").length() == 0) {
                    p.setDate(5, new java.sql.Date(Util.parseBrStrToDate(vencimento).getTime()));
                } else {
                    p.setDate(5, rs.getDate("VENCTO"));
                }
                // Supplier precedence: the extra ficha's own supplier when it is non-zero.
                // Otherwise, for one specific plan code, the supplier registered under a fixed
                // CPF_CNPJ is used, falling back to the empenho's supplier; every other plan uses
                // the empenho's supplier.
                if (rs.getInt("FORNECEDOR_FICHA") == 0) {
                    if (rs.getString("ID_PLANO").equals("211110100")) {
                        // Busca o fornecedor pelo CNPJ
                        ResultSet rsFornecedor = connection.createStatement().executeQuery("select ID_FORNECEDOR from FORNECEDOR where CPF_CNPJ = '29979036000140'");
                        if (rsFornecedor.next()) {
                            p.setDouble(9, rsFornecedor.getInt("ID_FORNECEDOR"));
                            rsFornecedor.close();
                        } else {  // Caso o fornecedor não esteja cadastrado
                            p.setDouble(9, rs.getInt("ID_FORNECEDOR"));
                        }
                    } else {  // Caso o plano de contas seja outro
                        p.setDouble(9, rs.getInt("ID_FORNECEDOR"));
                    }
                } else {
                    p.setDouble(9, rs.getInt("FORNECEDOR_FICHA"));
                }
                // The history reads REF.month/year DOC.document FAV.supplier EMP.id and then the
                // liquidação value, with month and year taken from the liquidação DATA.
                p.setString(10, "REF." + Util.getMes(rs.getDate("DATA")) + "/" + Util.getAno(rs.getDate("DATA")) + " DOC." + rs.getString("DOCUMENTO") + " FAV." + rs.getString("NOME") + " EMP." + rs.getString("ID_EMPENHO") + " " + Util.parseSqlToBrFloat(Double.valueOf(rs.getDouble("VL_LIQUIDACAO"))));
                p.setString(11, "N");
                p.setString(12, operador);
                p.setDouble(13, rs.getDouble("VALOR"));
                p.setDouble(14, rs.getDouble("VALOR"));
                // COMP_CADASTRO is the month of the new empenho's date, taken from the data
                // parameter.
                p.setInt(15, Util.getMes(new java.sql.Date(Util.parseBrStrToDate(data).getTime())));
                p.setInt(16, proximoIdEmpenho(connection, 0, idExercicio, idOrgao)); // próximo ID_REGEMPENHO
                p.setString(17, "EME");
                p.setString(18, rs.getString("DOCUMENTO")); // copia o documento da liquidação p/ o empenho extra
                p.executeUpdate();
                p.close();
            }
            // commit() requires auto-commit to be off on this connection; with auto-commit off,
            // the rollback below undoes every insert made by the call.
            connection.commit();
        } catch (Exception e) {
            try {
                connection.rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            throw new RuntimeException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.getStatement().close();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * @param connection
     * @param tipo       - tabela que será executado o select (0 = id_regempenho, 1 = id_empenho)
     * @return Próximo id_regempenho ou id_empenho
     * @throws SQLException
     */
    private static int proximoIdEmpenho(Connection connection, int tipo, int id_exercicio, String id_orgao) throws SQLException {
        // tipo 0 gives the next ID_REGEMPENHO across the whole table. Any other value gives the
        // next ID_EMPENHO among the organ's EME rows in the exercise. coalesce makes an empty set
        // start at 1.
        String sql;

        if (tipo == 0) {
            sql = "select coalesce(max(ID_REGEMPENHO), 0) + 1 from CONTABIL_EMPENHO";
        } else {
            sql = "select coalesce(max(ID_EMPENHO), 0) + 1 from CONTABIL_EMPENHO WHERE TIPO_DESPESA = 'EME' AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + "AND ID_EXERCICIO = " + id_exercicio;
        }
        ResultSet rs = connection.createStatement().executeQuery(sql);
        rs.next();
        int id = rs.getInt(1);
        rs.getStatement().close();
        return id;
    }


    /**
     * Registra a rotina feita pelo usuário
     *
     * @param connection
     * @param alvo
     * @param campo
     * @param especie
     * @param operacao
     * @param antes
     * @param depois
     * @param id
     * @throws SQLException
     */
    public static void registrarRotinaUsuario(Connection connection, String alvo, String campo, EspecieRotina especie, OperacaoRotina operacao, String antes, String depois, String id) throws SQLException {
        // Reads the connected database user from the system table RDB$DATABASE. The user is
        // expected in the form SISTEMA$LOGIN and is split at the first $, so "X$operador" gives
        // idSistema X and login operador.
        ResultSet rs = connection.createStatement().executeQuery("select USER from RDB$DATABASE");
        rs.next();
        String usuario = rs.getString(1);
        rs.getStatement().close();

        // O user identifica assim: IDSISTEMA$USUARIO
        int i = usuario.indexOf("$");
        String login = usuario.substring(i + 1);
        String idSistema = usuario.substring(0, i);

        String subSelectUsuario = "(select id_usuario from USUARIO where LOGIN = " + Util.quotarStr(login) + ")";
        String subSelectSistema = "(select id_sistema from SISTEMA where ID_SISTEMA = " + Util.quotarStr(idSistema) + ")";

        // The user and system ids are resolved by sub-selects inside the INSERT, and HORARIO is
        // taken from the database clock. An unknown login or system makes the scalar sub-select
        // return NULL for that column.
        PreparedStatement p = connection.prepareStatement("insert into USUARIO_ROTINA (HORARIO, ALVO, CAMPO, ESPECIE, OPERACAO, ANTES, DEPOIS, ID, ID_USUARIO, ID_SISTEMA) values (CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, ?, ?, " + subSelectUsuario + ", " + subSelectSistema + ")");
        p.setString(1, alvo);
        p.setString(2, campo);
        // especie and operacao are stored by enum ordinal, so reordering or inserting constants in
        // those enums changes the meaning of rows already stored.
        p.setInt(3, especie.ordinal());
        p.setInt(4, operacao.ordinal());
        p.setString(5, antes);
        p.setString(6, depois);
        p.setString(7, id);
        p.executeUpdate();
        p.close();
    }

    /**
     * Adiciona um determinado número de dias a uma data
     *
     * @param data origem
     * @param dias a ser adicionada
     * @return a data com os dias adicionados
     */
    public static java.sql.Date addDias(java.sql.Date data, int dias) {
        // Adds dias calendar days (negative values move back) with month and year rollover: the
        // 30th plus 3 days in a 31-day month lands on the 2nd of the next month. The result is
        // formatted as dd/MM/yyyy and parsed back with Util.parseBrStrToDate, which keeps the day
        // and drops any time of day.
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        c.add(Calendar.DATE, dias);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String res = sdf.format(c.getTime());
        return new java.sql.Date(Util.parseBrStrToDate(res).getTime());
    }

}
