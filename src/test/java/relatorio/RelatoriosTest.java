/*
 * Inserts one fixed dataset for one organ and year before all tests, then checks each report class
 * against it. Every test builds a report, turns it into PDF (written to a temporary file by the
 * report, or exported from a filled JasperPrint), extracts the text of all pages and asserts that
 * expected values appear, ignoring whitespace. The connection is static and shared by setup,
 * helpers and tests; the data is inserted once per class and not removed here. After each test
 * every open window is disposed.
 */
package relatorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import comum.DlgImprimirCompra;
import comum.DlgImprimirPedido;
import comum.TesteBase;
import comum.rcms.DlgEmissaoRCMS;
import componente.Acesso;
import java.awt.Window;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cada relatório preenchido com linhas inseridas aqui e exportado para PDF: o texto do PDF
 * traz os valores dessas linhas. Órgão RPT01, exercício 2091.
 */
public class RelatoriosTest extends TesteBase {

    /**
     * The insert literals hard-code RPT01 and 2091 as well, so changing these constants alone
     * would make the reports look for rows that don't exist.
     */
    private static final String ORGAO = "RPT01";
    private static final int EXERCICIO = 2091;
    /**
     * Static so the static setup and helpers can share it; it must be assigned before executar
     * runs.
     */
    private static Acesso acesso;

    @BeforeClass
    public static void inserirDados() {
        acesso = acesso();
        // Rows reference each other: expense ficha 7 points to unit 020101, function register
        // 91002, expense register 91001 and resource 0910000, which the RCMS and purchase rows
        // below reuse.
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ENDERECO, CIDADE, ESTADO, CNPJ) VALUES ('RPT01', 'PREFEITURA RELATORIOS', 'RUA DAS FLORES', 'JACAREI', 'SP', '12.345.678/0001-90')",
                "INSERT INTO CONTABIL_UNIDADE (ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, ID_PARENTE, NOME, TIPO_UNIDADE) VALUES (2091, 'RPT01', '0201', NULL, 'SECRETARIA RPT', 'U')",
                "INSERT INTO CONTABIL_UNIDADE (ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, ID_PARENTE, NOME, TIPO_UNIDADE) VALUES (2091, 'RPT01', '020101', '0201', 'DIVISAO RPT', 'E')",
                "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL) VALUES (91001, '33903000', 'MATERIAL DE CONSUMO RPT', 4)",
                "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL) VALUES (91002, '33903016', 'EXPEDIENTE RPT', 5)",
                "INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL) VALUES ('0910000', 'RECURSO RPT', 2)",
                "INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NOME, NIVEL) VALUES (91001, '04', NULL, 'ADMINISTRACAO RPT', 0)",
                "INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NOME, NIVEL) VALUES (91002, '122', 91001, 'ADM GERAL RPT', 1)",
                "INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_UNIDADE, ID_PROJETO, ID_PROGRAMA, ID_REGFUNCAO, ID_REGDESPESA, ID_APLICACAO, VL_ORCADA) VALUES (2091, 'RPT01', 7, '020101', '2001', '0001', 91002, 91001, '0910000', 150000)",
                "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME, NIVEL) VALUES (91001, '1112020091', 'IPTU RPT', 3)",
                "INSERT INTO CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGRECEITA, ID_APLICACAO, VL_ORCADA) VALUES (2091, 'RPT01', 5, 91001, '0910000', 98765.43)",
                "INSERT INTO ESTOQUE (ID_ESTOQUE, ID_ORGAO, NOME, LOCAL_ENTREGA) VALUES (9101, 'RPT01', 'ALMOXARIFADO RPT', 'RUA DO ALMOXARIFADO 10')",
                "INSERT INTO ESTOQUE_DESTINO (ID_DESTINO, NOME) VALUES (9101, 'ESCOLA RPT')",
                "INSERT INTO ESTOQUE_GRUPO (ID_GRUPO, NOME, ID_REAL) VALUES (9101, 'GRUPO RPT', 9101)",
                "INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, NOME, UNIDADE, ID_GRUPO) VALUES ('9101001', 'PAPEL A4 RPT', 'RESMA', 9101)",
                "INSERT INTO ESTOQUE_SALDO (ID_ESTOQUE, ID_MATERIAL, ESTOQUE_MINIMO, ESTOQUE_MAXIMO) VALUES (9101, '9101001', 5, 50)",
                "INSERT INTO LICITACAO_MODALIDADE (ID_MODALIDADE, NOME) VALUES (9101, 'CONVITE RPT')");
        // Seven suppliers with ids 9101 to 9107 and names FORNECEDOR RPT 1 to 7.
        for (int f = 1; f <= 7; f++) {
            executar("INSERT INTO FORNECEDOR (ID_ORGAO, ID_FORNECEDOR, NOME, CPF_CNPJ, ENDERECO, NUMERO, BAIRRO, CIDADE, ESTADO, AUTORIZADO, COMP_CADASTRO) "
                    + "VALUES ('RPT01', " + (9100 + f) + ", 'FORNECEDOR RPT " + f + "', '12345678000199', 'AVENIDA " + f + "', '100', 'CENTRO', 'TAUBATE', 'SP', 'S', 1)");
        }
        // RCMS 9101: 45 itens (mais que uma página) e 3 fornecedores; valor unitário do item i no fornecedor f = f*100+i
        inserirRcms(9101, 45, 3);
        // RCMS 9102: 2 itens e 7 fornecedores; valor unitário = 1000+f, vence o fornecedor 1
        inserirRcms(9102, 2, 7);
        // Only supplier 9101 wins on RCMS 9102; with 2 items valued 2 x 1001 = 2002 each, the
        // winners total 4.004,00.
        executar("UPDATE RCMS_FORNECE_ITEM SET VENCEDOR = 'S' WHERE ID_RCMS = 9102 AND ID_ORGAO = 'RPT01' AND ID_FORNECEDOR = 9101");
        // OF 9101: 10 x 12,50 + 4 x 250,00 = 1.125,00; desconto 10,00, IPI 5,00: total 1.120,00
        executar("INSERT INTO COMPRA (ID_EXERCICIO, ID_ORGAO, ID_COMPRA, DATA, VENCIMENTO, ID_FICHA, ID_SUBELEMENTO, ID_APLICACAO, ID_FORNECEDOR, ID_MODALIDADE, ID_RCMS, ID_CONTRATO, OPERADOR, EXCLUIDA, VL_DESCONTO, VL_IPI) "
                + "VALUES (2091, 'RPT01', 9101, '2091-03-10', '2091-04-10', 7, 91002, '0910000', 9101, 9101, 9102, 'CT-77', 'OPERADOR1', 'N', 10, 5)",
                "INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, ID_EXERCICIO, ID_ORGAO, ID_COMPRA, DESCRICAO, UNIDADE, QUANTIDADE, VL_UNITARIO, VALOR) VALUES (9101001, 2091, 'RPT01', 9101, 'CANETA AZUL RPT', 'UN', 10, 12.5, 125)",
                "INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, ID_EXERCICIO, ID_ORGAO, ID_COMPRA, DESCRICAO, UNIDADE, QUANTIDADE, VL_UNITARIO, VALOR) VALUES (9101002, 2091, 'RPT01', 9101, 'CADEIRA RPT', 'UN', 4, 250, 1000)",
                "INSERT INTO COMPRA_PEDIDO (ID_PEDIDO, ID_ORGAO, ID_EXERCICIO, DATA, REQUISITANTE) VALUES (9101, 'RPT01', 2091, '2091-03-15', 'JOSE REQUISITANTE')",
                "INSERT INTO COMPRA_PEDIDO_ITEM (ID_ITEMCOMPRA, ID_PEDIDO, ID_ORGAO, ID_EXERCICIO, QUANTIDADE, VL_UNITARIO) VALUES (9101001, 9101, 'RPT01', 2091, 3, 12.5)");
    }

    /**
     * Inserts one RCMS header, links the first fornecedores suppliers to it and gives each item
     * one quote per supplier. Item register ids are rcms*1000+i, e.g. 9101*1000+45 = 9101045,
     * which keeps the two requisitions' items apart.
     */
    private static void inserirRcms(int rcms, int itens, int fornecedores) {
        executar("INSERT INTO RCMS (ID_EXERCICIO, ID_ORGAO, ID_RCMS, DATA, PRAZO, ID_UNIDADE, ID_FICHA, ID_SUBELEMENTO, ID_APLICACAO, ID_MODALIDADE, ID_DESTINO, ID_ESTOQUE, REQUERENTE, OBSERVACAO, USUARIO, EXCLUIDA) "
                + "VALUES (2091, 'RPT01', " + rcms + ", '2091-02-01', '10 DIAS', '0201', 7, 91002, '0910000', 9101, 9101, 9101, 'MARIA REQUERENTE', 'OBSERVACAO " + rcms + "', 'OPERADOR1', 'N')");
        for (int f = 1; f <= fornecedores; f++) {
            executar("INSERT INTO RCMS_FORNECEDOR (ID_EXERCICIO, ID_ORGAO, ID_RCMS, ID_FORNECEDOR) VALUES (2091, 'RPT01', " + rcms + ", " + (9100 + f) + ")");
        }
        for (int i = 1; i <= itens; i++) {
            int reg = rcms * 1000 + i;
            executar("INSERT INTO RCMS_ITEM (ID_REGRCMS, ID_EXERCICIO, ID_ORGAO, ID_RCMS, ID_ESTOQUE, DESCRICAO, UNIDADE, QUANTIDADE) VALUES ("
                    + reg + ", 2091, 'RPT01', " + rcms + ", 9101, 'ITEM " + i + " RPT', 'UN', 2)");
            for (int f = 1; f <= fornecedores; f++) {
                // The price scheme depends on the supplier count, not the RCMS number: with 3
                // suppliers, supplier 3 on item 45 gives 3*100+45 = 345; otherwise supplier 4
                // gives 1004.
                double unitario = fornecedores == 3 ? f * 100 + i : 1000 + f;
                // VALOR stores the line total for quantity 2, i.e. twice the unit price; every
                // quote starts as not winning.
                executar("INSERT INTO RCMS_FORNECE_ITEM (ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_REGRCMS, ID_RCMS, VALOR, VENCEDOR) VALUES (2091, 'RPT01', "
                        + (9100 + f) + ", " + reg + ", " + rcms + ", " + (2 * unitario) + ", 'N')");
            }
        }
    }

    /**
     * Stops at the first statement that fails, with that SQL and the connection's last message as
     * the failure text.
     */
    private static void executar(String... sqls) {
        for (String sql : sqls) {
            assertTrue(sql + ": " + acesso.getUltimaMensagem(), acesso.executarSQL(sql));
        }
    }

    /** Texto de todas as páginas do PDF. */
    private static String texto(PdfReader pdf) throws Exception {
        // Page numbers are 1-based; a newline separates pages so text from adjacent pages does not
        // run together.
        PdfTextExtractor extrator = new PdfTextExtractor(pdf);
        StringBuilder texto = new StringBuilder();
        for (int i = 1; i <= pdf.getNumberOfPages(); i++) {
            texto.append(extrator.getTextFromPage(i)).append('\n');
        }
        return texto.toString();
    }

    private static String texto(JasperPrint print) throws Exception {
        // Exports to PDF bytes in memory and reads them back, so no file is written.
        return texto(new PdfReader(JasperExportManager.exportReportToPdf(print)));
    }

    /** O texto traz cada valor (sem contar os espaços e quebras de linha, pois o PDF quebra as células longas). */
    private static void contem(String texto, String... valores) {
        // Whitespace is removed from both sides, so a value matches even when the PDF splits or
        // joins it across lines, e.g. "Total dos vencedores4.004,00".
        for (String valor : valores) {
            assertTrue("falta \"" + valor + "\" em:\n" + texto, texto.replaceAll("\\s", "").contains(valor.replaceAll("\\s", "")));
        }
    }

    @After
    public void fecharJanelas() {
        // Disposes every window of the JVM, including dialogs opened by the reports, so none
        // carries over into the next test.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    /**
     * Appends a WHERE clause to the dialog's base query; BETWEEN with the same bound selects one
     * requisition, ordered by item and then by supplier.
     */
    private String rcmsSql(int rcms) {
        return DlgEmissaoRCMS.sql + "WHERE R.EXCLUIDA = 'N' AND R.ID_ORGAO = 'RPT01' AND R.ID_EXERCICIO = 2091\n"
                + "AND R.ID_RCMS BETWEEN " + rcms + " AND " + rcms + "\nORDER BY R.ID_RCMS, IR.ID_REGRCMS, FR.ID_FORNECEDOR";
    }

    @Test
    public void rcmsComMaisItensQueUmaPaginaEModeloFicha() throws Exception {
        // The file is deleted only at the end, so it is left behind when an assertion fails first.
        File pdf = File.createTempFile("rcms", ".pdf");
        RptRCMS rpt = new RptRCMS(acesso, false, rcmsSql(9101), EXERCICIO, ORGAO, "EMPRESA RPT", "SISTEMA RPT", false, "ASSINATURA RPT", "CARGO RPT", "MENSAGEM RPT");
        rpt.setCaminhoPdf(pdf.getPath());
        rpt.emitirRelatorio(true);
        PdfReader leitor = new PdfReader(pdf.getPath());
        // 45 items are meant to overflow one page.
        assertTrue(leitor.getNumberOfPages() >= 2);
        // 101,0000 is supplier 1 on item 1 (1*100+1) and 345,0000 is supplier 3 on item 45, so
        // first and last quotes are both printed.
        contem(texto(leitor), "PREFEITURA RELATORIOS", "Nº 9101/2091", "ITEM 1 RPT", "ITEM 45 RPT", "FORNECEDOR RPT 3",
                "101,0000", "345,0000", "ESCOLA RPT", "ALMOXARIFADO RPT", "CONVITE RPT", "OBSERVACAO 9101", "ASSINATURA RPT", "MENSAGEM RPT");

        // This run differs from the first only in the eighth argument and the chosen requisition;
        // its checks look for the ficha number and expense name.
        rpt = new RptRCMS(acesso, false, rcmsSql(9102), EXERCICIO, ORGAO, "EMPRESA RPT", "SISTEMA RPT", true, "ASSINATURA RPT", "CARGO RPT", "MENSAGEM RPT");
        rpt.setCaminhoPdf(pdf.getPath());
        rpt.emitirRelatorio(true);
        contem(texto(new PdfReader(pdf.getPath())), "Ficha: 7", "MATERIAL DE CONSUMO RPT", "FORNECEDOR RPT 1", "FORNECEDOR RPT 3", "1.001,0000");
        pdf.delete();
    }

    @Test
    public void rcms2ComSeteFornecedores() throws Exception {
        File pdf = File.createTempFile("rcms2", ".pdf");
        RptRCMS2 rpt = new RptRCMS2(acesso, false, rcmsSql(9102), EXERCICIO, ORGAO, "EMPRESA RPT", "SISTEMA RPT", false, "ASSINATURA RPT", "CARGO RPT", "MENSAGEM RPT");
        rpt.setCaminhoPdf(pdf.getPath());
        rpt.emitirRelatorio(true);
        String texto = texto(new PdfReader(pdf.getPath()));
        pdf.delete();
        // "1.00" + f gives 1.001 to 1.007, the unit prices 1000+f of the seven suppliers.
        for (int f = 1; f <= 7; f++) {
            contem(texto, "FORNECEDOR RPT " + f, "1.00" + f + ",0000");
        }
        // 4.004,00 is 2 items x 2 units x 1001, the winning supplier's price.
        contem(texto, "ITEM 2 RPT", "Total da requisição: 4.004,00");
    }

    @Test
    public void materialLista() throws Exception {
        RptMaterialLista rpt = new RptMaterialLista(acesso, true, ORGAO, EXERCICIO, 9101, "EMPRESA RPT", "USUARIO RPT", false);
        Map parametros = new HashMap();
        parametros.put("orgao", "PREFEITURA RELATORIOS");
        parametros.put("empresa", "EMPRESA RPT");
        parametros.put("exercicio", "2091");
        // Fills the compiled template from the classpath with the beans returned by getRelatorio
        // and the three parameters set above.
        JasperPrint print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/material_lista.jasper"), parametros, new JRBeanCollectionDataSource(rpt.getRelatorio()));
        // 910.1001 is material 9101001 as formatted by the report; 5,00 and 50,00 are its minimum
        // and maximum stock.
        contem(texto(print), "PAPEL A4 RPT", "910.1001", "RESMA", "5,00", "50,00");
    }

    @Test
    public void ordemDeFornecimentoComDescontoEIpi() throws Exception {
        RptOrdem rpt = new RptOrdem(acesso, false, DlgImprimirCompra.sql + "WHERE C.EXCLUIDA = 'N' AND C.ID_ORGAO = 'RPT01' AND C.ID_EXERCICIO = 2091\n"
                + "ORDER BY C.ID_COMPRA, IC.ID_ITEMCOMPRA", EXERCICIO, ORGAO, "OPERADOR1", "MARIA OPERADORA", null);
        rpt.setAssinatura("PREFEITO RPT");
        rpt.setCargo("PREFEITO MUNICIPAL");
        // The list is fetched before carregarParametros fills the parameter map; both feed the
        // template below.
        List lista = rpt.getRelatorio();
        HashMap parametros = new HashMap();
        rpt.carregarParametros(parametros);
        JasperPrint print = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/ordem.jasper"), parametros, new JRBeanCollectionDataSource(lista));
        rpt.progress.dispose();
        assertEquals(2, lista.size());
        // 1.125,00 is 10 x 12,50 + 4 x 250,00, and 1.120,00 is that minus the 10,00 discount plus
        // the 5,00 IPI.
        contem(texto(print), "PREFEITURA RELATORIOS", "ORDEM DE FORNECIMENTO Nº 9101/2091", "9101 - FORNECEDOR RPT 1", "12.345.678/0001-99",
                "CANETA AZUL RPT", "CADEIRA RPT", "12,50", "1.000,00", "1.125,00", "1.120,00", "CONVITE RPT", "CT-77",
                "RUA DO ALMOXARIFADO 10", "PREFEITO RPT", "PREFEITO MUNICIPAL", "MARIA OPERADORA");
    }

    @Test
    public void pedido() throws Exception {
        RptPedido rpt = new RptPedido(acesso, true, DlgImprimirPedido.sql + "WHERE C.EXCLUIDA = 'N' AND C.ID_ORGAO = 'RPT01' AND C.ID_EXERCICIO = 2091\nORDER BY 1",
                EXERCICIO, ORGAO, "OPERADOR1", "SISTEMA RPT");
        // 37,50 is the 3 units of the delivery request at 12,50.
        contem(texto(rpt.preencherRelatorio()), "PEDIDO DE ENTREGA Nº 9101/2091", "JOSE REQUISITANTE", "FORNECEDOR RPT 1", "CANETA AZUL RPT", "37,50");
    }

    @Test
    public void mapaDeCotacao() throws Exception {
        // The extra filter matches the unit 0201 under which inserirRcms stores both requisitions.
        RptRcmsCotacao rpt = new RptRcmsCotacao(acesso, true, ORGAO, EXERCICIO, "9102", "AND R.ID_UNIDADE = '0201'", null, 9102);
        String texto = texto(rpt.preencherRelatorio());
        for (int f = 1; f <= 7; f++) {
            contem(texto, "FORNECEDOR RPT " + f, "1.00" + f + ",00");
        }
        contem(texto, "RCMS Nº 9102", "ITEM 1 RPT", "ITEM 2 RPT", "SIM", "Total dos vencedores4.004,00");
    }

    @Test
    public void listasDoOrcamento() throws Exception {
        // The revenue code 1112020091 is printed split as 1112.02.00.91.
        contem(texto(new RptListaReceita(acesso, true).preencherRelatorio()), "IPTU RPT", "1112.02.00.91");
        contem(texto(new RptListaFichaReceita(acesso, ORGAO, "2091", "", "").preencherRelatorio()), "IPTU RPT", "1112.02.00.91", "98.765,43", "RECURSO RPT");
        // 04.122.0001.2001 joins function, subfunction, program and project of ficha 7; 150.000,00
        // is its budgeted value.
        contem(texto(new RptListaFichaDespesa(acesso, ORGAO, EXERCICIO, "", "").preencherRelatorio()), "DIVISAO RPT", "04.122.0001.2001",
                "3.3.90.30.00 MATERIAL DE CONSUMO RPT", "RECURSO RPT", "150.000,00");
    }
}
