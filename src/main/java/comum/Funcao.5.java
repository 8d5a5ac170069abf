package comum;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.cadastro.ContratoCad;
import comum.cadastro.ConvenioCad;
import comum.cadastro.FornecedorCad;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;
import javax.swing.JDialog;

/*
 * Helper methods that query expense commitments, sub-commitments, liquidations, payments,
 * transfers and bank movements, and open the registration dialogs for suppliers,
 * agreements and contracts.
 */
public class Funcao {
	

	
	public static double getVlAnulado(final Acesso pAcesso, final int pIdRegEmpenho) {
		String cSql = "SELECT ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + pIdRegEmpenho;
		Vector<Object[]> cResult = new Vector<Object[]>();
		pAcesso.getMatrizPura(cSql, cResult);
		if(cResult.isEmpty())
			return 0;
		Object[] pLinha = cResult.get(0);
		String cTipoDespesa = getTipoDespesaAnula(Util.extrairStr(pLinha[2]));
		pAcesso.getMatrizPura("SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = "+ pLinha[0] + 
				" AND NUMERO = " + pLinha[1] + " AND TIPO_DESPESA = " + Util.quotarStr(cTipoDespesa) + 
				" AND ID_ORGAO = " + Util.quotarStr(pLinha[3]) + " AND ID_EXERCICIO = " + pLinha[4], cResult);
		return Util.extrairDouble(cResult.get(0)[0]);
	}

	
	
	
	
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
		pDialog.setLocation(((int)(dim.getWidth() - pDialog.getSize().getWidth())) / 2, ((int)(dim.getHeight() - pDialog.getSize().getHeight())) / 2);
		
		ConvenioCad pConvenioCad = new ConvenioCad(pAcesso, pIdOrgao, pCallback, pIdExercicio);
		pConvenioCad.selecionarAplicacao(pIdAplicacao);
		pConvenioCad.setCallback(pRetorno);
		pDialog.setContentPane(pConvenioCad);
		
		pDialog.setVisible(true);
	}
	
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
		cadastrarConvenio(pAcesso, pIdOrgao, pCallback, null, pIdExercicio);		
	}
	
	public static boolean isAplicacaoAdiantamento(int pIdAplicacao) {
		return pIdAplicacao == 4;
	}
	
	public static boolean isAplicacaoServico(int pIdAplicacao) {
		return pIdAplicacao > 2;
	}
	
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
		return isMaterialSubelemento(pAcesso.getConexao(), pIdEstoque, pIdMaterial, pIdRegDespesa);
	}
	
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
	
	public static boolean isFornecedorAutorizado(Acesso pAcesso, int pIdFornecedor, String pIdOrgao) {		
		final EddyDataSource.Query query = pAcesso.newQuery("SELECT AUTORIZADO FROM FORNECEDOR WHERE ID_FORNECEDOR = " + pIdFornecedor 
				+ " AND ID_ORGAO = " + Util.quotarStr(pIdOrgao));
		if(query.next()) {
			return query.getString(1).equals("S");
		}
		throw new RuntimeException("Fornecedor cód. " + pIdFornecedor + " não existe!");
	}
	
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
		return modalidadeExigeLicitacao(pAcesso.getConexao(), pIdModalidade);
	}
	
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
		return modalidadeExigeContrato(pAcesso.getConexao(), pIdModalidade);
	}
	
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
		return getIdPlanoConta(pAcesso.getConexao(), pIdPlano);
	}
	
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
				
	public static boolean isSubEmpenhado(final Acesso pAcesso, int pIdRegEmpenho) {
		String cSql = "SELECT ID_EMPENHO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + pIdRegEmpenho;
		Vector<Object[]> cResult = new Vector<Object[]>();
		pAcesso.getMatrizPura(cSql, cResult);
		if(cResult.isEmpty())
			return false;
		
		Object[] pLinha = cResult.get(0);		
		return getSaldoSubempenhos(pAcesso, Util.extrairInteiro(pLinha[0]), Util.extrairStr(pLinha[1]), Util.extrairStr(pLinha[2]), Util.extrairInteiro(pLinha[3])) != 0;
	}
	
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
	
	public static double getSaldoSubempenhos(final Acesso pAcesso, int pIdRegEmpenho) {
		String cSql = "SELECT ID_EMPENHO, TIPO_DESPESA, ID_ORGAO, ID_EXERCICIO FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + pIdRegEmpenho;
		Vector<Object[]> cResult = new Vector<Object[]>();
		pAcesso.getMatrizPura(cSql, cResult);
		if(cResult.isEmpty())
			return 0;
		
		Object[] pLinha = cResult.get(0);		
		return getSaldoSubempenhos(pAcesso, Util.extrairInteiro(pLinha[0]), Util.extrairStr(pLinha[1]), Util.extrairStr(pLinha[2]), Util.extrairInteiro(pLinha[3]));
	}
	
	public static String getTipoLiquidacao(String pTipoDespesa) {
		if(pTipoDespesa.equals("EMO"))
			return "LEO";
		if(pTipoDespesa.equals("EMR"))
			return "LRP";
		
		return null;
	}
	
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
	
	public static String getUltimaDataDespesa(Acesso pAcesso, String pIdOrgao, int pIdExercicio, String pTipoDespesa) {
		String cSql = "SELECT MAX(DATA) FROM CONTABIL_EMPENHO\n" +
			"WHERE ID_ORGAO = " + Util.quotarStr(pIdOrgao) + " AND ID_EXERCICIO = " + pIdExercicio + " AND TIPO_DESPESA = " + Util.quotarStr(pTipoDespesa);
		
		Vector<Object[]> cResult = new Vector<Object[]>();		
		pAcesso.getMatrizPura(cSql, cResult);
		
		return cResult.get(0)[0] != null ? Util.parseSqlToBrDate(cResult.get(0)[0]) : null;		
		
	}
	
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
		return getUltimaDataCompra(pAcesso.getConexao(), pIdOrgao, pIdExercicio);
	}
	
	public static double getVlOriginalDespesa(Acesso pAcesso, int pIdRegEmpenho) {
		String cSql = "SELECT VL_ORIGINAL FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = " + pIdRegEmpenho;
		Vector<Object[]> cResult = new Vector<Object[]>();
		pAcesso.getMatrizPura(cSql, cResult);
		return cResult.isEmpty() ? 0 : Util.extrairDouble(cResult.get(0)[0]);
	}
	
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
}
