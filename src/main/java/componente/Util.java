package componente;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

/**
 * Funcoes de uso geral: literais SQL (Firebird, dialeto 3), numeros e datas no formato brasileiro
 * (1.234,56 e dd/MM/yyyy), mascaras, formularios, grids, combos, mensagens e scripts SQL.
 */
public class Util {

    public static final Locale BRASIL = new Locale("pt", "BR");

    /* Formato interno de obterCampos_nomes / obterCampos_valores: pares separados por SEP_PAR, coluna e
       literal separados por SEP_CAMPO. So colocarVirgula, montarInsert e montarUpdate o leem. */
    private static final String SEP_PAR = "\u001E";
    private static final String SEP_CAMPO = "\u001F";

    private static final String[] MESES = {"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO",
            "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"};

    private static boolean vazio(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static SimpleDateFormat formatoData(String padrao) {
        SimpleDateFormat f = new SimpleDateFormat(padrao);
        f.setLenient(false);
        return f;
    }

    private static DecimalFormat formatoDecimal(String padrao) {
        return new DecimalFormat(padrao, new DecimalFormatSymbols(BRASIL));
    }

    // ---------------------------------------------------------------- literais SQL

    /** 'texto' com as aspas simples internas dobradas; null da NULL. */
    public static String quotarStr(String s) {
        if (s == null) {
            return "NULL";
        }
        return "'" + s.replace("'", "''") + "'";
    }

    public static String quotarStr(Object o) {
        return o == null ? "NULL" : quotarStr(o.toString());
    }

    /** Literal de texto; null ou em branco da NULL. */
    public static String parseSqlStr(String s) {
        return vazio(s) ? "NULL" : quotarStr(s);
    }

    public static String parseSqlStr(Object o) {
        if (o instanceof Number) {
            return quotarStr(numero(o).toPlainString());
        }
        return parseSqlStr(o == null ? null : o.toString());
    }

    /** Literal inteiro; null ou em branco da NULL. */
    public static String parseSqlInt(String s) {
        return vazio(s) ? "NULL" : String.valueOf(Long.parseLong(s.trim()));
    }

    public static String parseSqlInt(Object o) {
        if (o instanceof Number) {
            return String.valueOf(((Number) o).longValue());
        }
        return parseSqlInt(o == null ? null : o.toString());
    }

    /** Literal numerico com ponto decimal. */
    public static String parseSqlFloat(double d) {
        return BigDecimal.valueOf(d).toPlainString();
    }

    /** dd/MM/yyyy para 'yyyy-MM-dd'; null ou em branco da NULL. */
    public static String parseSqlDate(String s) {
        return vazio(s) ? "NULL" : quotarStr(brToJavaDate(s));
    }

    public static String parseSqlDate(Date d) {
        return d == null ? "NULL" : quotarStr(formatoData("yyyy-MM-dd").format(d));
    }

    /** dd/MM/yyyy para yyyy-MM-dd (sem aspas); null ou em branco da null. */
    public static String brToJavaDate(String s) {
        return vazio(s) ? null : formatoData("yyyy-MM-dd").format(parseBrStrToDate(s));
    }

    /** 1.234,56 para 1234.56. */
    public static String brToJavaFloat(String s) {
        return BigDecimal.valueOf(parseBrStrToDouble(s)).toPlainString();
    }

    /** Literal pelo tipo java.sql.Types: numeros como estao (em branco da NULL), o resto entre aspas. */
    public static String formatarValor(int tipo, String valor) {
        if (numerico(tipo)) {
            return vazio(valor) ? "NULL" : valor.trim();
        }
        return quotarStr(valor);
    }

    private static boolean numerico(int tipo) {
        switch (tipo) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            case Types.FLOAT: case Types.REAL: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
                return true;
            default:
                return false;
        }
    }

    private static boolean data(int tipo) {
        return tipo == Types.DATE || tipo == Types.TIMESTAMP || tipo == Types.TIME;
    }

    /** Une as condicoes com AND. */
    public static String colocarAnd(Vector v) {
        StringBuilder sb = new StringBuilder();
        for (Object o : v) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(o);
        }
        return sb.toString();
    }

    /** Lista de colunas de obterCampos_nomes separada por virgulas. */
    public static String colocarVirgula(String s) {
        return s.replace(SEP_PAR, ", ");
    }

    private static List<String[]> pares(String camposValores) {
        List<String[]> l = new ArrayList<String[]>();
        for (String par : camposValores.split(SEP_PAR)) {
            if (par.length() > 0) {
                l.add(par.split(SEP_CAMPO, 2));
            }
        }
        return l;
    }

    public static String montarInsert(String camposValores, String tabela) {
        return montarInsert(pares(camposValores), tabela);
    }

    /** INSERT INTO tabela (colunas) VALUES (literais), de uma lista de String[]{coluna, literal}. */
    public static String montarInsert(List camposValores, String tabela) {
        StringBuilder c = new StringBuilder();
        StringBuilder v = new StringBuilder();
        for (Object o : camposValores) {
            String[] par = (String[]) o;
            if (c.length() > 0) {
                c.append(", ");
                v.append(", ");
            }
            c.append(par[0]);
            v.append(par[1]);
        }
        return "INSERT INTO " + tabela + " (" + c + ") VALUES (" + v + ")";
    }

    public static String montarUpdate(String camposValores, String tabela, String where) {
        return montarUpdate(pares(camposValores), tabela, where);
    }

    /** UPDATE tabela SET coluna = literal, ... WHERE where. */
    public static String montarUpdate(List camposValores, String tabela, String where) {
        StringBuilder s = new StringBuilder();
        for (Object o : camposValores) {
            String[] par = (String[]) o;
            if (s.length() > 0) {
                s.append(", ");
            }
            s.append(par[0]).append(" = ").append(par[1]);
        }
        return "UPDATE " + tabela + " SET " + s + (vazio(where) ? "" : " WHERE " + where);
    }

    // ---------------------------------------------------------------- conversoes

    private static BigDecimal numero(Object o) {
        if (o == null) {
            return BigDecimal.ZERO;
        }
        if (o instanceof BigDecimal) {
            return (BigDecimal) o;
        }
        if (o instanceof Double || o instanceof Float) {
            return BigDecimal.valueOf(((Number) o).doubleValue());
        }
        if (o instanceof Number) {
            return BigDecimal.valueOf(((Number) o).longValue());
        }
        String s = o.toString().trim();
        if (s.length() == 0) {
            return BigDecimal.ZERO;
        }
        if (s.indexOf(',') >= 0) {
            s = s.replace(".", "").replace(',', '.');
        }
        return new BigDecimal(s);
    }

    /** null da "", o resto toString(). */
    public static String extrairStr(Object o) {
        return o == null ? "" : o.toString();
    }

    /** Numero ou texto para int; null ou em branco da 0. */
    public static int extrairInteiro(Object o) {
        return numero(o).intValue();
    }

    /** Numero ou texto (1234.56 ou 1.234,56) para double; null ou em branco da 0. */
    public static double extrairDouble(Object o) {
        return numero(o).doubleValue();
    }

    /** Date ou texto dd/MM/yyyy para Date; null da null. */
    public static Date extrairDate(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof Date) {
            return new Date(((Date) o).getTime());
        }
        return parseBrStrToDate(o.toString());
    }

    /** dd/MM/yyyy para Date; null ou em branco da null; texto invalido lanca IllegalArgumentException. */
    public static Date parseBrStrToDate(String s) {
        if (vazio(s)) {
            return null;
        }
        if (!isDate(s)) {
            throw new IllegalArgumentException("Data inválida: " + s);
        }
        try {
            return formatoData("dd/MM/yyyy").parse(s.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Data inválida: " + s);
        }
    }

    /** 1.234,56 para 1234.56; null ou em branco da 0. */
    public static double parseBrStrToDouble(String s) {
        if (vazio(s)) {
            return 0;
        }
        return new BigDecimal(s.trim().replace(".", "").replace(',', '.')).doubleValue();
    }

    /** Numero (ou texto 1234.56) para #,##0.00 no formato brasileiro; null ou em branco da "". */
    public static String parseSqlToBrFloat(double d) {
        return formatoDecimal("#,##0.00").format(d);
    }

    public static String parseSqlToBrFloat(Object o) {
        if (o == null || vazio(o.toString())) {
            return "";
        }
        return formatoDecimal("#,##0.00").format(numero(o));
    }

    /** Date (ou texto yyyy-MM-dd) para dd/MM/yyyy; null da "". */
    public static String parseSqlToBrDate(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Date) {
            return formatoData("dd/MM/yyyy").format((Date) o);
        }
        return formatoData("dd/MM/yyyy").format(java.sql.Date.valueOf(o.toString().trim()));
    }

    public static String parseSqlToBrTimestamp(Timestamp t) {
        return t == null ? "" : formatoData("dd/MM/yyyy HH:mm:ss").format(t);
    }

    /** Data valida no formato dd/MM/yyyy? */
    public static boolean isDate(String s) {
        if (s == null || !s.trim().matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
            return false;
        }
        try {
            formatoData("dd/MM/yyyy").parse(s.trim());
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isInteger(String s) {
        return s != null && s.trim().matches("-?\\d{1,9}");
    }

    /** Numero valido no formato brasileiro (1.234,56)? */
    public static boolean isBrFloat(Object o) {
        return o != null && o.toString().trim().matches("-?(\\d{1,3}(\\.\\d{3})+|\\d+)(,\\d+)?");
    }

    public static int getAno(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.YEAR);
    }

    /** Mes de 1 a 12. */
    public static int getMes(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.MONTH) + 1;
    }

    public static int getMes(String d) {
        return getMes(parseBrStrToDate(d));
    }

    /** JANEIRO ... DEZEMBRO. */
    public static String getNomeMes(int mes) {
        return MESES[mes - 1];
    }

    /** Hoje em dd/MM/yyyy. */
    public static String hoje() {
        return formatoData("dd/MM/yyyy").format(new Date());
    }

    // ---------------------------------------------------------------- mascaras e formatos

    private static boolean posicao(char c) {
        return c == '#' || c == '0';
    }

    /**
     * Aplica a mascara: '#' e '0' recebem o proximo caractere do valor, '*' o resto do valor, os demais
     * caracteres da mascara sao postos entre os do valor. ("##.##.##", "010203") da "01.02.03".
     */
    public static String mascarar(String mascara, String valor) {
        if (valor == null) {
            return "";
        }
        String v = valor.trim();
        StringBuilder sb = new StringBuilder();
        int j = 0;
        for (int i = 0; i < mascara.length() && j < v.length(); i++) {
            char m = mascara.charAt(i);
            if (m == '*') {
                sb.append(v.substring(j));
                j = v.length();
            } else if (posicao(m)) {
                sb.append(v.charAt(j++));
            } else {
                sb.append(m);
            }
        }
        return sb.toString();
    }

    /** Tira do texto os caracteres fixos da mascara: ("##.##.##", "01.02.03") da "010203". */
    public static String desmascarar(String mascara, String texto) {
        if (texto == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : texto.toCharArray()) {
            if (mascara.indexOf(c) < 0 || posicao(c) || c == '*') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** DecimalFormat (simbolos brasileiros): ("0000", 12) da "0012". */
    public static String formatar(String padrao, Object numero) {
        return formatoDecimal(padrao).format(numero(numero));
    }

    /** DecimalFormat (simbolos brasileiros): ("#,##0.0000", 1234.5) da "1.234,5000". */
    public static String formatarDecimal(String padrao, Object numero) {
        return formatoDecimal(padrao).format(numero(numero));
    }

    public static String formatarDecimal(String padrao, double numero) {
        return formatoDecimal(padrao).format(numero);
    }

    /** Quebra o texto em linhas de ate maximo caracteres, nos espacos, e as acrescenta a destino. */
    public static void quebrarEmLinhas(String texto, int maximo, List destino) {
        StringBuilder linha = new StringBuilder();
        for (String palavra : texto.trim().split("\\s+")) {
            while (palavra.length() > maximo) {
                if (linha.length() > 0) {
                    destino.add(linha.toString());
                    linha.setLength(0);
                }
                destino.add(palavra.substring(0, maximo));
                palavra = palavra.substring(maximo);
            }
            if (linha.length() > 0 && linha.length() + 1 + palavra.length() > maximo) {
                destino.add(linha.toString());
                linha.setLength(0);
            }
            if (palavra.length() > 0) {
                if (linha.length() > 0) {
                    linha.append(' ');
                }
                linha.append(palavra);
            }
        }
        if (linha.length() > 0) {
            destino.add(linha.toString());
        }
    }

    // ---------------------------------------------------------------- mensagens

    public static void mensagemAlerta(String s) {
        JOptionPane.showMessageDialog(null, s, "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    public static void mensagemErro(String s) {
        JOptionPane.showMessageDialog(null, s, "Erro", JOptionPane.ERROR_MESSAGE);
    }

    public static void mensagemInformacao(String s) {
        JOptionPane.showMessageDialog(null, s, "Informação", JOptionPane.INFORMATION_MESSAGE);
    }

    /** Pergunta Sim/Nao; true se Sim. */
    public static boolean confirmado(String pergunta) {
        return JOptionPane.showConfirmDialog(null, pergunta, "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    public static void erro(String msg, String detalhe) {
        JOptionPane.showMessageDialog(null, msg + "\n" + extrairStr(detalhe), "Erro", JOptionPane.ERROR_MESSAGE);
    }

    public static void erro(String msg, Exception e) {
        e.printStackTrace();
        erro(msg, e.getMessage());
    }

    // ---------------------------------------------------------------- formularios

    /** Borda de destaque (true, ao entrar o mouse) ou a borda original (false). */
    public static void flipBorder(JComponent c, boolean destacar) {
        if (destacar) {
            if (c.getClientProperty("Util.borda") == null) {
                c.putClientProperty("Util.borda", c.getBorder() == null ? BorderFactory.createEmptyBorder() : c.getBorder());
            }
            c.setBorder(BorderFactory.createEtchedBorder());
        } else if (c.getClientProperty("Util.borda") != null) {
            c.setBorder((javax.swing.border.Border) c.getClientProperty("Util.borda"));
        }
    }

    /** Campos do formulario: JTextComponent, JComboBox e CampoInvisivel, em todos os niveis do painel. */
    private static void campos(Container c, List<Component> destino) {
        for (Component f : c.getComponents()) {
            if (f instanceof JTextComponent || f instanceof JComboBox || f instanceof CampoInvisivel) {
                destino.add(f);
            } else if (f instanceof Container) {
                campos((Container) f, destino);
            }
        }
    }

    /** Campos com nome (o nome e a coluna), sem repetir nomes. */
    private static List<Component> camposNomeados(Container c) {
        List<Component> todos = new ArrayList<Component>();
        campos(c, todos);
        List<Component> l = new ArrayList<Component>();
        List<String> nomes = new ArrayList<String>();
        for (Component f : todos) {
            String n = f.getName();
            if (!vazio(n) && !nomes.contains(n.toUpperCase())) {
                nomes.add(n.toUpperCase());
                l.add(f);
            }
        }
        return l;
    }

    /** Esvazia os campos (combos sem selecao) e retira os campos invisiveis. */
    public static void limparCampos(JPanel p) {
        List<Component> l = new ArrayList<Component>();
        campos(p, l);
        for (Component f : l) {
            if (f instanceof JTextComponent) {
                ((JTextComponent) f).setText("");
            } else if (f instanceof JComboBox) {
                ((JComboBox) f).setSelectedIndex(-1);
            } else {
                f.getParent().remove(f);
            }
        }
    }

    /** Todos os campos com nome preenchidos (texto nao vazio, combo com selecao)? */
    public static boolean todosCamposPreenchidos(JPanel p) {
        for (Component f : camposNomeados(p)) {
            if (f instanceof JTextComponent && vazio(((JTextComponent) f).getText())) {
                return false;
            }
            if (f instanceof JComboBox && ((JComboBox) f).getSelectedItem() == null) {
                return false;
            }
        }
        return true;
    }

    /** Nomes (colunas) dos campos, para colocarVirgula. */
    public static String obterCampos_nomes(JPanel p) {
        StringBuilder sb = new StringBuilder();
        for (Component f : camposNomeados(p)) {
            if (sb.length() > 0) {
                sb.append(SEP_PAR);
            }
            sb.append(f.getName());
        }
        return sb.toString();
    }

    /**
     * Colunas e literais SQL dos campos, para montarInsert/montarUpdate. rs (SELECT * FROM tabela) da os
     * tipos das colunas; campos sem coluna em rs ficam de fora. Em branco da NULL; numeros no formato
     * brasileiro e datas dd/MM/yyyy (com HH:mm:ss, se houver, nas colunas TIMESTAMP) sao convertidos; campos com mascara vao sem a mascara.
     */
    public static String obterCampos_valores(JPanel p, ResultSet rs) {
        try {
            ResultSetMetaData md = rs.getMetaData();
            StringBuilder sb = new StringBuilder();
            for (Component f : camposNomeados(p)) {
                int tipo = tipoColuna(md, f.getName());
                if (tipo == Integer.MIN_VALUE) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(SEP_PAR);
                }
                sb.append(f.getName()).append(SEP_CAMPO).append(literal(f, tipo));
            }
            return sb.toString();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private static int tipoColuna(ResultSetMetaData md, String nome) throws SQLException {
        for (int i = 1; i <= md.getColumnCount(); i++) {
            if (md.getColumnLabel(i).equalsIgnoreCase(nome)) {
                return md.getColumnType(i);
            }
        }
        return Integer.MIN_VALUE;
    }

    private static String literal(Component f, int tipo) {
        String texto;
        if (f instanceof CampoInvisivel) {
            texto = ((CampoInvisivel) f).getInfo();
        } else if (f instanceof JComboBox) {
            Object item = ((JComboBox) f).getSelectedItem();
            texto = item instanceof CampoValor ? ((CampoValor) item).getId() : item == null ? null : item.toString();
        } else if (f instanceof EddyNumericField && numerico(tipo)) {
            if (vazio(((EddyNumericField) f).getText())) {
                return "NULL";
            }
            try {
                return BigDecimal.valueOf(((EddyNumericField) f).getDoubleValue()).stripTrailingZeros().toPlainString();
            } catch (ParseException e) {
                throw new IllegalArgumentException("Número inválido: " + ((EddyNumericField) f).getText());
            }
        } else if (f instanceof EddyFormattedTextField && ((EddyFormattedTextField) f).getMask() != null) {
            String semMascara = desmascarar(((EddyFormattedTextField) f).getMask(), ((JTextComponent) f).getText());
            texto = vazio(semMascara) ? null : data(tipo) ? ((JTextComponent) f).getText() : semMascara;
        } else {
            texto = ((JTextComponent) f).getText();
        }
        if (vazio(texto)) {
            return "NULL";
        }
        if (numerico(tipo)) {
            return numero(texto).toPlainString();
        }
        if (tipo == Types.TIME) {
            return quotarStr(texto.trim());
        }
        if (tipo == Types.TIMESTAMP && texto.trim().length() > 10) {
            return quotarStr(brToJavaDate(texto.trim().substring(0, 10)) + texto.trim().substring(10));
        }
        if (data(tipo)) {
            return parseSqlDate(texto);
        }
        return quotarStr(texto);
    }

    /** Preenche os campos com nome com os valores das colunas de mesmo nome da linha corrente de rs. */
    public static void inserirCampos_valores(JPanel p, ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        for (Component f : camposNomeados(p)) {
            if (tipoColuna(md, f.getName()) == Integer.MIN_VALUE) {
                continue;
            }
            Object v = rs.getObject(f.getName());
            String texto;
            if (v instanceof Time) {
                texto = formatoData("HH:mm:ss").format((Date) v);
            } else if (v instanceof Timestamp) {
                texto = formatoData("dd/MM/yyyy HH:mm:ss").format((Date) v);
            } else if (v instanceof Date) {
                texto = parseSqlToBrDate(v);
            } else if (v instanceof BigDecimal && ((BigDecimal) v).scale() > 0) {
                texto = parseSqlToBrFloat(v);
            } else if (v instanceof BigDecimal) {
                texto = ((BigDecimal) v).toPlainString();
            } else {
                texto = extrairStr(v).replaceAll("\\s+$", "");
            }
            if (f instanceof CampoInvisivel) {
                ((CampoInvisivel) f).setInfo(v == null ? null : texto);
            } else if (f instanceof JComboBox) {
                buscarItemCombo(texto, (JComboBox) f);
            } else if (f instanceof EddyNumericField && !(v instanceof String)) {
                if (v == null) {
                    ((EddyNumericField) f).setText("");
                } else {
                    ((EddyNumericField) f).setValue(extrairDouble(v));
                }
            } else if (f instanceof EddyFormattedTextField && !(v instanceof Date) && ((EddyFormattedTextField) f).getMask() != null) {
                ((EddyFormattedTextField) f).setText(mascarar(((EddyFormattedTextField) f).getMask(), texto));
            } else {
                ((JTextComponent) f).setText(texto);
            }
        }
    }

    // ---------------------------------------------------------------- combos

    private static String id(Object item) {
        return item instanceof CampoValor ? ((CampoValor) item).getId() : String.valueOf(item);
    }

    /**
     * Seleciona o primeiro item cujo rotulo comeca com o texto (os chamadores passam o codigo como o rotulo
     * o mostra: com mascara ou com zeros a esquerda) ou cuja chave e o texto.
     */
    public static void buscarItemCombo(String texto, JComboBox c) {
        for (int i = 0; texto != null && texto.trim().length() > 0 && i < c.getItemCount(); i++) {
            Object item = c.getItemAt(i);
            if (String.valueOf(item).startsWith(texto.trim()) || texto.trim().equals(id(item))) {
                c.setSelectedIndex(i);
                return;
            }
        }
        c.setSelectedIndex(-1);
    }

    /** Seleciona o primeiro item cujo rotulo, a partir da posicao inicio, comeca com o texto. */
    public static void buscarItemCombo(int inicio, String texto, JComboBox c) {
        for (int i = 0; i < c.getItemCount(); i++) {
            String rotulo = String.valueOf(c.getItemAt(i));
            if (texto != null && rotulo.length() >= inicio && rotulo.startsWith(texto, inicio)) {
                c.setSelectedIndex(i);
                return;
            }
        }
        c.setSelectedIndex(-1);
    }

    /** Seleciona o item cujo rotulo (toString()) ou chave e igual ao texto (os chamadores passam a chave: a ficha digitada, o id da linha). */
    public static void selecionarItemCombo(String texto, JComboBox c) {
        for (int i = 0; i < c.getItemCount(); i++) {
            if (String.valueOf(c.getItemAt(i)).equals(texto) || id(c.getItemAt(i)).equals(texto)) {
                c.setSelectedIndex(i);
                return;
            }
        }
        c.setSelectedIndex(-1);
    }

    /** Seleciona o item cuja chave composta (CampoValor.getMultId()) e igual a multId. */
    public static void selecionarItemCombo(String[] multId, JComboBox c) {
        for (int i = 0; i < c.getItemCount(); i++) {
            Object item = c.getItemAt(i);
            if (item instanceof CampoValor && Arrays.equals(((CampoValor) item).getMultId(), multId)) {
                c.setSelectedIndex(i);
                return;
            }
        }
        c.setSelectedIndex(-1);
    }

    // ---------------------------------------------------------------- grids

    /** Modelo nao editavel com as colunas titulos + extras (as extras ficam ocultas) e as linhas de matriz. */
    public static void preencherGrid(JTable t, String[] titulos, String[] extras, Vector matriz) {
        Vector colunas = new Vector(Arrays.asList(titulos));
        colunas.addAll(Arrays.asList(extras));
        Vector linhas = new Vector();
        for (Object o : matriz) {
            linhas.add(new Vector(Arrays.asList((Object[]) o)));
        }
        t.setModel(new DefaultTableModel(linhas, colunas) {
            @Override
            public boolean isCellEditable(int linha, int coluna) {
                return false;
            }
        });
        for (int i = 0; i < extras.length; i++) {
            t.removeColumn(t.getColumnModel().getColumn(titulos.length));
        }
    }

    public static void limparGrid(JTable t) {
        if (t.getModel() instanceof DefaultTableModel) {
            ((DefaultTableModel) t.getModel()).setRowCount(0);
        }
    }

    public static void ajustarTamanhoColunas(int[] larguras, JTable t) {
        for (int i = 0; i < larguras.length && i < t.getColumnCount(); i++) {
            t.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }
    }

    /** Alinha as n primeiras colunas pelo tipo SQL: numeros a direita, datas ao centro, texto a esquerda. */
    public static void alinharColunas(JTable t, int n, ResultSet rs) {
        try {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 0; i < n && i < t.getColumnCount(); i++) {
                int tipo = md.getColumnType(i + 1);
                DefaultTableCellRenderer r = new DefaultTableCellRenderer();
                r.setHorizontalAlignment(numerico(tipo) ? SwingConstants.RIGHT
                        : data(tipo) ? SwingConstants.CENTER : SwingConstants.LEFT);
                TableColumn c = t.getColumnModel().getColumn(i);
                c.setCellRenderer(r);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    // ---------------------------------------------------------------- scripts

    /** Le um recurso do classpath (UTF-8). */
    public static String lerTxt(String recurso, Class<?> c) throws IOException {
        InputStream in = c.getResourceAsStream(recurso);
        if (in == null) {
            throw new IOException("Recurso não encontrado: " + recurso);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public static void executarSQLbdLote(Acesso acesso, String script) {
        executarSQLbdLote(acesso, script, true);
    }

    /**
     * Executa o script com acesso.executarSQLbd, um comando por vez: um comando termina num ';' no fim da
     * linha; linhas em branco e linhas que comecam com "--" sao puladas. pararNoErro: true (a forma de dois
     * argumentos) lanca a excecao do primeiro comando que falhar; false escreve o erro em System.err e segue
     * com os comandos seguintes (os chamadores que passam false nunca esperam excecao).
     */
    public static void executarSQLbdLote(Acesso acesso, String script, boolean pararNoErro) {
        StringBuilder comando = new StringBuilder();
        for (String linha : script.split("\r?\n")) {
            String l = linha.trim();
            if (l.length() == 0 || l.startsWith("--")) {
                continue;
            }
            if (l.endsWith(";")) {
                comando.append(l, 0, l.length() - 1);
                executarComando(acesso, comando.toString(), pararNoErro);
                comando.setLength(0);
            } else {
                comando.append(linha).append('\n');
            }
        }
        if (comando.toString().trim().length() > 0) {
            executarComando(acesso, comando.toString(), pararNoErro);
        }
    }

    private static void executarComando(Acesso acesso, String sql, boolean pararNoErro) {
        try {
            acesso.executarSQLbd(sql);
        } catch (RuntimeException e) {
            if (pararNoErro) {
                throw e;
            }
            System.err.println("Falha no comando do script: " + sql + "\n" + e.getMessage());
        }
    }
}
