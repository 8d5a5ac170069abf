package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JComboBox;

public class Funcao {
    public static double getSaldoGrupoAudesp(Acesso acesso, int idGA, int exercicio, int idEstoque, String idOrgao, int mesAtual, String anoAtual) {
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
        long grupo = Long.parseLong(idGrupo.trim());
        String dataInicio = mesAtual + "/" + 1 + "/" + anoAtual;
        double saldo = 0.0;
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
        return getCalculoTotalRcms(acesso.getConexao(), idRCMS, idOrgao, exercicio);
    }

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
    public static double getDeduzirItens(int qtdeSub, double valorTotal, double valorSub, double valorItem) {
        double valor = valorTotal - ((valorTotal * valorItem) / valorSub);
        return valor;
    }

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

    public static void sugerirAplicacao(String ficha, JComboBox aplicacao) {
        System.out.println(ficha.substring(0, 6));
        if ((ficha.substring(0, 6).equals("319001")) || (ficha.substring(0, 6).equals("319003")) || (ficha.substring(0, 6).equals("319004")) || (ficha.substring(0, 6).equals("319009")) || (ficha.substring(0, 6).equals("319011")) || (ficha.substring(0, 6).equals("319016")) || (ficha.substring(0, 6).equals("319092")) || (ficha.substring(0, 6).equals("319094")) || (ficha.substring(0, 6).equals("319016")) || (ficha.substring(0, 6).equals("449004")) || (ficha.substring(0, 6).equals("449014"))) {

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
}
