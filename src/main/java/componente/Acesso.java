package componente;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Acesso a base de dados Firebird (Jaybird): a conexao compartilhada, em auto-commit, novas conexoes e
 * transacoes, execucao de comandos e consultas.
 */
public class Acesso {

    private final String url;
    private final String usuario;
    private final String senha;
    private Connection conexao;
    private String ultimaMensagem = "";

    public Acesso(String url, String usuario, String senha) {
        this.url = url;
        this.usuario = usuario;
        this.senha = senha;
        this.conexao = novaConexao();
    }

    /**
     * A conexao (ou o comando, resultado ou metadado que ela criou) em que entra uma thread de cada vez: a
     * thread de eventos e as threads de busca das telas usam a mesma conexao, e o Jaybird nao e feito para uso
     * simultaneo. Quem usa a conexao em auto-commit pode chamar commit()/rollback(), o que ali nada tem a fazer
     * (o Jaybird o recusaria).
     */
    private static Object umaThreadPorVez(Object alvo, Class<?> tipo, Object bloqueio) {
        return Proxy.newProxyInstance(tipo.getClassLoader(), new Class[]{tipo}, (proxy, metodo, args) -> {
            synchronized (bloqueio) {
                String nome = metodo.getName();
                if ((nome.equals("commit") || nome.equals("rollback")) && args == null && ((Connection) alvo).getAutoCommit()) {
                    return null;
                }
                Object r;
                try {
                    r = metodo.invoke(alvo, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                Class<?> t = metodo.getReturnType();
                return r != null && t.isInterface() && t.getName().startsWith("java.sql.") ? umaThreadPorVez(r, t, bloqueio) : r;
            }
        });
    }

    private Connection conectar() throws SQLException {
        Properties p = new Properties();
        p.setProperty("user", usuario);
        p.setProperty("password", senha);
        p.setProperty("encoding", "ISO8859_1");
        // os ResultSet continuam abertos quando outro comando e executado em auto-commit
        p.setProperty("defaultResultSetHoldable", "true");
        return DriverManager.getConnection(url, p);
    }

    /** A conexao compartilhada, em auto-commit. */
    public Connection getConexao() {
        return conexao;
    }

    /** Nova conexao em auto-commit, uma thread de cada vez. */
    public Connection novaConexao() {
        try {
            return (Connection) umaThreadPorVez(conectar(), Connection.class, new Object());
        } catch (SQLException e) {
            throw falha(e);
        }
    }

    /** Nova conexao sem auto-commit: quem a pede faz commit/rollback e a fecha. */
    public Connection novaTransacao() {
        Connection c = novaConexao();
        try {
            c.setAutoCommit(false);
        } catch (SQLException e) {
            throw falha(e);
        }
        return c;
    }

    public String getUltimaMensagem() {
        return ultimaMensagem;
    }

    private RuntimeException falha(SQLException e) {
        ultimaMensagem = e.getMessage();
        return new RuntimeException(e.getMessage(), e);
    }

    private void executar(String sql) throws SQLException {
        Statement st = conexao.createStatement();
        try {
            st.execute(sql);
        } finally {
            st.close();
        }
    }

    /** Executa o comando; false em caso de erro, com a mensagem em getUltimaMensagem(). */
    public boolean executarSQL(String sql) {
        try {
            executar(sql);
            return true;
        } catch (SQLException e) {
            ultimaMensagem = e.getMessage();
            return false;
        }
    }

    public boolean executarSQLDireto(String sql) {
        return executarSQL(sql);
    }

    /** Executa o comando (em geral DDL); lanca RuntimeException em caso de erro. */
    public void executarSQLbd(String sql) {
        try {
            executar(sql);
        } catch (SQLException e) {
            throw falha(e);
        }
    }

    /** executeUpdate na transacao de quem chama, sem commit; devolve o numero de linhas. */
    public int executarUpdate(Connection c, String sql) throws SQLException {
        Statement st = c.createStatement();
        try {
            return st.executeUpdate(sql);
        } finally {
            st.close();
        }
    }

    public PreparedStatement prepareStatement(String sql) {
        try {
            return conexao.prepareStatement(sql);
        } catch (SQLException e) {
            throw falha(e);
        }
    }

    /** ResultSet aberto na conexao compartilhada. */
    public ResultSet getQuery(String sql) {
        try {
            return conexao.createStatement().executeQuery(sql);
        } catch (SQLException e) {
            throw falha(e);
        }
    }

    public EddyDataSource.Query newQuery(String sql) {
        try {
            Statement st = conexao.createStatement();
            try {
                return new EddyDataSource.Query(st.executeQuery(sql));
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw falha(e);
        }
    }

    /** Todas as linhas, cada uma um Object[] com os valores JDBC. */
    public Vector getMatrizPura(String sql) {
        Vector v = new Vector();
        getMatrizPura(sql, v);
        return v;
    }

    /** Substitui o conteudo de destino pelas linhas da consulta. */
    public void getMatrizPura(String sql, List destino) {
        destino.clear();
        try {
            Statement st = conexao.createStatement();
            try {
                lerLinhas(st.executeQuery(sql), destino);
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw falha(e);
        }
    }

    public Vector getMatrizPura(ResultSet rs) {
        Vector v = new Vector();
        try {
            lerLinhas(rs, v);
        } catch (SQLException e) {
            throw falha(e);
        }
        return v;
    }

    public Vector getVector(String sql) {
        return getMatrizPura(sql);
    }

    private static void lerLinhas(ResultSet rs, List destino) throws SQLException {
        int n = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            Object[] linha = new Object[n];
            for (int i = 0; i < n; i++) {
                linha[i] = rs.getObject(i + 1);
            }
            destino.add(linha);
        }
    }

    /**
     * Linhas para um grid: as primeiras nColunas + nExtras colunas de cada linha, cada valor passado por
     * cb (coluna a partir de 0); para cada linha acrescenta a linhasChave um String[] com os valores das
     * colunas chaves.
     */
    public Vector getMatriz(ResultSet rs, int nColunas, CallbackMatriz cb, int nExtras, String[] chaves, Vector linhasChave) {
        Vector v = new Vector();
        try {
            int n = nColunas + nExtras;
            while (rs.next()) {
                Object[] linha = new Object[n];
                for (int i = 0; i < n; i++) {
                    linha[i] = cb == null ? rs.getObject(i + 1) : cb.Callback(rs, i, rs.getObject(i + 1));
                }
                v.add(linha);
                if (chaves != null && linhasChave != null) {
                    String[] chave = new String[chaves.length];
                    for (int i = 0; i < chaves.length; i++) {
                        chave[i] = rs.getString(chaves[i]);
                    }
                    linhasChave.add(chave);
                }
            }
        } catch (SQLException e) {
            throw falha(e);
        }
        return v;
    }

    private static String where(String where) {
        return where == null || where.trim().length() == 0 ? "" : " WHERE " + where;
    }

    private int inteiro(String sql) {
        EddyDataSource.Query q = newQuery(sql);
        q.next();
        return q.getInt(1);
    }

    /** SELECT COUNT(*) FROM tabela WHERE where. */
    public int nItens(String tabela, String where) {
        return inteiro("SELECT COUNT(*) FROM " + tabela + where(where));
    }

    /** Proxima chave: MAX(campo) + 1, ou 1 se nao ha linhas. */
    public int gerarChave(String tabela, String campo, String where) {
        return inteiro("SELECT MAX(" + campo + ") FROM " + tabela + where(where)) + 1;
    }

    /** Proximo valor do generator: SELECT GEN_ID(nome, 1) FROM RDB$DATABASE na conexao dada. */
    public static int generator(Connection c, String gen) {
        try {
            Statement st = c.createStatement();
            try {
                ResultSet rs = st.executeQuery("SELECT GEN_ID(" + gen + ", 1) FROM RDB$DATABASE");
                rs.next();
                return rs.getInt(1);
            } finally {
                st.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public boolean tabelaExiste(String tabela) {
        return inteiro("SELECT COUNT(*) FROM RDB$RELATIONS WHERE RDB$RELATION_NAME = "
                + Util.quotarStr(tabela.trim().toUpperCase())) > 0;
    }

    public boolean campoExiste(String tabela, String campo) {
        return inteiro("SELECT COUNT(*) FROM RDB$RELATION_FIELDS WHERE RDB$RELATION_NAME = "
                + Util.quotarStr(tabela.trim().toUpperCase()) + " AND RDB$FIELD_NAME = "
                + Util.quotarStr(campo.trim().toUpperCase())) > 0;
    }
}
