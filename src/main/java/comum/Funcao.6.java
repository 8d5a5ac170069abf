package comum;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;
import comum.cadastro.ProgramaCad;
import comum.cadastro.ProjetoCad;
import comum.cadastro.UnidadeExecutoraCad;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import javax.swing.JDialog;

/**
 * <B>Title:</B> Eddy<BR> <B>Description:</B> metodos que iram atender QUERYS e
 * operacoes comuns a todo o Codigo do Eddy<BR>
 */

public class Funcao {

    // Verifica Se Já Foram Feitos Empenhos Na Transferencia
    public static boolean existeEmpenhoTransferenciaOP(Connection con, int OP, String orgao, int exercicio, int empenho) {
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
        return getSaldoMaterial(acesso.getConexao(), idMaterial, idEstoque, exercicio, orgao);
    }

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
        Connection con = acesso.novaConexao();
        double valor = getSaldoMaterialLote(con, idMaterial, idEstoque, exercicio, orgao, lote);
        return valor;
    }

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

        return valor;
    }

    private static String literalData(String data) {
        String valor = data.trim();
        if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
            valor = valor.substring(1, valor.length() - 1).replace("''", "'");
        }
        return Util.quotarStr(valor);
    }

    public static double getSaldoMaterialAnterior(Acesso acesso, String idMaterial, int idEstoque, int exercicio, String orgao, int mes, String ano) {
        double entradas;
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
        int anoInventario = Integer.parseInt(ano.trim());
        double entradas;
        EddyDataSource.Query consultaEntrada;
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
}
