/*
 * Checks the static helpers of Util with JUnit assertions, grouped by topic: SQL literals and
 * statements, Brazilian number and date formats, masks and line wrapping, and a form that makes a
 * round trip through a database table. The last test builds a panel of named components whose
 * names match the column names of a fresh table. It inserts the panel's values, clears the panel,
 * reloads it from the stored row, then updates the row. Each step that builds column/value pairs
 * first opens a new SELECT * result set and closes its statement afterwards. The connection comes
 * from novoAcesso in TesteBase, and the table is dropped in finally.
 */
package componente;

import static org.junit.Assert.*;

import comum.TesteBase;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import org.junit.Test;

/** Regras do Util: literais SQL, numeros e datas no formato brasileiro, mascaras e formularios. */
public class UtilTest extends TesteBase {

    @Test
    public void literaisSql() {
        // An embedded single quote is doubled inside the quotes, and an empty string stays an
        // empty literal, while null becomes the bare keyword NULL, so the two are never confused.
        assertEquals("'d''Ávila'", Util.quotarStr("d'Ávila"));
        assertEquals("''", Util.quotarStr(""));
        assertEquals("NULL", Util.quotarStr((String) null));
        assertEquals("'5'", Util.quotarStr(5));
        // Unlike quotarStr, parseSqlStr turns whitespace-only text into NULL, yet text that is not
        // blank keeps its leading space.
        assertEquals("NULL", Util.parseSqlStr(" "));
        assertEquals("NULL", Util.parseSqlStr((Object) null));
        assertEquals("' a''b'", Util.parseSqlStr(" a'b"));
        assertEquals("'1234.5'", Util.parseSqlStr(1234.5));
        // The input is trimmed, and zero stays "0"; only empty text or null gives NULL.
        assertEquals("12", Util.parseSqlInt(" 12 "));
        assertEquals("0", Util.parseSqlInt(0));
        assertEquals("NULL", Util.parseSqlInt(""));
        assertEquals("NULL", Util.parseSqlInt((Object) null));
        // Day/month/year becomes a quoted year-month-day literal; brToJavaDate does the same
        // conversion without the quotes.
        assertEquals("'2008-01-31'", Util.parseSqlDate("31/01/2008"));
        assertEquals("NULL", Util.parseSqlDate(""));
        assertEquals("NULL", Util.parseSqlDate((java.util.Date) null));
        assertEquals("2008-01-31", Util.brToJavaDate("31/01/2008"));
        // The value has to come out as plain decimal digits, not the exponent form that
        // Double.toString gives for 1.00000005E7.
        assertEquals("10000000.5", Util.parseSqlFloat(1.00000005E7));
        // The first argument picks the formatting: 12 gives a quoted string literal with the quote
        // doubled, 4 gives an unquoted number, and an empty number becomes NULL.
        assertEquals("'a''b'", Util.formatarValor(12, "a'b"));
        assertEquals("12", Util.formatarValor(4, "12"));
        assertEquals("NULL", Util.formatarValor(4, ""));
        // The conditions in the Vector are joined in order with " AND ".
        assertEquals("A = 1 AND B = 'x'", Util.colocarAnd(new java.util.Vector(Arrays.asList("A = 1", "B = 'x'"))));
        // Each pair holds a column name and a value that is already formatted as SQL, and both
        // builders copy it as is, so string values must already carry their quotes.
        List<String[]> l = new ArrayList<String[]>();
        l.add(new String[] {"A", "1"});
        l.add(new String[] {"B", "'x'"});
        assertEquals("INSERT INTO T (A, B) VALUES (1, 'x')", Util.montarInsert(l, "T"));
        assertEquals("UPDATE T SET A = 1, B = 'x' WHERE A = 2", Util.montarUpdate(l, "T", "A = 2"));
    }

    @Test
    public void numerosBrasileiros() {
        // The dot groups thousands and the comma is the decimal mark, so 1.234,56 gives 1234.56;
        // spaces around the value are trimmed, and empty text gives 0 instead of an exception.
        assertEquals(1234.56, Util.parseBrStrToDouble("1.234,56"), 0);
        assertEquals(-0.5, Util.parseBrStrToDouble(" -0,5 "), 0);
        assertEquals(0, Util.parseBrStrToDouble(""), 0);
        assertEquals("1234.56", Util.brToJavaFloat("1.234,56"));
        // The output always has two decimals and a dot between each group of thousands, whether
        // the input is a Double, a BigDecimal or a String; null gives an empty string.
        assertEquals("1.234,50", Util.parseSqlToBrFloat(1234.5));
        assertEquals("-1.234.567,89", Util.parseSqlToBrFloat(new java.math.BigDecimal("-1234567.89")));
        assertEquals("5,00", Util.parseSqlToBrFloat("5"));
        assertEquals("", Util.parseSqlToBrFloat((Object) null));
        // Grouping dots and a minus sign are accepted; letters, empty text and null are rejected.
        assertTrue(Util.isBrFloat("1.234,56"));
        assertTrue(Util.isBrFloat("-12"));
        assertFalse(Util.isBrFloat("12a"));
        assertFalse(Util.isBrFloat(""));
        assertFalse(Util.isBrFloat(null));
        assertTrue(Util.isInteger(" 42 "));
        assertFalse(Util.isInteger("4,2"));
        // The pattern is applied with Brazilian symbols: 1234.5 under "#,##0.0000" gives
        // "1.234,5000".
        assertEquals("1.234,5000", Util.formatarDecimal("#,##0.0000", 1234.5));
        assertEquals("05", Util.formatarDecimal("00", 5));
        assertEquals("0012", Util.formatar("0000", 12));
        // The extrair helpers turn null or blank input into 0 or an empty string instead of
        // failing.
        assertEquals(0, Util.extrairDouble(null), 0);
        assertEquals(7, Util.extrairInteiro(" 7 "));
        assertEquals(0, Util.extrairInteiro(""));
        assertEquals("", Util.extrairStr(null));
    }

    @Test
    public void datas() {
        // A leap-day date must parse; getMes counts months from 1, so February gives 2.
        java.util.Date d = Util.parseBrStrToDate("29/02/2008");
        assertEquals(2008, Util.getAno(d));
        assertEquals(2, Util.getMes(d));
        assertEquals(12, Util.getMes("15/12/2008"));
        assertEquals("29/02/2008", Util.parseSqlToBrDate(d));
        assertEquals("31/01/2008", Util.parseSqlToBrDate("2008-01-31"));
        assertEquals("", Util.parseSqlToBrDate(null));
        // A timestamp is shown as day/month/year followed by 24-hour time with seconds.
        assertEquals("31/01/2008 13:05:09", Util.parseSqlToBrTimestamp(java.sql.Timestamp.valueOf("2008-01-31 13:05:09")));
        assertTrue(Util.isDate("31/12/2008"));
        // isDate is strict: a day that does not exist in its month and year-first order are both
        // rejected.
        assertFalse(Util.isDate("31/02/2008"));
        assertFalse(Util.isDate("2008-12-31"));
        assertFalse(Util.isDate(""));
        // Blank text gives null, but an impossible date throws IllegalArgumentException, so a
        // caller can tell a missing date from a wrong one.
        assertNull(Util.parseBrStrToDate(" "));
        try {
            Util.parseBrStrToDate("31/02/2008");
            fail("data invalida");
        } catch (IllegalArgumentException e) {
            // esperado
        }
        // hoje must equal today's date in the same day/month/year format.
        assertEquals(Util.hoje(), Util.parseSqlToBrDate(new java.util.Date()));
        assertEquals("MARÇO", Util.getNomeMes(3));
    }

    @Test
    public void mascaras() {
        // Each '#' takes the next character and literal characters are copied; with "0102 " the
        // output stops at the space, so no separator is left dangling.
        assertEquals("01.02.03", Util.mascarar("##.##.##", "010203"));
        assertEquals("01.02", Util.mascarar("##.##.##", "0102 "));
        assertEquals("", Util.mascarar("##.##.##", null));
        // '0' slots take characters too, and the closing '*' takes the rest of the input:
        // 3390390001 gives 3.3.90.39.0001.
        assertEquals("3.3.90.39.0001", Util.mascarar("0.0.00.00.00*", "3390390001"));
        // The mask's literal characters are removed from the value, whether they are dots or
        // quotes.
        assertEquals("010203", Util.desmascarar("##.##.##", "01.02.03"));
        assertEquals("33903900", Util.desmascarar("0.0.00.00.00 ", "3.3.90.39.00"));
        assertEquals("05", Util.desmascarar("'", "'05'"));
        assertEquals("", Util.desmascarar(".", null));
        EddyFormattedTextField f = new EddyFormattedTextField();
        f.setMask("##/##/####");
        // Only digits fill the mask's slots: 31122008 fills the eight slots, and the trailing 9
        // has nowhere to go and is dropped.
        f.setText("3a1122008x9");
        assertEquals("31/12/2008", f.getText());
        f.setText("01/01/2024");
        f.setCaretPosition(0);
        // Four digits typed at position 0 overwrite positions 0, 1, 3 and 4, skipping the slash,
        // so the caret ends at 5.
        f.replaceSelection("0104"); // digitado sobre a data: toma o lugar dos digitos e o cursor segue
        assertEquals("01/04/2024", f.getText());
        assertEquals(5, f.getCaretPosition());
        List<String> linhas = new ArrayList<String>();
        // Lines break at spaces within a width of 8; a word longer than the width is cut hard, so
        // quatrocentos becomes 8 + 4 characters.
        Util.quebrarEmLinhas("um dois tres quatrocentos", 8, linhas);
        assertEquals(Arrays.asList("um dois", "tres", "quatroce", "ntos"), linhas);
    }

    @Test
    public void formularioIdaEVolta() throws Exception {
        Acesso acesso = novoAcesso();
        // The nanoTime suffix in base 36 gives each run its own table; the finally block drops it.
        String t = "TCOMPF_" + Long.toString(System.nanoTime(), 36).toUpperCase();
        acesso.executarSQLbd("CREATE TABLE " + t + " (ID_UNIDADE VARCHAR(6), NOME VARCHAR(30), ATUACAO VARCHAR(50), "
                + "VALOR NUMERIC(15,2), DT DATE, TIPO CHAR(1), ID_ORGAO VARCHAR(6), MOMENTO TIMESTAMP, HORA TIME)");
        try {
            JPanel p = new JPanel();
            EddyFormattedTextField codigo = new EddyFormattedTextField();
            codigo.setMask("##.##.##");
            codigo.setName("ID_UNIDADE");
            JTextField nome = new JTextField();
            nome.setName("NOME");
            JTextArea atuacao = new JTextArea();
            atuacao.setName("ATUACAO");
            JScrollPane rolagem = new JScrollPane(atuacao);
            // The text area and its scroll pane share the name ATUACAO, yet the expected name list
            // has it only once, so the pair counts as a single field.
            rolagem.setName("ATUACAO");
            EddyNumericField valor = new EddyNumericField();
            valor.setDecimalFormat("#,##0.00");
            valor.setName("VALOR");
            EddyFormattedTextField data = new EddyFormattedTextField();
            data.setMask("##/##/####");
            data.setName("DT");
            JComboBox tipo = new JComboBox();
            tipo.addItem(new CampoValor("EXECUTORA", "E"));
            tipo.addItem(new CampoValor("ADMINISTRATIVA", "U"));
            tipo.setName("TIPO");
            p.add(codigo);
            p.add(nome);
            p.add(rolagem);
            p.add(valor);
            p.add(data);
            p.add(tipo);
            // The invisible field's value is set with setInfo, not shown as text, and the insert
            // still stores it.
            CampoInvisivel orgao = new CampoInvisivel();
            orgao.setInfo("010000");
            orgao.setName("ID_ORGAO");
            p.add(orgao);
            JTextField momento = new JTextField();
            momento.setName("MOMENTO");
            p.add(momento);
            JTextField hora = new JTextField();
            hora.setName("HORA");
            p.add(hora);

            // The code is typed as raw digits, stored without the mask, and shown masked again
            // after the reload.
            codigo.setText("010203");
            nome.setText("d'Ávila");
            valor.setValue(1234.5);
            data.setText("31012008");
            momento.setText("31/01/2008 14:30:15");
            hora.setText("08:05:00");
            // This selects the combo item whose id is "U"; the reload later reselects it from the
            // stored column.
            Util.buscarItemCombo("U", tipo);

            assertEquals("ID_UNIDADE, NOME, ATUACAO, VALOR, DT, TIPO, ID_ORGAO, MOMENTO, HORA", Util.colocarVirgula(Util.obterCampos_nomes(p)));
            ResultSet rs = acesso.getQuery("SELECT * FROM " + t);
            // The SELECT * result set is handed to obterCampos_valores, which pairs each named
            // component with a formatted value.
            assertTrue(acesso.executarSQL(Util.montarInsert(Util.obterCampos_valores(p, rs), t)));
            rs.getStatement().close();
            // The panel does not count as fully filled because ATUACAO was left empty.
            assertFalse(Util.todosCamposPreenchidos(p));

            // Clearing empties the text and drops the combo selection but removes no component, so
            // 8 remain.
            Util.limparCampos(p);
            assertEquals("", nome.getText());
            assertNull(tipo.getSelectedItem());
            assertEquals(8, p.getComponentCount());

            rs = acesso.getQuery("SELECT * FROM " + t);
            assertTrue(rs.next());
            assertEquals("010203", rs.getString("ID_UNIDADE"));
            assertNull(rs.getString("ATUACAO"));
            assertEquals("010000", rs.getString("ID_ORGAO"));
            // The current row refills the panel: the number in Brazilian format, dates as
            // day/month/year and the code masked again.
            Util.inserirCampos_valores(p, rs);
            rs.getStatement().close();
            assertEquals("01.02.03", codigo.getText());
            assertEquals("d'Ávila", nome.getText());
            assertEquals("1.234,50", valor.getText());
            assertEquals("31/01/2008", data.getText());
            assertEquals("31/01/2008 14:30:15", momento.getText());
            assertEquals("08:05:00", hora.getText());
            assertEquals("U", ((CampoValor) tipo.getSelectedItem()).getId());

            // Blanking the name must make the update write NULL, which the NOME IS NULL condition
            // below confirms.
            nome.setText("");
            rs = acesso.getQuery("SELECT * FROM " + t);
            assertTrue(acesso.executarSQL(Util.montarUpdate(Util.obterCampos_valores(p, rs), t, "ID_UNIDADE = '010203'")));
            rs.getStatement().close();
            // A count of exactly 1 shows the update kept every other column as it was.
            assertEquals(1, acesso.nItens(t, "NOME IS NULL AND VALOR = 1234.5 AND DT = '2008-01-31'"
                    + " AND MOMENTO = '2008-01-31 14:30:15' AND HORA = '08:05:00'"));
        } finally {
            acesso.executarSQLbd("DROP TABLE " + t);
        }
    }
}
