package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class Funcao
{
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

	public static double[] getOrcadaDespesaRcms(Acesso conn, String org, int exercicio, int ficha, String dataEmpenho){
		double[] result = new double[2];

		String data = Util.parseSqlDate(dataEmpenho);

		result[0] = getDotacao(conn,org,exercicio,ficha,data);

		double reserva = getReserva(conn, org, exercicio, ficha, data, true);
		double vlcotaRcms = getVlRcmsAberto(conn, org, exercicio, ficha, data);
		double vlcotaEmpenho = getVlEmpenhado(conn, org, exercicio, ficha, data);

		result[1] = reserva + vlcotaRcms + vlcotaEmpenho;
		return result;
	}


	public static double getVlEmpenhado(Connection conn, String orgao, int exercicio, int ficha) {

		String query = "select sum(VALOR) from CONTABIL_EMPENHO where ID_FICHA = " + ficha + " and ID_EXERCICIO = " + exercicio
				+ " and ID_ORGAO = " + Util.quotarStr(orgao) + " and TIPO_DESPESA in ('EMO', 'EOA')";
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

	private static String literalData(String data) {
		if (data == null || data.trim().equalsIgnoreCase("null"))
			return "null";
		String valor = data.trim();
		if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'"))
			valor = valor.substring(1, valor.length() - 1);
		return Util.quotarStr(valor);
	}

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
		return getVlEmpenhadoAteMes(conn.getConexao(),orgao,exercicio,ficha,mes);
	}

	@Deprecated
	public static double getVlRcmsAberto(Acesso conn, String orgao, int exercicio, int ficha) {
		return getVlRcmsAberto(conn.getConexao(), orgao, exercicio, ficha);
	}

	/**
	 * Retorna verdadeiro caso o código informado referencie a uma despesa de serviço
	 *
	 * @param codigo O código completo para analise.
	 */
	public static boolean isCodigoDespesaServico(String codigo) {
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
		String subcodigo = codigo.substring(0,6);
		return (subcodigo.equals("449051"));
	}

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

	public static double getVlCompra(Acesso conn, String orgao, int exercicio, int ficha) {
		EddyDataSource.Query q = conn.newQuery("select (sum(IC.VALOR) - sum(coalesce(C.VL_DESCONTO, 0.00)) + sum(coalesce(C.VL_IPI, 0.00))) as VL from COMPRA C\n"
			+ "left join COMPRA_ITEM IC on IC.ID_COMPRA = C.ID_COMPRA and IC.ID_EXERCICIO = C.ID_EXERCICIO and IC.ID_ORGAO = C.ID_ORGAO\n"
			+ "where C.ID_FICHA = " + ficha + " and C.ID_EXERCICIO = " + exercicio + " and "
			+ "C.ID_ORGAO = " + Util.quotarStr(orgao) + " and C.EXCLUIDA = 'N' and C.ID_COMPRA > 0");
		q.next();
		return q.getDouble(1);
	}

	public static double getVlCompraAberto(Connection conn, String orgao, int exercicio, int ficha) {
		String query = "select (sum(IC.VALOR) - sum(coalesce(C.VL_DESCONTO, 0.00)) + sum(coalesce(C.VL_IPI, 0.00))) as VL from COMPRA C\n"
			+ "left join COMPRA_ITEM IC on IC.ID_COMPRA = C.ID_COMPRA and IC.ID_EXERCICIO = C.ID_EXERCICIO and IC.ID_ORGAO = C.ID_ORGAO\n"
			+ "where (select count(*) from CONTABIL_EMPENHO E where E.ID_COMPRA = C.ID_COMPRA and E.ID_EXERCICIO = C.ID_EXERCICIO and E.ID_ORGAO = C.ID_ORGAO) = 0 and C.ID_FICHA = " + ficha + " and C.ID_EXERCICIO = " + exercicio + " and "
			+ "C.ID_ORGAO = " + Util.quotarStr(orgao) + " and C.EXCLUIDA = 'N' and C.ID_COMPRA > 0";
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
		return getVlCompraAberto(conn.getConexao(),orgao,exercicio,ficha);
	}

	/** @deprecated */
	@Deprecated
	public static double getVlCompraAberto(Acesso conn, String orgao,int exercicio, int ficha, int mes) {
		return getVlCompraAberto(conn.getConexao(),orgao,exercicio,ficha,mes);
	}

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
			return getPrevisaoDespesaRcms(conn.getConexao(), orgao, exercicio, ficha, mes);
	}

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
			results[1] = getVlRcmsAberto(conn, orgao, exercicio, ficha, mes) + getVlEmpenhado(conn, orgao, exercicio, ficha, mes);
			return results;
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Deprecated
	public static double getAjusteCotaRcms(Acesso conn, String orgao, int exercicio, int ficha, int mes) {
		return getAjusteCotaRcms(conn.getConexao(), orgao, exercicio, ficha, mes);
	}

	public static double getAjusteCotaRcms(Connection conn, String orgao, int exercicio, int ficha, int mes) {
		try {
			String query = "select VALOR from RCMS_AJUSTE_COTA where ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + exercicio
				+ " and ID_FICHA = " + ficha + " and MES = " + mes;
			ResultSet rs = conn.createStatement().executeQuery(query);
			double v = 0;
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

	public static double[] getCotaRcms(Connection conn, String orgao, int exercicio, int ficha, int mes, boolean usarNovaCota) {
		try {
			double[] ret = new double[2];

			if(!usarNovaCota){
				//definindo a cota prevista

				String query = "SELECT SUM(P.VALOR) FROM CONTABIL_COTA_MENSAL P\n"
					+ "WHERE P.ID_FICHA = " + ficha + " AND P.ID_EXERCICIO = " + exercicio + " AND P.ID_ORGAO = " + Util.quotarStr(orgao) + " AND P.MES = " + mes;
				Vector params = new Vector();
				ResultSet rs = conn.createStatement().executeQuery(query);
				rs.next();
				ret[0] = rs.getDouble(1);
				rs.getStatement().close();

				double vlRcmsAberto = getVlRcmsAberto(conn, orgao, exercicio, ficha, mes);

				vlRcmsAberto += getVlEmpenhado(conn, orgao, exercicio, ficha, mes);

				int ano = exercicio;
				if (mes + 1 > 12) {
					mes = 1;
					ano = ano + 1;
				}

				String dataLimite = "'"+ano+"-"+mes+"-"+"01'";

				ret[1] = vlRcmsAberto;
			}else{
				/*
				 * Novo calculo: meses restantes = 13 - mes_atual
				 * cota mensal = (ficha.getVlCota() + getCredito() - reservaNaoEmpenhada - vlEmpenhadoAnterior) / meses restantes;
				 *
				 */
				int mesesRestantes = 13 - mes;
				String queryCota = "select VL_COTA from CONTABIL_FICHA_DESPESA where ID_FICHA = " + ficha
				+ " and ID_EXERCICIO = " + exercicio + " and ID_ORGAO = " + Util.quotarStr(orgao);
				ResultSet rs = conn.createStatement().executeQuery(queryCota);
				double vlCota = rs.next() ? rs.getDouble(1) : 0;
				rs.getStatement().close();

				double reserva = getReservaDeduzCota(conn, orgao, exercicio, ficha);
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

				queryEmpenhoAnterior = queryEmpenhoAnterior + " and extract(month from DATA) < " + mes;

				rs = conn.createStatement().executeQuery(queryEmpenhoAnterior);
				double vlEmpenhadoAnterior = rs.next() ? rs.getDouble(1) : 0;
				rs.getStatement().close();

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

}
