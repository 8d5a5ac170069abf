package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

public class Funcao {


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
        vDados = new Vector();
        acesso.getMatrizPura(sSQL1, vDados);
        excluida = Util.extrairStr(((Object[]) vDados.get(0))[0]);
        if (excluida.equals("S")) {
            return StatusRCMS.EXCLUIDA;
        }

        return StatusRCMS.NAO_AUTORIZADA;
    }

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

    public static boolean compraExcluida(Acesso acesso, int idCompra, String idOrgao, int idExercicio) {
        String sql = "SELECT EXCLUIDA FROM COMPRA WHERE ID_COMPRA = " + idCompra +
                " AND ID_EXERCICIO = " + idExercicio + " AND ID_ORGAO = " + Util.quotarStr(idOrgao);

        Vector vRetEx2 = new Vector();
        acesso.getMatrizPura(sql, vRetEx2);

        String excluida = Util.extrairStr(((Object[]) vRetEx2.get(0))[0]);
        return excluida.equals("S");
    }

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
        try {
            Connection conn = acesso.getConexao();
            encerramentoMensalContabil(conn, encerrar, org, exerc);
            conn.commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void encerramentoMensalContabil(Connection conn,
            boolean[] encerrar, String org, int exerc) throws SQLException {

        if (encerrar.length != 12) {
            throw new IllegalArgumentException("O vetor 'encerrar' deve ter 12 elementos.");
        }
        final StringBuffer encerrado = new StringBuffer(12);
        for (boolean b : encerrar) {
            encerrado.append(b ? 'S' : 'N');
        }

        String sql = "UPDATE CONTABIL_PARAMETRO SET MES_FECHADO = '" +
                 encerrado + "'" +
                 " WHERE ID_ORGAO = " + Util.quotarStr(org)  +
                 " AND ID_EXERCICIO = " + exerc;

        Statement comando = conn.createStatement();
        comando.executeUpdate(sql);

        // O movimento contábil assume o estado de encerramento do mês ao qual
        // foi lançado.
        for (int ic = 1; ic <= 12; ic ++) {
            final int valor = encerrar[ic - 1] ? 'S' : 'N';
            sql =
                "UPDATE CONTABIL_CAIXA SET FECHADO = '" + ((char) valor) + "'" +
                " WHERE ID_ORGAO = " + Util.quotarStr(org) +
                " AND ID_EXERCICIO = " + exerc +
                " AND EXTRACT(MONTH FROM DATA) = " + ic;
        comando.executeUpdate(sql);
        }

        comando.close();
    }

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
                    rs.getStatement().close();
                }
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    public static boolean mesEncerradoEstoque(Acesso ac, String org,
    int exerc, int estoque, int mes) {
        EddyDataSource.Query qr = ac.newQuery("SELECT MES_FECHADO " +
                "FROM ESTOQUE_PARAMETRO WHERE ID_ORGAO = " + Util.quotarStr(org) +
                " AND ID_EXERCICIO = " + exerc + " AND ID_ESTOQUE = " + estoque);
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
                c = (char) Math.pow(2, mes - 1);
            } else {
                c = (char) Math.pow(2, mes - 7);
            }
            return (c & bandeiras.charAt(bit)) == c;
        } else {
            return false;
        }
    }

    public static String getIdRecurso(Acesso ac, String org, int conta) {
        String sql = "SELECT ID_RECURSO FROM CONTABIL_CONTA " +
                " WHERE ID_CONTA = " + conta + " AND ID_ORGAO = " + Util.quotarStr(org);
        Vector vt = new Vector();
        ac.getMatrizPura(sql, vt);
        return Util.extrairStr(((Object[]) vt.get(0))[0]);
    }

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
        return getSaldoLiquidado(ac.getConexao(), idReg);
    }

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
        return getSaldoEmpenhado(ac.getConexao(), id, num, tp, org, exerc);
    }

    /**
     * Calcula o saldo empenhado do empenho ao qual <tt>idRegEmpenho</tt>
     * referencia na data indicada.
     */
    public static double getSaldoEmpenhado(Connection con, int idRegEmpenho, Date data) {
        try {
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
            double liq = rs.getDouble(1);
            rs.getStatement().close();
            return liq;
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
            double liq = rs.getDouble(1);
            rs.getStatement().close();
            return liq;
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
        return getSaldoEmpenhado(ac.getConexao(), idReg);
    }

    /**
     * Define o tipo de despesa da anulação de empenho correspondente ao tipo
     * em <tt>tipoDespesa</tt>.
     */
    public static String getTipoDespesaAnula(String tipoDespesa) {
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
}
