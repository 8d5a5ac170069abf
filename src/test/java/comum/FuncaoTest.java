/*
 * Runs the public queries of comum.Funcao against rows the test inserts for organ 7731 in fiscal
 * year 2008, and compares each result with a value worked out by hand from those rows. limpar runs
 * once before the class and deletes the organ's rows and some fixed id ranges, so each run starts
 * from the same data. The tests never delete anything themselves. Each test uses its own ids
 * (773101-04, 773111-13, 773121, 773131-34), so the tests do not collide whatever order JUnit
 * picks. Rows go in through sql, single values come back through texto, and con and acesso() hand
 * Funcao the shared access inherited from TesteBase.
 */
package comum;

import static org.junit.Assert.*;

import componente.EddyDataSource;
import java.sql.Connection;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * As consultas publicas de comum.Funcao sobre linhas que o teste insere no orgao 7731 (exercicio 2008):
 * execucao orcamentaria da ficha, saldos do empenho, regras de compra, plano de contas e banco,
 * encerramento mensal. (registrarRotinaUsuario: comum.consulta.DlgConsultaRotinaUsuarioTest.)
 */
public class FuncaoTest extends TesteBase {

    /**
     * Organ code used by the Funcao calls. The inserts repeat '7731' as a literal, so changing
     * this value alone would make every query miss its rows.
     */
    static final String O = "7731";
    /**
     * Fiscal year passed to Funcao. Like O, it is also written as a literal 2008 inside the SQL
     * strings and the empenho helper.
     */
    static final int EX = 2008;

    /**
     * Runs each statement separately and in the given order, so a test can insert parent rows
     * (despesa, ficha, decreto) before the rows that refer to them.
     */
    static void sql(String... comandos) {
        for (String c : comandos) {
            acesso().executarSQLbd(c);
        }
    }

    /**
     * Returns the first column of the first row, or null when the query yields no row; used to
     * check rows that Funcao itself wrote.
     */
    static String texto(String consulta) {
        EddyDataSource.Query q = acesso().newQuery(consulta);
        return q.next() ? q.getString(1) : null;
    }

    /**
     * Connection of the shared access object, for the Funcao overloads that take a Connection
     * rather than the access object.
     */
    static Connection con() {
        return acesso().getConexao();
    }

    /**
     * Runs once before any test, so data left by an earlier run cannot change the hand-computed
     * totals.
     */
    @BeforeClass
    public static void limpar() {
        // These tables all carry ID_ORGAO, so a single delete per table by organ code clears them.
        for (String t : new String[] {"CONTABIL_FICHA_DESPESA", "CONTABIL_DECRETO", "CONTABIL_CREDITO", "CONTABIL_RESERVA",
                "CONTABIL_EMPENHO", "CONTABIL_PREVISAO_DESPESA", "COMPRA", "COMPRA_ITEM", "RCMS", "RCMS_FORNECE_ITEM",
                "FORNECEDOR", "CONTABIL_PAGAMENTO", "CONTABIL_RETENCAO", "CONTABIL_FICHA_EXTRA", "CONTABIL_CONTA",
                "CONTABIL_MOVIMENTO_BANCO", "CONTABIL_PARAMETRO", "CONTABIL_CAIXA"}) {
            sql("delete from " + t + " where ID_ORGAO = '" + O + "'");
        }
        // These tables are cleared by the id ranges the tests use rather than by organ, keeping
        // rows of other organs untouched.
        sql("delete from CONTABIL_LIQUIDACAO where ID_LIQUIDACAO between 773100 and 773199",
            "delete from CONTABIL_DESPESA where ID_REGDESPESA between 773100 and 773199",
            "delete from CONTABIL_PLANO_CONTA where ID_REGPLANO in (773131, 773132)",
            "delete from LICITACAO_MODALIDADE where ID_MODALIDADE in (7731, 7732)");
    }

    /**
     * Builds an empenho insert for organ 7731, year 2008 and supplier 5, with VL_ORIGINAL equal to
     * VALOR. A negative valor, as with type EOA, stands for an annulment, and numero above 0 marks
     * a sub-empenho of the same ID_EMPENHO.
     */
    static String empenho(int reg, int id, int numero, String tipo, int ficha, String data, double valor) {
        return "insert into CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EMPENHO, NUMERO, TIPO_DESPESA, ID_FICHA, DATA, VALOR, "
                + "VL_ORIGINAL, ID_FORNECEDOR) values (" + reg + ", 2008, '7731', " + id + ", " + numero + ", '" + tipo + "', " + ficha
                + ", '" + data + "', " + valor + ", " + valor + ", 5)";
    }

    /**
     * Ficha 1 gets a budget of 10000 plus credits, reserves, empenhos, purchases, an RCMS and a
     * monthly forecast, and each budget query is checked against totals traced from these rows.
     */
    @Test
    public void execucaoOrcamentariaDaFicha() {
        sql("insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL) values (773101, '33903000', 6)",
            "insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL) values (773102, '31901100', 6)",
            "insert into CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, VL_ORCADA) values (2008, '7731', 1, 773101, 10000)",
            "insert into CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGDESPESA, VL_ORCADA) values (2008, '7731', 2, 773102, 5000)",
            // creditos: suplementar (CREDITO_ADICIONAL 1), especial (2) e uma anulacao; a ficha 2 e de pessoal
            "insert into CONTABIL_DECRETO (ID_EXERCICIO, ID_ORGAO, ID_DECRETO, ID_LEI, ID_TIPOCRED, CREDITO_ADICIONAL) values (2008, '7731', 'D1', 'L1', 1, 1)",
            "insert into CONTABIL_DECRETO (ID_EXERCICIO, ID_ORGAO, ID_DECRETO, ID_LEI, ID_TIPOCRED, CREDITO_ADICIONAL) values (2008, '7731', 'D2', 'L1', 1, 2)",
            "insert into CONTABIL_CREDITO (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_DECRETO, ID_LEI, ID_TIPOCRED, CREDITO_ADICIONAL, DATA, VALOR) "
                    + "values (2008, '7731', 1, 'D1', 'L1', 1, 1, '2008-03-10', 2000)",
            "insert into CONTABIL_CREDITO (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_DECRETO, ID_LEI, ID_TIPOCRED, CREDITO_ADICIONAL, DATA, VALOR) "
                    + "values (2008, '7731', 1, 'D1', 'L1', 1, 1, '2008-05-10', -500)",
            "insert into CONTABIL_CREDITO (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_DECRETO, ID_LEI, ID_TIPOCRED, CREDITO_ADICIONAL, DATA, VALOR) "
                    + "values (2008, '7731', 1, 'D2', 'L1', 1, 2, '2008-06-01', 700)",
            "insert into CONTABIL_CREDITO (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_DECRETO, ID_LEI, ID_TIPOCRED, CREDITO_ADICIONAL, DATA, VALOR) "
                    + "values (2008, '7731', 2, 'D1', 'L1', 1, 1, '2008-03-10', 400)",
            // reservas ativas (uma deduz a cota) e uma inativa
            "insert into CONTABIL_RESERVA (ID_RESERVA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR, ATIVO, DEDUZ_COTA) values (773101, 2008, '7731', 1, '2008-02-01', 300, 'S', 'N')",
            "insert into CONTABIL_RESERVA (ID_RESERVA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR, ATIVO, DEDUZ_COTA) values (773102, 2008, '7731', 1, '2008-04-01', 200, 'S', 'S')",
            "insert into CONTABIL_RESERVA (ID_RESERVA, ID_EXERCICIO, ID_ORGAO, ID_FICHA, DATA, VALOR, ATIVO, DEDUZ_COTA) values (773103, 2008, '7731', 1, '2008-02-01', 999, 'N', 'N')",
            // empenhos: 1000 em marco, anulacao de 100 em abril, 150 da compra 2 em maio, e um da ficha 2
            empenho(773101, 1, 0, "EMO", 1, "2008-03-05", 1000), empenho(773102, 1, 0, "EOA", 1, "2008-04-02", -100),
            empenho(773103, 3, 0, "EMO", 2, "2008-03-05", 3000), empenho(773104, 2, 0, "EMO", 1, "2008-05-01", 150),
            "update CONTABIL_EMPENHO set ID_COMPRA = 2 where ID_REGEMPENHO = 773104",
            // compras: 1 em aberto (400 - 50 + 10), 2 empenhada, 3 excluida
            "insert into COMPRA (ID_EXERCICIO, ID_ORGAO, ID_COMPRA, DATA, ID_FICHA, EXCLUIDA, VL_DESCONTO, VL_IPI) values (2008, '7731', 1, '2008-03-20', 1, 'N', 50, 10)",
            "insert into COMPRA (ID_EXERCICIO, ID_ORGAO, ID_COMPRA, DATA, ID_FICHA, EXCLUIDA) values (2008, '7731', 2, '2008-05-01', 1, 'N')",
            "insert into COMPRA (ID_EXERCICIO, ID_ORGAO, ID_COMPRA, DATA, ID_FICHA, EXCLUIDA) values (2008, '7731', 3, '2008-03-20', 1, 'S')",
            "insert into COMPRA_ITEM (ID_ITEMCOMPRA, ID_EXERCICIO, ID_ORGAO, ID_COMPRA, VALOR) values (773101, 2008, '7731', 1, 400)",
            "insert into COMPRA_ITEM (ID_ITEMCOMPRA, ID_EXERCICIO, ID_ORGAO, ID_COMPRA, VALOR) values (773102, 2008, '7731', 2, 150)",
            "insert into COMPRA_ITEM (ID_ITEMCOMPRA, ID_EXERCICIO, ID_ORGAO, ID_COMPRA, VALOR) values (773103, 2008, '7731', 3, 999)",
            // RCMS em aberto: so o item vencedor conta
            "insert into RCMS (ID_EXERCICIO, ID_ORGAO, ID_RCMS, DATA, ID_FICHA, EXCLUIDA) values (2008, '7731', 1, '2008-03-01', 1, 'N')",
            "insert into RCMS_FORNECE_ITEM (ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_REGRCMS, ID_RCMS, VALOR, VENCEDOR) values (2008, '7731', 5, 1, 1, 250, 'S')",
            "insert into RCMS_FORNECE_ITEM (ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_REGRCMS, ID_RCMS, VALOR, VENCEDOR) values (2008, '7731', 6, 1, 1, 999, 'N')",
            // previsao mensal da despesa
            "insert into CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) values (773101, 2008, '7731', 1, 2, 600)",
            "insert into CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) values (773102, 2008, '7731', 1, 3, 400)",
            "insert into CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) values (773103, 2008, '7731', 1, 5, 1000)");

        // dotacao = orcada + creditos (ate a data, inclusive)
        assertEquals(12200, Funcao.getDotacao(con(), O, EX, 1), 0.001);
        // The date goes in with its own SQL quotes, so it is spliced into the query text. Only the
        // 2000 credit of March 10 falls by April 1: 10000 + 2000 = 12000. With no date, all three
        // credits count: 10000 + 2000 - 500 + 700 = 12200.
        assertEquals(12000, Funcao.getDotacao(con(), O, EX, 1, "'2008-04-01'"), 0.001);
        // suplementacao
        assertEquals(2000, Funcao.getCredito(con(), O, EX, 1), 0.001);
        // Only the CREDITO_ADICIONAL 2 row (700) counts as special credit.
        assertEquals(700, Funcao.getSaldoCreditoEspecial(con(), O, EX, 1), 0.001);
        // The negative row is returned as a negative amount rather than as its absolute value.
        assertEquals(-500, Funcao.getAnulacao(con(), O, EX, 1), 0.001);
        // Up to month 5, the 2000 supplement and the -500 annulment of May sum to 1500; the June
        // special credit of 700 is not in the total.
        assertEquals(1500, Funcao.getSaldoCredito(con(), O, EX, 1, 5), 0.001);
        // 2700 is the 2000 and 700 credits of ficha 1. Ficha 2, whose despesa 31901100 is
        // personnel, adds its 400 to neither this total nor the expected value.
        assertEquals(2700, Funcao.getSuplementadoTotalSemPessoal(con(), O, EX), 0.001);
        // reserva ativa, ate a data inclusive ou exclusive
        assertEquals(500, Funcao.getReserva(con(), O, EX, 1, "'2008-04-01'", true), 0.001);
        // With the bound exclusive, the 200 reserve dated exactly April 1 drops out and only 300
        // remains. The inactive 999 is out either way.
        assertEquals(300, Funcao.getReserva(con(), O, EX, 1, "'2008-04-01'", false), 0.001);
        // Only the active reserve flagged DEDUZ_COTA = 'S' counts.
        assertEquals(200, Funcao.getReservaDeduzCota(con(), O, EX, 1), 0.001);
        // empenhado: total, no mes, ate a data
        assertEquals(1050, Funcao.getVlEmpenhado(con(), O, EX, 1), 0.001);
        // Month 3 holds only the 1000 empenho; the ficha 2 empenho of the same day belongs to
        // another ficha.
        assertEquals(1000, Funcao.getVlEmpenhado(con(), O, EX, 1, 3), 0.001);
        // Unlike getDotacao and getReserva, this overload takes the date without SQL quotes. The
        // total is 1000 - 100 = 900; the May 150 comes later.
        assertEquals(900, Funcao.getVlEmpenhado(con(), O, EX, 1, "2008-04-30"), 0.001);
        // compra e RCMS em aberto, saldo disponivel = dotacao - empenhado - compra - RCMS - reserva
        assertEquals(360, Funcao.getVlCompraAberto(con(), O, EX, 1), 0.001);
        // Only the winning item (VENCEDOR 'S', 250) counts; the 999 offer is ignored.
        assertEquals(250, Funcao.getVlRcmsAberto(con(), O, EX, 1), 0.001);
        // This overload takes the access object and the ficha before the year and the organ. The
        // expected value traces as 12200 - 1050 - 360 - 250 - 500 = 10040.
        assertEquals(10040, Funcao.getSaldoFichaDisponivel(acesso(), 1, EX, O), 0.001);
        // previsao ate marco e empenhado dos empenhos anteriores ao 2
        assertArrayEquals(new double[] {1000, 900}, Funcao.getPrevisaoDespesaEmpenho(acesso(), O, EX, 1, 3, 2), 0.001);
    }

    /**
     * Empenho 11 gets an annulment, a sub-empenho, a liquidation with its annulment, a payment and
     * a budget retention. The expected balances follow from these rows.
     */
    @Test
    public void saldosDoEmpenhoLiquidacaoPagamentoERetencao() {
        // Ficha 9 has no ficha row; these checks only read the empenho's own movements.
        sql(empenho(773111, 11, 0, "EMO", 9, "2008-03-05", 1000), empenho(773112, 11, 0, "EOA", 9, "2008-03-20", -100),
            empenho(773113, 11, 1, "SEO", 9, "2008-03-25", 200),
            "insert into CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, ANULACAO) values (773111, 773111, '2008-04-01', 600, 'N')",
            "insert into CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, ANULACAO) values (773112, 773111, '2008-04-05', -50, 'S')",
            "insert into CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, DATA, VALOR, ANULACAO) values (773111, 773111, '7731', '2008-04-10', 400, 'N')",
            "insert into CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, VALOR) values (773111, 2008, '7731', 1, 'O', 30)");

        // 1000 - 100 = 900. The 200 sub-empenho (numero 1) is not part of the balance.
        assertEquals(900, Funcao.getSaldoEmpenhado(con(), 773111), 0.001);
        // Returns the EOA row of the same ID_EMPENHO as a negative amount.
        assertEquals(-100, Funcao.getVlAnulado(acesso(), 773111), 0.001);
        assertTrue(Funcao.possuiAnulacaoDespesa(con(), 773111, "EMO"));
        // The expected 200 is the SEO row with numero 1.
        assertEquals(200, Funcao.getSaldoSubempenhos(acesso(), 773111), 0.001);
        assertTrue(Funcao.isSubEmpenhado(acesso(), 773111));
        assertTrue(Funcao.possuiSubempenho(con(), 773111, "EMO"));
        // Expected in the form empenho/numero-year, built from ID_EMPENHO 11, NUMERO 0 and the
        // year 2008.
        assertEquals("11/0-2008", Funcao.getNumeroEmpenho(con(), 773111));

        // 600 liquidated minus the 50 annulment gives 550.
        assertEquals(550, Funcao.getSaldoLiquidado(con(), 773111), 0.001);
        // The same figure is reached through the empenho number, numero, type, organ and year
        // instead of the register id.
        assertEquals(550, Funcao.getSaldoLiquidadoBruto(acesso(), 11, 0, "EMO", O, EX), 0.001);
        assertEquals(-50, Funcao.getAnulacaoLiquidacao(con(), 773111), 0.001);
        assertTrue(Funcao.possuiAnulacaoLiquidacao(con(), 773111));
        assertTrue(Funcao.possuiPagamentoLiquidacao(con(), 773111));
        // No liquidation points at the annulment empenho 773112; both liquidation rows reference
        // 773111.
        assertFalse(Funcao.possuiLiquidacao(con(), 773112));

        assertEquals(400, Funcao.getSaldoPago(acesso(), 11, 0, "EMO", O, EX), 0.001);
        // Both lookups expect the single 30 retention row.
        assertEquals(30, Funcao.getRetencaoPorDespesa(acesso(), 773111), 0.001);
        assertEquals(30, Funcao.getRetencaoPorLiquidacao(acesso(), 773111), 0.001);
        // a liquidar-pagar: liquidado - pago - retido
        assertEquals(120, Funcao.getSaldoDespesa(acesso(), 11, 0, "EMO", O, EX), 0.001);
    }

    /**
     * A retention on an extra ficha (TIPO_FICHA 'E') of a liquidated empenho should produce a new
     * EME empenho for that ficha's creditor.
     */
    @Test
    public void retencaoExtraGeraEmpenhoExtra() throws Exception {
        sql(empenho(773121, 21, 0, "EMO", 9, "2008-03-05", 800),
            "insert into FORNECEDOR (ID_ORGAO, ID_FORNECEDOR, NOME, AUTORIZADO, COMP_CADASTRO) values ('7731', 5, 'ACME', 'S', 200801)",
            "insert into CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, ANULACAO, DOCUMENTO) values (773121, 773121, '2008-03-10', 800, 'N', 'NF9')",
            "insert into CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_FORNECEDOR) values (2008, '7731', 7, 'E', 8)",
            "insert into CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, VALOR, VENCIMENTO) values (773121, 2008, '7731', 7, 'E', 40, '2008-04-10')");
        // Empenho 773121 has an 'E' retention, so it is expected to need an extra empenho.
        assertTrue(Funcao.precisaGerarEmpenhoExtra(con(), 773121));
        // Empenho 773111 has at most the 'O' retention from the other test, depending on run
        // order, and is expected not to need one in either case.
        assertFalse(Funcao.precisaGerarEmpenhoExtra(con(), 773111));

        // Runs the generation on a separate transaction and closes it in finally, even when the
        // call throws.
        Connection c = acesso().novaTransacao();
        try {
            Funcao.gerarEmpenhoExtra(c, 773121, EX, "20/03/2008", "30/03/2008", O, "CONTADOR");
        } finally {
            c.close();
        }
        // The expected row takes supplier 8 from the extra ficha rather than the empenho's 5. It
        // takes the value 40 and due date from the retention and NF9 from the liquidation. The
        // history names supplier ACME, empenho 21 and its 800 with a decimal comma.
        assertEquals("1 E 7 8 40.00 2008-04-10 NF9 REF.3/2008 DOC.NF9 FAV.ACME EMP.21 800,00",
                texto("select ID_EMPENHO || ' ' || TIPO_FICHA || ' ' || ID_EXTRA || ' ' || ID_FORNECEDOR || ' ' || VALOR || ' ' || VENCIMENTO"
                        + " || ' ' || DOCUMENTO || ' ' || HISTORICO from CONTABIL_EMPENHO where ID_ORGAO = '7731' and TIPO_DESPESA = 'EME'"));
    }

    /**
     * Status of four RCMS, the per-RCMS flags, the winner total, supplier checks and licitation
     * modality rules.
     */
    @Test
    public void regrasDeCompra() {
        sql("insert into RCMS (ID_EXERCICIO, ID_ORGAO, ID_RCMS, AUTORIZADO, EXCLUIDA, AUTORIZADO_COMPRA) values (2008, '7731', 11, 'N', 'N', 'N')",
            "insert into RCMS (ID_EXERCICIO, ID_ORGAO, ID_RCMS, AUTORIZADO, EXCLUIDA) values (2008, '7731', 12, 'S', 'N')",
            "insert into RCMS (ID_EXERCICIO, ID_ORGAO, ID_RCMS, AUTORIZADO, EXCLUIDA) values (2008, '7731', 13, 'N', 'S')",
            "insert into RCMS (ID_EXERCICIO, ID_ORGAO, ID_RCMS, AUTORIZADO, EXCLUIDA) values (2008, '7731', 14, 'N', 'N')",
            "insert into COMPRA (ID_EXERCICIO, ID_ORGAO, ID_COMPRA, ID_RCMS, EXCLUIDA) values (2008, '7731', 11, 11, 'N')",
            "insert into COMPRA (ID_EXERCICIO, ID_ORGAO, ID_COMPRA, ID_RCMS, EXCLUIDA) values (2008, '7731', 12, 14, 'S')",
            "insert into RCMS_FORNECE_ITEM (ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_REGRCMS, ID_RCMS, VALOR, VENCEDOR) values (2008, '7731', 5, 11, 14, 120.5, 'S')",
            "insert into RCMS_FORNECE_ITEM (ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_REGRCMS, ID_RCMS, VALOR, VENCEDOR) values (2008, '7731', 5, 12, 14, 80, 'S')",
            "insert into RCMS_FORNECE_ITEM (ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_REGRCMS, ID_RCMS, VALOR, VENCEDOR) values (2008, '7731', 6, 11, 14, 999, 'N')",
            "insert into FORNECEDOR (ID_ORGAO, ID_FORNECEDOR, NOME, AUTORIZADO, TIPO_FORNECEDOR, COMP_CADASTRO) values ('7731', 15, 'AUTORIZADO', 'S', 'EPP', 200801)",
            "insert into FORNECEDOR (ID_ORGAO, ID_FORNECEDOR, NOME, AUTORIZADO, TIPO_FORNECEDOR, COMP_CADASTRO) values ('7731', 16, 'BLOQUEADO', 'N', 'OUT', 200801)",
            "insert into LICITACAO_MODALIDADE (ID_MODALIDADE, NOME, EXIGIR_LICITACAO, EXIGIR_CONTRATO) values (7731, 'CONCORRENCIA', 'S', 'S')",
            "insert into LICITACAO_MODALIDADE (ID_MODALIDADE, NOME, EXIGIR_LICITACAO, EXIGIR_CONTRATO) values (7732, 'DISPENSA', 'N', 'N')");

        // autorizada pela compra nao excluida, pelo AUTORIZADO, excluida, nao autorizada (a compra dela foi excluida)
        assertEquals(Funcao.StatusRCMS.AUTORIZADA, Funcao.getStatusRCMS(acesso(), O, EX, 11));
        // Authorized through its own AUTORIZADO = 'S', with no purchase attached.
        assertEquals(Funcao.StatusRCMS.AUTORIZADA, Funcao.getStatusRCMS(acesso(), O, EX, 12));
        // Exclusion is expected to win over the missing authorization.
        assertEquals(Funcao.StatusRCMS.EXCLUIDA, Funcao.getStatusRCMS(acesso(), O, EX, 13));
        // RCMS 14 has AUTORIZADO 'N' and its only purchase, 12, is excluded, so it is expected to
        // count as not authorized.
        assertEquals(Funcao.StatusRCMS.NAO_AUTORIZADA, Funcao.getStatusRCMS(acesso(), O, EX, 14));
        assertTrue(Funcao.rcmsExcluida(con(), 13, O, EX));
        assertFalse(Funcao.rcmsAutorizada(con(), 14, O, EX));
        // AUTORIZADO_COMPRA: sem valor vale 'S'; RCMS inexistente, 'N'
        assertFalse(Funcao.rcmsAutorizadaParaCompra(con(), 11, O, EX));
        // RCMS 12 leaves AUTORIZADO_COMPRA unset, and an unset value is read as 'S'.
        assertTrue(Funcao.rcmsAutorizadaParaCompra(con(), 12, O, EX));
        // RCMS 99 does not exist, so the answer is 'N'.
        assertFalse(Funcao.rcmsAutorizadaParaCompra(con(), 99, O, EX));
        assertTrue(Funcao.compraExcluida(acesso(), 12, O, EX));
        // Only winning items count: 120.5 + 80 = 200.5. The losing 999 is left out.
        assertEquals(200.5, Funcao.getCalculoTotalRcms(con(), 14, O, EX), 0.001);

        assertTrue(Funcao.isFornecedorAutorizado(acesso(), 15, O));
        assertFalse(Funcao.isFornecedorAutorizado(acesso(), 16, O));
        // Supplier 15 is of type EPP and is expected to give true; supplier 16, of type OUT, gives
        // false.
        assertTrue(Funcao.defineTipoFornecedor(con(), 15, O));
        assertFalse(Funcao.defineTipoFornecedor(con(), 16, O));
        // An unknown supplier is expected to raise a RuntimeException with this exact message
        // rather than return false.
        try {
            Funcao.isFornecedorAutorizado(acesso(), 17, O);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Fornecedor cód. 17 não existe!", e.getMessage());
        }

        // Each flag is read from LICITACAO_MODALIDADE; 7731 has both set to 'S'.
        assertTrue(Funcao.modalidadeExigeLicitacao(con(), 7731));
        assertTrue(Funcao.modalidadeExigeContrato(con(), 7731));
        assertFalse(Funcao.modalidadeExigeLicitacao(con(), 7732));
        // Modality 7739 has no row, and the expected answer is false rather than an error.
        assertFalse(Funcao.modalidadeExigeLicitacao(con(), 7739));
    }

    /**
     * Account lookups by plan code and by extra ficha, the current-account rule, and bank totals
     * split by ESPECIE.
     */
    @Test
    public void planoDeContasEBanco() {
        sql("insert into CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL) values (773131, '773100001', 'BANCO CONTA MOVIMENTO', 6)",
            "insert into CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL) values (773132, '773100002', 'BANCOS', 5)",
            "insert into CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_REGPLANO) values (2008, '7731', 3, 'E', 773131)",
            "insert into CONTABIL_CONTA (ID_ORGAO, ID_CONTA, NOME, ID_RECURSO, ID_REGPLANO, CAIXA) values ('7731', 1, 'MOVIMENTO', '01100000', 773131, 'N')",
            "insert into CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_ORGAO, ID_EXERCICIO, ID_CONTA, ESPECIE, VALOR) values (773131, '7731', 2008, 1, 'D', 500)",
            "insert into CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_ORGAO, ID_EXERCICIO, ID_CONTA, ESPECIE, VALOR) values (773132, '7731', 2008, 1, 'D', 250)",
            "insert into CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_ORGAO, ID_EXERCICIO, ID_CONTA, ESPECIE, VALOR) values (773133, '7731', 2008, 1, 'R', 100)",
            "insert into CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_ORGAO, ID_EXERCICIO, ID_CONTA, ESPECIE, VALOR) values (773134, '7731', 2008, 2, 'D', 999)");

        // so as contas de nivel 6 (analiticas) sao achadas pelo codigo
        assertEquals(773131, Funcao.getIdPlanoConta(con(), "773100001"));
        // Plan code 773100002 exists but at level 5, so the lookup returns -1.
        assertEquals(-1, Funcao.getIdPlanoConta(con(), "773100002"));
        assertEquals("BANCO CONTA MOVIMENTO", Funcao.getNomeConta(con(), 773131));
        assertEquals(773131, Funcao.getIdPlanoExtra(con(), 3, EX, O));
        // Extra ficha 4 has no row, so the answer is -1.
        assertEquals(-1, Funcao.getIdPlanoExtra(con(), 4, EX, O));
        // Decided from the plan code string alone, with no database access.
        assertTrue(Funcao.planoFichaExtraRequerContaCorrente("211110300"));
        assertFalse(Funcao.planoFichaExtraRequerContaCorrente("211110100"));
        // depositos e retiradas da conta bancaria, e o recurso dela
        assertArrayEquals(new double[] {750, 100}, Funcao.getVlConta(acesso(), 1, O, EX), 0.001);
        assertEquals("01100000", Funcao.getIdRecurso(acesso(), O, 1));
    }

    /**
     * Closes January and February, checks the month flags and the cash rows, then reopens all
     * months through the overload that takes the access object.
     */
    @Test
    public void encerramentoMensalContabil() throws Exception {
        // A parameter row for the organ and year is inserted first, together with two open cash
        // rows in January and March.
        sql("insert into CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO) values (2008, '7731')",
            "insert into CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO) values (0, 2008, '7731', '2008-01-10', 'N')",
            "insert into CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO) values (0, 2008, '7731', '2008-03-10', 'N')");
        // Before any closing, the query with month -1 is expected to answer false.
        assertFalse(Funcao.mesEncerradoContabil(con(), O, EX, -1));

        boolean[] encerrar = new boolean[12];
        // Index 0 is January, so a month number passed to mesEncerradoContabil equals the array
        // index plus one.
        encerrar[0] = encerrar[1] = true;
        Connection c = acesso().novaTransacao();
        Funcao.encerramentoMensalContabil(c, encerrar, O, EX);
        // Commits before closing so that the checks through con() see the closed months.
        c.commit();
        c.close();
        // Month 2 (February) is closed and month 3 (March) still open. The -1 query now flips to
        // true.
        assertTrue(Funcao.mesEncerradoContabil(con(), O, EX, 2));
        assertFalse(Funcao.mesEncerradoContabil(con(), O, EX, 3));
        assertTrue(Funcao.mesEncerradoContabil(con(), O, EX, -1));
        // o caixa do mes assume o estado do mes
        assertEquals("S N", texto("select list(FECHADO, ' ') from (select FECHADO from CONTABIL_CAIXA where ID_ORGAO = '7731' order by DATA)"));

        // reabertura pela chamada com Acesso
        Funcao.encerramentoMensalContabil(acesso(), new boolean[12], O, EX);
        assertFalse(Funcao.mesEncerradoContabil(acesso(), O, EX, -1));
    }
}
