package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyListModel;
import componente.Util;

import eddydata.modelo.janela.DlgLista;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Funcao {

    public static String buscarNomeGrupo(Acesso acesso, int id_estoque, int id_grupo) {
        EddyDataSource.Query query = acesso.newQuery("SELECT G.NOME FROM ESTOQUE_GRUPO G\n" +
                                "INNER JOIN ESTOQUE_GRUPO_ALMOXARIFADO A ON A.ID_GRUPO = G.ID_GRUPO\n" +
                                "WHERE A.ID_ESTOQUE = " +id_estoque + " AND G.ID_REAL = "+id_grupo);
        if(query.next()){
            return query.getCurrentRow().getString(1);
        }
        return null;
    }
    
    public static String[] buscarEstoqueGrupo(Acesso acesso, String prefixo, int id_estoque, String tituloJanela, String filtro) {
        String tabela;
        tabela = 
                "SELECT G.ID_GRUPO, G.NOME FROM ESTOQUE_GRUPO G\n" +
                "INNER JOIN ESTOQUE_GRUPO_ALMOXARIFADO A ON A.ID_GRUPO = G.ID_GRUPO\n" +
                "WHERE A.ID_ESTOQUE = " +id_estoque + " AND G.NOME LIKE "+Util.quotarStr(prefixo+'%');
        if ((filtro != null) && (filtro.length() != 0)){
            tabela += " AND "+filtro;
        }
        
        String sql = tabela+" ORDER BY G.NOME";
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
    
    public static String buscarNomeEstoque(Acesso acesso, int id_estoque) {
        EddyDataSource.Query query = acesso.newQuery("SELECT NOME FROM ESTOQUE WHERE ID_ESTOQUE = " + id_estoque);
        if (query.next()) {
            return query.getCurrentRow().getString(1);
        } else {
            return null;
        }
    }
    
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
        disponivel -= Funcao.getReserva(acesso,id_orgao,exercicio,id_ficha,data,false);

        return disponivel;
    }
    
    public static String[] buscarEstoqueGrupo(Acesso acesso, String prefixo, int id_estoque, String tituloJanela) {
        return buscarEstoqueGrupo(acesso, prefixo, id_estoque, tituloJanela, null);
    }
    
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

    public static String buscarNomeMaterial(Acesso acesso, int id_estoque, String id_material) {
        EddyDataSource.Query query = acesso.newQuery("SELECT NOME FROM ESTOQUE_GRUPO\n" +
                                      "WHERE ID_MATERIAL = " + Util.quotarStr(id_material)+ "\n" +
                                      "AND ID_ESTOQUE = " + id_estoque);
        if (query.next()) {
            return query.getCurrentRow().getString(1);
        } else {
            return null;
        }
    }
    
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
        return buscarEstoqueMaterial(acesso, prefixo, id_estoque, tituloJanela, null);
    }

    @Deprecated
    public static String buscarNomeFornecedor(Acesso acesso, String id_orgao, int id_fornecedor) {
        return buscarNomeFornecedor(acesso.getConexao(), id_orgao, id_fornecedor);
    }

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
        return buscarFornecedor(acesso.getConexao(), id_orgao, buscar, tipo, classe);
    }

    public static String[] buscarFornecedor(Connection c, String id_orgao, String buscar, String tipo, String classe) {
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
        DlgBuscaFornecedor dlg = new DlgBuscaFornecedor(c, id_orgao, cb, classe, tipo);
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
        return buscarFornecedor(acesso, id_orgao, buscar, tipo, null);
    }

    public static String[] buscarFornecedor(Connection c, String id_orgao, String buscar, String tipo) {
        return buscarFornecedor(c, id_orgao, buscar, tipo, null);
    }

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
                        resp[0] = value.id_destino+ "";
                        resp[1] = value.nome;
                    }
                }
            };
            DlgBuscaDestino db = new DlgBuscaDestino(acesso, cb, tituloJanela, id_estoque);
            db.setVisible(true);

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
        return buscarDestino(acesso, prefixo, tituloJanela, null, id_estoque);
    }
    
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
        return getSaldoCredito(acesso.getConexao(), id_orgao, id_exercicio, id_ficha);
    }

    public static double getSaldoCredito(Connection c, String id_orgao, int id_exercicio, int id_ficha) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_CREDITO WHERE ID_ORGAO = "+Util.quotarStr(id_orgao)+" AND ID_EXERCICIO = "+id_exercicio+" AND ID_FICHA = " + id_ficha;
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
        return getSaldoCredito(acesso, id_orgao, id_exercicio, id_ficha, data, false);
    }
    
    @Deprecated
    public static double getSaldoCredito(Acesso acesso, String id_orgao, int id_exercicio, int id_ficha, String data, boolean previa) {
        return getSaldoCredito(acesso.getConexao(), id_orgao, id_exercicio, id_ficha, data, previa);
    }
    
}
