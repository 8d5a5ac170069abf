package comum;

import componente.Acesso;
import componente.Util;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class Funcao {

    /**
     * @param inclusive Se a busca do saldo do crédito será inclusive (<=) ou exclusive (<)
     */
    public static double getSaldoCredito(Connection connection, String orgao, int exercicio, int ficha, String data, boolean inclusive) {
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

    public static double getDotacao(Connection connection, String orgao, int exercicio, int ficha) {
        String sql = "SELECT F.VL_ORCADA FROM CONTABIL_FICHA_DESPESA F\n"
                + "WHERE F.ID_FICHA = " + ficha + " AND F.ID_EXERCICIO = " + exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(orgao);
        ResultSet rs = null;
        try {
            rs = connection.createStatement().executeQuery(sql);
            if (rs.next()) {
                double orcada = rs.getDouble(1);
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
        return getDotacao(acesso.getConexao(), orgao, exercicio, ficha);
    }

    @Deprecated
    public static double getDotacao(Acesso acesso, String orgao, int exercicio, int ficha, String data) {
        return getDotacao(acesso.getConexao(), orgao, exercicio, ficha, data);
    }

    public static double getDotacao(Connection connection, String orgao, int exercicio, int ficha, String data) {
        try {
            String sql = "SELECT F.VL_ORCADA FROM CONTABIL_FICHA_DESPESA F\n"
                    + "WHERE F.ID_FICHA = " + ficha + " AND F.ID_EXERCICIO = " + exercicio + " AND F.ID_ORGAO = " + Util.quotarStr(orgao);
            ResultSet rs = connection.createStatement().executeQuery(sql);
            if (rs.next()) {
                double orcada = rs.getDouble(1);
                rs.getStatement().close();
                double retorno = orcada + getSaldoCredito(connection, orgao, exercicio, ficha, data, true);
                return retorno;
            }
            return 0.0;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Deprecated
    public static double getReserva(Acesso acesso, String orgao, int exercicio, int ficha, String data, boolean inclusive) {
        return getReserva(acesso.getConexao(), orgao, exercicio, ficha, data, inclusive);
    }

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
        return getReservaDeduzCota(acesso.getConexao(), orgao, exercicio, ficha);
    }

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

    public static double[] getOrcadaDespesaCompra(Connection connection, String orgao, int exercicio, int ficha) {
        double[] orcadaCompra = new double[2];
        orcadaCompra[0] = getDotacao(connection, orgao, exercicio, ficha);
        double reserva = getReserva(connection, orgao, exercicio, ficha, "'" + (exercicio + 1) + "-01-01'", false);
        orcadaCompra[1] = getVlCompraAberto(connection, orgao, exercicio, ficha) + reserva + getVlEmpenhado(connection, orgao, exercicio, ficha);
        return orcadaCompra;
    }

    public static double[] getOrcadaDespesaCompra(Connection connection, String orgao, int exercicio, int ficha, String data) {
        double[] orcadaCompra = new double[2];
        orcadaCompra[0] = getDotacao(connection, orgao, exercicio, ficha, data);
        double reserva = getReserva(connection, orgao, exercicio, ficha, data, true);
        orcadaCompra[1] = getVlCompraAberto(connection, orgao, exercicio, ficha, data) + reserva + getVlEmpenhado(connection, orgao, exercicio, ficha, data);
        return orcadaCompra;
    }

    @Deprecated
    public static double[] getOrcadaDespesaCompra(Acesso acesso, String orgao, int exercicio, int ficha, String data) {
        return getOrcadaDespesaCompra(acesso.getConexao(), orgao, exercicio, ficha, data);
    }

    @Deprecated
    public static double[] getPrevisaoDespesaCompra(Acesso acesso, String orgao, int exercicio, int ficha, int mes) {
        return getPrevisaoDespesaCompra(acesso.getConexao(), orgao, exercicio, ficha, mes);
    }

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
        return getPrevisaoDespesaEmpenho(acesso.getConexao(), orgao, exercicio, ficha, mes);
    }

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

                double gastoMes = getVlCompraAberto(connection, orgao, exercicio, ficha, mes)
                        + getVlEmpenhado(connection, orgao, exercicio, ficha, mes);

                ret[0] = cota;
                ret[1] = gastoMes;
            } else {
                // mes atual so calcula o saldo distribuido e nao o gasto do mes
                // pois ainda esta no meio do mes
                int qtdeMesesFaltam = 13 - mes;

                String sql = "select VL_COTA from CONTABIL_FICHA_DESPESA"
                        + " where ID_FICHA = " + ficha + " and ID_EXERCICIO = " + exercicio + " and ID_ORGAO = " + Util.quotarStr(orgao);

                ResultSet rs = connection.createStatement().executeQuery(sql);
                double vl_cota = rs.next() ? rs.getDouble(1) : 0;
                rs.getStatement().close();

                double reserva = getReservaDeduzCota(connection, orgao, exercicio, ficha);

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

                ret[0] = (vl_cota + getSaldoCredito(connection, orgao, exercicio, ficha, mes) - reserva - gastoOutrosMeses) / qtdeMesesFaltam
                        + getAjusteCotaRcms(connection, orgao, exercicio, ficha, mes);

                // gasto do mes atual
                sql = whereGastoAnterior + " and extract(month from DATA) = " + mes;
                rs = connection.createStatement().executeQuery(sql);
                rs.next();
                ret[1] = rs.getDouble(1);
                rs.getStatement().close();
            }

            return ret;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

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

        result[0] = getDotacao(acesso, orgao, exercicio, ficha, Util.parseSqlDate(data));

        result[1] = Util.extrairDouble(objects[0]);

        return result;
    }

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
        return getOrcadaDespesaContabil(acesso.getConexao(), orgao, exercicio, ficha, data);
    }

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

}
