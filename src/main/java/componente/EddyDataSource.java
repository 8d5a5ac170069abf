/*
 * Copies a whole JDBC result set into memory when it is built, so the statement behind it can be
 * closed at once, and then serves the rows through a cursor. Query reads each column's label and
 * its precision, scale and nullability into Field, then stores every row as an Object[]. next()
 * moves the cursor atual, and each getter turns a name into a 1-based index with coluna and reads
 * the current row through valor. Row wraps one stored row array, and texto is the text conversion
 * that Query and Row share.
 */
package componente;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Resultado de consulta guardado em memoria (Acesso.newQuery): linhas percorridas com next(), colunas a
 * partir de 1, por indice ou por nome. NULL: getString da "", getInt/getDouble dao 0, getObject da null.
 */
public class EddyDataSource {

    public static class Query {

        /**
         * Column labels, so SQL aliases are used; index i holds column i + 1.
         */
        private final String[] nomes;
        private final Field[] campos;
        private final List<Object[]> linhas = new ArrayList<Object[]>();
        /**
         * Cursor: -1 before the first next(), and equal to linhas.size() once past the end; the
         * value getters need it to point at a stored row.
         */
        private int atual = -1;

        /**
         * Every row is read here, so Acesso.newQuery can close its Statement right after the
         * constructor returns without losing data.
         */
        Query(ResultSet rs) throws SQLException {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            nomes = new String[n];
            campos = new Field[n];
            for (int i = 0; i < n; i++) {
                nomes[i] = md.getColumnLabel(i + 1);
                // Only columnNoNulls gives false, so a column whose nullability is
                // columnNullableUnknown counts as allowing null.
                campos[i] = new Field(md.getPrecision(i + 1), md.getScale(i + 1),
                        md.isNullable(i + 1) != ResultSetMetaData.columnNoNulls);
            }
            while (rs.next()) {
                Object[] linha = new Object[n];
                for (int i = 0; i < n; i++) {
                    linha[i] = rs.getObject(i + 1);
                }
                linhas.add(linha);
            }
        }

        public boolean next() {
            // The cursor never goes past size, so calling next() again after the end keeps
            // returning false. With 2 rows: -1→0 true, 0→1 true, 1→2 false, then it stays at 2 and
            // returns false.
            if (atual < linhas.size()) {
                atual++;
            }
            return atual < linhas.size();
        }

        public int getRowCount() {
            return linhas.size();
        }

        public Row getCurrentRow() {
            // The Row holds the same array that is stored, not a copy. Calling this before the
            // first next() asks for index -1 and throws IndexOutOfBoundsException.
            return new Row(linhas.get(atual));
        }

        public Field getFieldAt(int i) {
            // Columns are 1-based: i = 1 reads campos[0].
            return campos[i - 1];
        }

        public boolean isAllowNull(int i) {
            return getFieldAt(i).isAllowNull();
        }

        private int coluna(String nome) {
            // Linear, case-insensitive search; with duplicate labels the first one wins, and an
            // unknown name throws IllegalArgumentException.
            for (int i = 0; i < nomes.length; i++) {
                if (nomes[i].equalsIgnoreCase(nome)) {
                    return i + 1;
                }
            }
            throw new IllegalArgumentException("Coluna inexistente: " + nome);
        }

        private Object valor(int i) {
            return linhas.get(atual)[i - 1];
        }

        public Object getObject(String c) {
            return valor(coluna(c));
        }

        public String getString(int i) {
            return texto(valor(i));
        }

        public String getString(String c) {
            return getString(coluna(c));
        }

        public int getInt(int i) {
            Object o = valor(i);
            if (o == null) {
                return 0;
            }
            // Numbers are truncated by intValue (a BigDecimal 12.9 gives 12); any other value is
            // parsed from its trimmed text, and text that is not an integer throws
            // NumberFormatException.
            return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(o.toString().trim());
        }

        public int getInt(String c) {
            return getInt(coluna(c));
        }

        public double getDouble(int i) {
            Object o = valor(i);
            if (o == null) {
                return 0;
            }
            // Same rule as getInt: Number values are converted directly, and other values are
            // parsed from trimmed text, which throws NumberFormatException if it is not a number.
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString().trim());
        }

        public double getDouble(String c) {
            return getDouble(coluna(c));
        }
    }

    /** Linha corrente de uma Query. */
    public static class Row {

        private final Object[] valores;

        Row(Object[] valores) {
            this.valores = valores;
        }

        public String getString(int i) {
            return texto(valores[i - 1]);
        }
    }

    /** Metadados de uma coluna de uma Query. */
    public static class Field {

        private final int precisao;
        private final int escala;
        private final boolean permiteNulo;

        Field(int precisao, int escala, boolean permiteNulo) {
            this.precisao = precisao;
            this.escala = escala;
            this.permiteNulo = permiteNulo;
        }

        public int getPrecision() {
            return precisao;
        }

        public int getScale() {
            return escala;
        }

        public boolean isAllowNull() {
            return permiteNulo;
        }
    }

    private static String texto(Object o) {
        if (o == null) {
            return "";
        }
        // toPlainString avoids exponent notation: new BigDecimal("1E+3") gives "1000", not "1E+3".
        return o instanceof BigDecimal ? ((BigDecimal) o).toPlainString() : o.toString();
    }
}
