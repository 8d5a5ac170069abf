/*
 * Tests Acesso against a live database using a scratch table whose name comes from the nanosecond
 * clock in base 36. The table is created once before all tests and dropped after them. The tests
 * cover how failures surface (a false return plus the last message, or a thrown exception,
 * depending on the method), case- and space-insensitive metadata checks, key generation and
 * rollback, Util's SQL literals read back through a Query, and batch scripts with and without
 * stopping at an error. All tests share the static table, so rows one test leaves behind are
 * visible to the others.
 */
package componente;

import static org.junit.Assert.*;

import comum.TesteBase;
import java.sql.Connection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Acesso contra o Firebird, numa tabela de rascunho propria. */
public class AcessoTest extends TesteBase {

    private static Acesso acesso;
    private static String tabela;

    @BeforeClass
    public static void criar() {
        acesso = novoAcesso();
        // The base-36 nanosecond suffix keeps the name short and different on each run, and
        // toUpperCase keeps it matching the unquoted identifier.
        tabela = "TCOMP_" + Long.toString(System.nanoTime(), 36).toUpperCase();
        acesso.executarSQLbd("CREATE TABLE " + tabela + " (ID INTEGER NOT NULL PRIMARY KEY, NOME VARCHAR(30), "
                + "DATA DATE, VALOR NUMERIC(15,2))");
    }

    @AfterClass
    public static void apagar() {
        acesso.executarSQLbd("DROP TABLE " + tabela);
    }

    @Test
    public void falhas() {
        // executarSQL and executarSQLDireto report a failure by returning false and keeping the
        // driver's text in getUltimaMensagem, which here names the missing table.
        assertFalse(acesso.executarSQL("INSERT INTO TABELA_QUE_NAO_EXISTE (ID) VALUES (1)"));
        assertTrue(acesso.getUltimaMensagem().contains("TABELA_QUE_NAO_EXISTE"));
        assertFalse(acesso.executarSQLDireto("UPDATE " + tabela + " SET COLUNA_INEXISTENTE = 1"));
        try {
            // This fails because NOME already exists. Unlike the methods above, executarSQLbd
            // throws, and the exception's message equals getUltimaMensagem.
            acesso.executarSQLbd("ALTER TABLE " + tabela + " ADD NOME INTEGER");
            fail("executarSQLbd devia lancar a falha");
        } catch (RuntimeException e) {
            assertEquals(e.getMessage(), acesso.getUltimaMensagem());
        }
        assertFalse(acesso.campoExiste(tabela, "ID_INEXISTENTE"));
    }

    @Test
    public void metadadosComCaixaEEspacos() {
        assertTrue(acesso.tabelaExiste(" " + tabela.toLowerCase() + " "));
        assertTrue(acesso.campoExiste(tabela.toLowerCase(), " nome "));
        assertFalse(acesso.tabelaExiste(tabela + "_X"));
        assertFalse(acesso.campoExiste(tabela, "NOM"));
    }

    @Test
    public void transacaoDesfeitaEChave() throws Exception {
        // gerarChave returns 1 when no row matches the filter, and max+1 otherwise, as the value
        // 1006 below shows.
        assertEquals(1, acesso.gerarChave(tabela, "ID", "ID > 1000"));
        Connection tx = acesso.novaTransacao();
        assertEquals(1, acesso.executarUpdate(tx, "INSERT INTO " + tabela + " (ID) VALUES (1001)"));
        // The insert ran on its own transaction, so rolling it back leaves no row. nItens confirms
        // this through Acesso's own connection.
        tx.rollback();
        tx.close();
        assertEquals(0, acesso.nItens(tabela, "ID > 1000"));

        // literais do Util aceitos pelo Firebird e lidos de volta; NULL conforme as regras da Query
        assertTrue(acesso.executarSQL("INSERT INTO " + tabela + " (ID, NOME, DATA, VALOR) VALUES (1001, "
                + Util.quotarStr("d'Ávila") + ", " + Util.parseSqlDate("29/02/2008") + ", "
                + Util.brToJavaFloat("1.234,56") + ")"));
        // The blank string, date and number become NULL literals. The row reads back as "" from
        // getString, null from getObject and 0 from getInt.
        assertTrue(acesso.executarSQL("INSERT INTO " + tabela + " (ID, NOME, DATA, VALOR) VALUES (1005, "
                + Util.parseSqlStr("") + ", " + Util.parseSqlDate("") + ", " + Util.parseSqlInt(" ") + ")"));
        // Rows 1001 and 1005 are the only ones above 1000, so the next key is 1005 + 1.
        assertEquals(1006, acesso.gerarChave(tabela, "ID", "ID > 1000"));
        EddyDataSource.Query q = acesso.newQuery("SELECT NOME, DATA, VALOR FROM " + tabela + " WHERE ID > 1000 ORDER BY ID");
        assertEquals(2, q.getRowCount());
        assertTrue(q.next());
        assertEquals("d'Ávila", q.getString("NOME"));
        assertEquals("29/02/2008", Util.parseSqlToBrDate(q.getObject("DATA")));
        assertEquals(1234.56, q.getDouble(3), 0);
        assertTrue(q.next());
        assertEquals("", q.getString(1));
        assertNull(q.getObject("DATA"));
        assertEquals(0, q.getInt(3));
        assertFalse(q.next());
    }

    @Test
    public void scriptEmLote() {
        String t = tabela + "_L";
        // The script mixes a comment line, a blank line, a statement spread over several lines and
        // a ';' inside a quoted string, to test how the batch is split into statements.
        String script = "-- comentario\n\nCREATE TABLE " + t + " (\n  ID INTEGER,\n  NOME VARCHAR(10));\n"
                + "INSERT INTO " + t + " (ID, NOME) VALUES (1, 'a;b');\n"
                + "INSERT INTO TABELA_QUE_NAO_EXISTE VALUES (1);\n"
                + "INSERT INTO " + t + " (ID) VALUES (2);\n";
        try {
            // The two-argument form stops at the insert into the missing table and rethrows. By
            // then the CREATE and the first insert have run, so the new table holds one row.
            Util.executarSQLbdLote(acesso, script);
            fail("a forma de dois argumentos para no primeiro erro");
        } catch (RuntimeException e) {
            assertEquals(1, acesso.nItens(t, ""));
        }
        acesso.executarSQLbd("DROP TABLE " + t);
        // With false the batch continues past the failing statement, so the last insert also runs
        // and the table holds two rows.
        Util.executarSQLbdLote(acesso, script, false);
        assertEquals(2, acesso.nItens(t, ""));
        acesso.executarSQLbd("DROP TABLE " + t);
    }
}
