package comum;

import componente.Acesso;
import componente.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Funcao {

    @Deprecated
    public static double getSuplementadoTotalSemPessoal(Acesso acesso, String idOrgao, int idExercicio) {
        return getSuplementadoTotalSemPessoal(acesso.getConexao(), idOrgao, idExercicio);
    }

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
        String sql = "select count(R.ID_REGEMPENHO) from CONTABIL_RETENCAO R\n"
                + "where R.TIPO_FICHA = 'E' and R.ID_REGEMPENHO = " + idRegEmpenho;
        int total = 0;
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
                for (int i = 6; i <= 12; i++) {
                    p.setObject(i, rs.getObject(i));
                }
                p.setInt(1, idExercicio);
                p.setInt(2, proximoIdEmpenho(connection, 1, idExercicio, idOrgao)); // proximo id_empenho por órgão
                p.setInt(3, 0);
                p.setDate(4, new java.sql.Date(Util.parseBrStrToDate(data).getTime()));
                if (rs.getString("VENCTO").length() == 0) {
                    p.setDate(5, new java.sql.Date(Util.parseBrStrToDate(vencimento).getTime()));
                } else {
                    p.setDate(5, rs.getDate("VENCTO"));
                }
                if (rs.getInt("FORNECEDOR_FICHA") == 0) {
                    if (rs.getString("ID_PLANO").equals("211110100")) {
                        Object fornecedorPasep = null;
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
                p.setString(10, "REF." + Util.getMes(rs.getDate("DATA")) + "/" + Util.getAno(rs.getDate("DATA")) + " DOC." + rs.getString("DOCUMENTO") + " FAV." + rs.getString("NOME") + " EMP." + rs.getString("ID_EMPENHO") + " " + Util.parseSqlToBrFloat(Double.valueOf(rs.getDouble("VL_LIQUIDACAO"))));
                p.setString(11, "N");
                p.setString(12, operador);
                p.setDouble(13, rs.getDouble("VALOR"));
                p.setDouble(14, rs.getDouble("VALOR"));
                p.setInt(15, Util.getMes(new java.sql.Date(Util.parseBrStrToDate(data).getTime())));
                p.setInt(16, proximoIdEmpenho(connection, 0, idExercicio, idOrgao)); // próximo ID_REGEMPENHO
                p.setString(17, "EME");
                p.setString(18, rs.getString("DOCUMENTO")); // copia o documento da liquidação p/ o empenho extra
                p.executeUpdate();
                p.close();
            }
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
        String sql1 = "";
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

    public enum StatusRCMS {
        AUTORIZADA, EXCLUIDA, NAO_AUTORIZADA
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

        PreparedStatement p = connection.prepareStatement("insert into USUARIO_ROTINA (HORARIO, ALVO, CAMPO, ESPECIE, OPERACAO, ANTES, DEPOIS, ID, ID_USUARIO, ID_SISTEMA) values (CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, ?, ?, " + subSelectUsuario + ", " + subSelectSistema + ")");
        p.setString(1, alvo);
        p.setString(2, campo);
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
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        c.add(Calendar.DATE, dias);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String res = sdf.format(c.getTime());
        return new java.sql.Date(Util.parseBrStrToDate(res).getTime());
    }
}
