/*
 * Provides static fixtures and helpers for the purchase tests. base() seeds organ 088000 with
 * units, a budget line, a stock, a destination and three suppliers, and rcms, cotacao and compra
 * add rows on demand for exercise 2008. All SQL runs on TesteBase's connection through sql and
 * valor. campo and chamar reach private members by reflection, and clicar finds a button by its
 * text and clicks it on the screen thread. relatorioExibido waits for a JasperViewer, exports its
 * JasperPrint to PDF and returns the text read back by textoPdf.
 */
package comum.compras;

import comum.TesteBase;
import componente.Acesso;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.Statement;
import javax.swing.AbstractButton;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Dados e meios comuns dos testes de compras: um órgão com unidade, ficha, almoxarifado, destino e
 * fornecedores próprios (chaves 88xx), RCMS e OF inseridas pelos testes, o clique nos botões dos
 * diálogos e o relatório que o diálogo mostrou na visualização, exportado para PDF.
 */
public class ApoioCompras {

    /**
     * Organ, exercise and budget line that every inserted RCMS and OF refer to.
     */
    public static final String ORGAO = "088000";
    public static final int EXERCICIO = 2008;
    public static final int FICHA = 881;

    /**
     * Set after the first base() call so that later calls skip the count query.
     */
    private static boolean pronto;

    public static synchronized Acesso base() throws Exception {
        Acesso a = TesteBase.acesso();
        // Inserts only when the organ row is missing, so a base that already holds these rows from
        // an earlier run is reused. count(*) comes back from valor as the string 0.
        if (!pronto && valor("select count(*) from CONTABIL_ORGAO where ID_ORGAO = '" + ORGAO + "'").equals("0")) {
            sql("insert into CONTABIL_ORGAO (ID_ORGAO, NOME, ENDERECO, CIDADE, ESTADO, CNPJ) values ('" + ORGAO
                    + "', 'PREFEITURA DE TESTE DE COMPRAS', 'RUA UM, 10', 'ITU', 'SP', '12345678000190')",
                "insert into CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, NOME, TIPO_UNIDADE) values ('880000', "
                    + EXERCICIO + ", '" + ORGAO + "', 'SECRETARIA DE COMPRAS', 'U')",
                "insert into CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, NOME, TIPO_UNIDADE, ID_PARENTE) values ('880100', "
                    + EXERCICIO + ", '" + ORGAO + "', 'SETOR DE COMPRAS', 'E', '880000')",
                "insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL) values (88001, '33903000', 'MATERIAL DE CONSUMO', 4)",
                "insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL, ID_PARENTE) values (88002, '33903016', 'MATERIAL DE EXPEDIENTE', 5, 88001)",
                "insert into CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_UNIDADE, ID_REGDESPESA, VL_ORCADA) values ("
                    + FICHA + ", '" + ORGAO + "', " + EXERCICIO + ", '880100', 88001, 10000)",
                "insert into ESTOQUE (ID_ESTOQUE, ID_ORGAO, NOME, LOCAL_ENTREGA) values (88, '" + ORGAO + "', 'ALMOXARIFADO DE TESTE', 'PATIO CENTRAL')",
                "insert into ESTOQUE_DESTINO (ID_DESTINO, NOME) values (881, 'ESCOLA MUNICIPAL DE TESTE')",
                "insert into ESTOQUE_DESTINO_ALMOXARIFADO (ID_DESTINO, ID_ESTOQUE) values (881, 88)",
                fornecedor(8801, "ALFA PAPELARIA LTDA", "11111111000101", "S"),
                fornecedor(8802, "BETA PAPELARIA ME", "22222222000102", "S"),
                fornecedor(8803, "GAMA PAPELARIA SA", "33333333000103", "N"));
        }
        // Set even when the inserts were skipped, since in that case the rows were already
        // present.
        pronto = true;
        return a;
    }

    /**
     * Builds the INSERT text only. Suppliers 8801 and 8802 are authorized (S) and 8803 is not (N),
     * which the search dialog test relies on.
     */
    private static String fornecedor(int id, String nome, String cnpj, String autorizado) {
        return "insert into FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ID_TIPO, ENDERECO, CIDADE, ESTADO, FONE_DDD, FONE, AUTORIZADO, COMP_CADASTRO) values ("
                + id + ", '" + ORGAO + "', '" + nome + "', '" + cnpj + "', 1, 'AV. DOIS, 20', 'SOROCABA', 'SP', '15', '32220000', '" + autorizado + "', 1)";
    }

    /** Uma RCMS da ficha de teste com um item por descrição (quantidade 10) e os fornecedores dados. */
    public static void rcms(int id, String usuario, String data, String excluida, String[] itens, int... fornecedores) throws Exception {
        // The RCMS is tied to FICHA, subelement 88002, destination 881 and stock 88, all seeded by
        // base(); excluida is written exactly as passed.
        sql("insert into RCMS (ID_RCMS, ID_ORGAO, ID_EXERCICIO, DATA, PRAZO, ID_FICHA, ID_SUBELEMENTO, ID_DESTINO, ID_ESTOQUE, ID_UNIDADE, ID_APLICACAO, REQUERENTE, USUARIO, EXCLUIDA, AUTORIZADO, IMPRESSO, OBSERVACAO) values ("
                + id + ", '" + ORGAO + "', " + EXERCICIO + ", '" + data + "', '10 DIAS', " + FICHA + ", 88002, 881, 88, '880000', '01100000', 'REQUERENTE " + id + "', '"
                + usuario + "', '" + excluida + "', 'N', 'N', 'RCMS DE TESTE " + id + "')");
        for (int i = 0; i < itens.length; i++) {
            // Item keys are id * 10 + i, so RCMS 88 with two items gets items 880 and 881; these
            // are the regrcms values cotacao takes.
            sql("insert into RCMS_ITEM (ID_REGRCMS, ID_RCMS, ID_ORGAO, ID_EXERCICIO, DESCRICAO, QUANTIDADE, UNIDADE) values ("
                    + (id * 10 + i) + ", " + id + ", '" + ORGAO + "', " + EXERCICIO + ", '" + itens[i] + "', 10, 'UN')");
        }
        for (int f : fornecedores) {
            // One RCMS_FORNECEDOR row is written per supplier given, and none when the list is
            // empty.
            sql("insert into RCMS_FORNECEDOR (ID_RCMS, ID_ORGAO, ID_EXERCICIO, ID_FORNECEDOR) values (" + id + ", '" + ORGAO + "', " + EXERCICIO + ", " + f + ")");
        }
    }

    /** Cotação de um fornecedor para um item de RCMS. */
    public static void cotacao(int idRcms, int regrcms, int fornecedor, double valor, boolean vencedor) throws Exception {
        // vencedor is stored as S or N, and valor is written in Java's default double format.
        sql("insert into RCMS_FORNECE_ITEM (ID_RCMS, ID_ORGAO, ID_EXERCICIO, ID_REGRCMS, ID_FORNECEDOR, VALOR, VENCEDOR) values ("
                + idRcms + ", '" + ORGAO + "', " + EXERCICIO + ", " + regrcms + ", " + fornecedor + ", " + valor + ", '" + (vencedor ? "S" : "N") + "')");
    }

    /** Uma OF do fornecedor com um item; a RCMS de origem pode ser 0 (nenhuma). */
    public static void compra(int id, int fornecedor, int idRcms, String data, String operador, String item, double quantidade, double unitario) throws Exception {
        // The item key reuses the OF id, so each OF holds exactly one item. VALOR is quantity
        // times unit price, for example 3 × 2.5 = 7.5, and idRcms 0 is written as null.
        sql("insert into COMPRA (ID_COMPRA, ID_ORGAO, ID_EXERCICIO, DATA, VENCIMENTO, ID_FICHA, ID_SUBELEMENTO, ID_FORNECEDOR, ID_RCMS, ID_APLICACAO, OPERADOR, EXCLUIDA, TIPO_COMPRA, VL_DESCONTO, VL_IPI) values ("
                + id + ", '" + ORGAO + "', " + EXERCICIO + ", '" + data + "', '" + data + "', " + FICHA + ", 88002, " + fornecedor + ", "
                + (idRcms == 0 ? "null" : idRcms + "") + ", '01100000', '" + operador + "', 'N', 'O', 0, 0)",
            "insert into COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_ORGAO, ID_EXERCICIO, DESCRICAO, QUANTIDADE, UNIDADE, VL_UNITARIO, VALOR) values ("
                + id + ", " + id + ", '" + ORGAO + "', " + EXERCICIO + ", '" + item + "', " + quantidade + ", 'CX', " + unitario + ", " + (quantidade * unitario) + ")");
    }

    public static void sql(String... comandos) throws Exception {
        // Runs the commands in order on one Statement, which try-with-resources closes. The first
        // failing command throws, and the commands after it are not run.
        try (Statement st = TesteBase.acesso().getConexao().createStatement()) {
            for (String c : comandos) {
                st.executeUpdate(c);
            }
        }
    }

    public static String valor(String consulta) throws Exception {
        try (Statement st = TesteBase.acesso().getConexao().createStatement(); ResultSet rs = st.executeQuery(consulta)) {
            // Only the first column of the first row is read, trimmed. SQL NULL becomes the text
            // null, and an empty result returns null.
            return rs.next() ? String.valueOf(rs.getObject(1)).trim() : null;
        }
    }

    /** Valor de um campo privado (de a classe ou de uma superclasse). */
    public static Object campo(Object o, String nome) throws Exception {
        // Walks from the object's class up to Object, so the first field with that name, the one
        // nearest the subclass, wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nome);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // segue na superclasse
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(nome);
    }

    /** Chama um método privado com os argumentos dados (pelos tipos declarados), na thread da tela. */
    public static Object chamar(final Object o, String nome, Class<?>[] tipos, final Object... args) throws Exception {
        // Unlike campo, this finds only methods declared on the object's own class, and tipos must
        // match the declared parameter types exactly.
        final Method m = o.getClass().getDeclaredMethod(nome, tipos);
        m.setAccessible(true);
        // The one-element array lets the lambda running on the screen thread hand its result back.
        final Object[] r = {null};
        TesteBase.naTela(() -> r[0] = m.invoke(o, args));
        return r[0];
    }

    /** Clica no botão de texto dado, como o usuário. */
    public static void clicar(Container c, String texto) throws Exception {
        // The search is depth-first and takes the first button whose text matches exactly.
        final AbstractButton b = botao(c, texto);
        if (b == null) {
            throw new AssertionError("botão não encontrado: " + texto);
        }
        TesteBase.naTela(() -> b.doClick());
    }

    private static AbstractButton botao(Component c, String texto) {
        if (c instanceof AbstractButton && texto.equals(((AbstractButton) c).getText())) {
            return (AbstractButton) c;
        }
        if (c instanceof Container) {
            for (Component filho : ((Container) c).getComponents()) {
                AbstractButton b = botao(filho, texto);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** O texto do relatório aberto na visualização (JasperViewer), exportado para o PDF dado; a janela é fechada. */
    public static String relatorioExibido(File pdf) throws Exception {
        // Polls every 100 ms, up to 600 times (about a minute), for a displayable viewer window.
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JasperViewer && w.isDisplayable()) {
                    // The JasperPrint is read through the viewer's private viewer field and its
                    // viewerContext before the window is disposed.
                    JasperPrint print = ((JRViewerController) campo(campo(w, "viewer"), "viewerContext")).getJasperPrint();
                    w.dispose();
                    JasperExportManager.exportReportToPdfFile(print, pdf.getPath());
                    return textoPdf(pdf);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nenhum relatório foi exibido");
    }

    /** Todo o texto de um PDF. */
    public static String textoPdf(File pdf) throws Exception {
        PdfReader leitor = new PdfReader(pdf.getPath());
        try {
            PdfTextExtractor extrator = new PdfTextExtractor(leitor);
            StringBuilder sb = new StringBuilder();
            // PDF pages are numbered from 1, and each page's text is followed by a newline.
            for (int i = 1; i <= leitor.getNumberOfPages(); i++) {
                sb.append(extrator.getTextFromPage(i)).append('\n');
            }
            return sb.toString();
        } finally {
            // The reader is closed even when extraction throws.
            leitor.close();
        }
    }
}
