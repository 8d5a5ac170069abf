/*
 * Runs integration tests of Contabilizacao's bookkeeping against the database, mostly for órgão O
 * in exercise EX. The static helpers set up fixtures and read back results: plano finds or creates
 * analytic accounts, evento creates an event with one debit/credit item, and lancto builds the
 * entry passed to each call. razao, diario and caixa turn the resulting rows into compact strings
 * for comparison, and erro captures an expected exception message. Cleanup runs only once, before
 * the class, so rows written by one test stay in place for the rest. Each test therefore uses its
 * own entry ids and account codes, and the expected razão totals build up over the calls inside a
 * test.
 */
package comum;

import static comum.FuncaoTest.sql;
import static comum.FuncaoTest.texto;
import static org.junit.Assert.*;

import comum.Contabilizacao.LanctoAbertura;
import comum.Contabilizacao.LanctoEscriturar;
import java.sql.Connection;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A escrituracao de comum.Contabilizacao nos orgaos 7732 e 7733 (exercicio 2008): o diario (devedora/credora
 * pelo codigo do plano) e o razao (debito/credito do mes) que cada lancamento deixa, o movimento bancario e o caixa.
 */
public class ContabilizacaoTest extends TesteBase {

    /**
     * Órgão used by most tests; pagamentoInseridoERemovido uses 7733, the only other órgão the
     * cleanup covers.
     */
    static final String O = "7732";
    static final int EX = 2008;

    @BeforeClass
    public static void limpar() {
        // The same delete runs on each table in turn, keyed by órgão, and nothing is cleared
        // between the tests that follow.
        for (String t : new String[] {"CONTABIL_DIARIO", "CONTABIL_RAZAO", "CONTABIL_MOVIMENTO_BANCO", "CONTABIL_CAIXA",
                "CONTABIL_CONTA", "CONTABIL_EMPENHO", "CONTABIL_LANCTO_RECEITA", "CONTABIL_PAGAMENTO", "COMPRA",
                "CONTABIL_RETENCAO", "CONTABIL_FICHA_EXTRA"}) {
            sql("delete from " + t + " where ID_ORGAO in ('7732', '7733')");
        }
        // Event items are deleted before their events, both within the reserved id range 773200 to
        // 773299.
        sql("delete from CONTABIL_EVENTO_ITEM where ID_EVENTO between 773200 and 773299",
            "delete from CONTABIL_EVENTO where ID_EVENTO between 773200 and 773299");
    }

    /** Registro da conta analitica (nivel 6) do plano com o codigo, criada se falta. */
    static int plano(String codigo) {
        // A result of -1 means the code is not in the plan yet; accounts are never deleted, so a
        // later run reuses them.
        int id = Funcao.getIdPlanoConta(acesso().getConexao(), codigo);
        if (id == -1) {
            // Math.max keeps any account created here at 773201 or above, even when gerarChave
            // returns something lower.
            id = Math.max(773201, acesso().gerarChave("CONTABIL_PLANO_CONTA", "ID_REGPLANO", null));
            sql("insert into CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL) values (" + id + ", '" + codigo + "', 'CONTA " + codigo + "', 6)");
        }
        return id;
    }

    static void evento(int id, String tipo, int regPlano, int debito, int credito) {
        // Each event gets exactly one item, pairing a debit account id with a credit account id.
        sql("insert into CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_REGPLANO) values (" + id + ", '" + tipo + "', " + regPlano + ")",
            "insert into CONTABIL_EVENTO_ITEM (ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) values (" + id + ", '" + tipo + "', " + debito + ", " + credito + ")");
    }

    static LanctoEscriturar lancto(String tipo, int id, String data, double valor) {
        LanctoEscriturar e = new LanctoEscriturar();
        e.id_orgao = O;
        e.id_exercicio = EX;
        // Both event fields start with the type; the transfer tests then overwrite evento with a
        // transfer kind.
        e.tipo_evento = e.evento = tipo;
        e.id_lancto = id;
        e.data = data;
        // The month comes from characters 3 and 4 of dd/MM/yyyy, so "15/04/…" gives 4.
        e.mes = Integer.parseInt(data.substring(3, 5));
        e.valor = valor;
        return e;
    }

    /** "debito/credito" do razao na conta e mes. */
    static String razao(String orgao, int plano, int mes) {
        // When no razão row exists, texto returns null, which is how a test asserts that nothing
        // was posted.
        return texto("select VL_DEBITO || '/' || VL_CREDITO from CONTABIL_RAZAO where ID_ORGAO = '" + orgao + "' and ID_EXERCICIO = 2008"
                + " and MES = " + mes + " and ID_REGPLANO = " + plano);
    }

    /** Linhas "devedora/credora valor" do diario do lancamento, em ordem. */
    static String diario(String orgao, int lancto, String tipo) {
        // The left joins show a missing debit or credit side as '-', and ordering by the text
        // sorts lines by account code, not by insertion order.
        Vector linhas = acesso().getMatrizPura("select coalesce(D.ID_PLANO, '-') || '/' || coalesce(C.ID_PLANO, '-') || ' ' || X.VALOR"
                + " from CONTABIL_DIARIO X left join CONTABIL_PLANO_CONTA D on D.ID_REGPLANO = X.ID_DEVEDORA"
                + " left join CONTABIL_PLANO_CONTA C on C.ID_REGPLANO = X.ID_CREDORA"
                + " where X.ID_ORGAO = '" + orgao + "' and X.ID_LANCTO = " + lancto + " and X.TIPO = '" + tipo + "' order by 1");
        StringBuilder s = new StringBuilder();
        for (Object linha : linhas) {
            s.append(s.length() == 0 ? "" : ", ").append(((Object[]) linha)[0]);
        }
        return s.toString();
    }

    /** VL_RECEITA VL_PAGTO VL_DEPOSITO VL_RETIRADA SALDO_ANTERIOR SALDO_ATUAL SALDO_BANCO do caixa do dia. */
    static String caixa(String orgao, String data) {
        return texto("select VL_RECEITA || ' ' || VL_PAGTO || ' ' || VL_DEPOSITO || ' ' || VL_RETIRADA || ' ' || SALDO_ANTERIOR || ' '"
                + " || SALDO_ATUAL || ' ' || SALDO_BANCO from CONTABIL_CAIXA where ID_ORGAO = '" + orgao + "' and DATA = '" + data + "'");
    }

    static void contaECaixa(String orgao, int conta, int plano, String data) {
        // Two cash rows are created: an earlier day holding SALDO_ATUAL 1000 and SALDO_BANCO 5000,
        // and the test day with zero movement. Expected balances build on these, e.g. a 300
        // deposit gives a bank balance of 5300.
        sql("insert into CONTABIL_CONTA (ID_ORGAO, ID_CONTA, NOME, ID_REGPLANO, CAIXA) values ('" + orgao + "', " + conta + ", 'MOVIMENTO', " + plano + ", 'N')",
            "insert into CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, SALDO_ATUAL, SALDO_BANCO) values (0, 2008, '" + orgao + "', '2008-01-05', 1000, 5000)",
            "insert into CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, VL_RECEITA, VL_PAGTO, VL_DEPOSITO, VL_RETIRADA)"
                    + " values (0, 2008, '" + orgao + "', '" + data + "', 0, 0, 0, 0)");
    }

    /**
     * Lets a lambda that throws checked exceptions be passed to erro.
     */
    interface Chamada {
        void executar() throws Exception;
    }

    static String erro(Chamada chamada) {
        try {
            chamada.executar();
        } catch (Exception e) {
            return e.getMessage();
        }
        // Throws when the call succeeds, so a test that expects a failure cannot pass silently.
        throw new AssertionError("sem erro");
    }

    @Test
    public void escrituracaoDoEventoEEstorno() throws Exception {
        int reg = plano("773201000"), despesa = plano("773201001"), obrigacao = plano("773201002");
        evento(773201, "LEO", reg, despesa, obrigacao);
        LanctoEscriturar e = lancto("LEO", 773201, "15/04/2008", 250);
        e.id_regplano = reg;
        // Debits the expense account and credits the obligation by 250 in month 4.
        Contabilizacao.escrituracao(acesso(), e, false);
        assertEquals("773201001/773201002 250.00", diario(O, 773201, "LEO"));
        assertEquals("250.00/0.00", razao(O, despesa, 4));
        assertEquals("0.00/250.00", razao(O, obrigacao, 4));

        // o estorno lanca o inverso no razao e tira o lancamento do diario
        Contabilizacao.removerEscrituracao(acesso(), e, "LEO");
        assertEquals("", diario(O, 773201, "LEO"));
        assertEquals("250.00/250.00", razao(O, despesa, 4));
        assertEquals("250.00/250.00", razao(O, obrigacao, 4));
    }

    @Test
    public void diarioDeCadaMesELancamentoQueFalhaNaoFica() throws Exception {
        int reg = plano("773216000"), despesa = plano("773216001"), obrigacao = plano("773216002");
        evento(773216, "LEO", reg, despesa, obrigacao);
        for (String[] dv : new String[][] {{"15/04/2008", "100"}, {"15/05/2008", "40"}, {"20/05/2008", "10"}}) {
            LanctoEscriturar e = lancto("LEO", 773216, dv[0], Double.parseDouble(dv[1]));
            e.id_regplano = reg;
            Contabilizacao.escrituracao(acesso(), e, false);
        }
        // o segundo lancamento de maio soma so ao diario de maio
        assertEquals("773216001/773216002 100.00, 773216001/773216002 50.00", diario(O, 773216, "LEO"));

        // o segundo item do evento falha: nada do primeiro fica no razao nem no diario
        int falha = plano("773217000"), debito = plano("773217001");
        evento(773217, "LEO", falha, debito, obrigacao);
        // A second item with debit account 0 makes the whole escrituração fail, and neither the
        // diário nor the razão keeps the first item.
        sql("insert into CONTABIL_EVENTO_ITEM (ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) values (773217, 'LEO', 0, " + obrigacao + ")");
        LanctoEscriturar e = lancto("LEO", 773217, "15/04/2008", 70);
        e.id_regplano = falha;
        assertTrue(erro(() -> Contabilizacao.escrituracao(acesso(), e, false)).startsWith("Plano de contas do débito não encontrado"));
        assertEquals("", diario(O, 773217, "LEO"));
        assertNull(razao(O, debito, 4));
    }

    @Test
    public void contaDoPlanoFaltandoETipoDesconhecido() throws Exception {
        LanctoEscriturar e = lancto("AJU", 773202, "15/04/2008", 10);
        e.id_rubrica = "11120200";
        // escriturarAjuste works on a connection from novaTransacao, which is closed here without
        // a commit.
        Connection c = acesso().novaTransacao();
        try {
            assertEquals("Plano de contas do débito não encontrado: 773299999",
                    erro(() -> Contabilizacao.escriturarAjuste(c, e, "773299999", "773201001")));
        } finally {
            c.close();
        }
        // An unknown kind 'X' is rejected with a message that names it.
        assertEquals("Tipo de previsão desconhecido: X",
                erro(() -> Contabilizacao.processarPrevisaoReceita(acesso(), e, 'X', 0, 'I', EX, O)));
        assertTrue(erro(() -> Contabilizacao.processarFixacaoDespesa(acesso(), e, 'X', 0, 'I', EX, O)).endsWith("desconhecido: X"));
    }

    @Test
    public void previsaoDaReceitaInclusaoAlteracaoExclusao() {
        // The forecast posts to these fixed plan codes, so plano creates them first for the lookup
        // to find.
        int realizar = plano("191110000"), prevista = plano("291110000");
        LanctoEscriturar e = lancto("PIR", 773203, "10/01/2008", 1000);
        e.id_rubrica = "11120200";
        Contabilizacao.processarPrevisaoReceita(acesso(), e, 'I', 0, 'I', EX, O);
        assertEquals("1000.00/0.00", razao(O, realizar, 1));
        assertEquals("0.00/1000.00", razao(O, prevista, 1));
        // alteracao para 1500: lanca a diferenca
        e.valor = 1500;
        // The old value 1000 is passed in, so only the difference of 500 is posted; the totals
        // reach 1500 and the single diário line changes to 1500.
        Contabilizacao.processarPrevisaoReceita(acesso(), e, 'I', 1000, 'A', EX, O);
        assertEquals("1500.00/0.00", razao(O, realizar, 1));
        assertEquals("191110000/291110000 1500.00", diario(O, 773203, "PIR"));
        // exclusao: o inverso
        e.valor = 1500;
        // Exclusion posts the inverse, crediting the account to be realized by 1500 (1500/1500)
        // and adding a reversed diário line.
        Contabilizacao.processarPrevisaoReceita(acesso(), e, 'I', 0, 'E', EX, O);
        assertEquals("1500.00/1500.00", razao(O, realizar, 1));
        assertEquals("1500.00/1500.00", razao(O, prevista, 1));
        assertEquals("191110000/291110000 1500.00, 291110000/191110000 1500.00", diario(O, 773203, "PIR"));
    }

    @Test
    public void fixacaoDaDespesaInclusaoAlteracaoExclusao() {
        int disponivel = plano("193110102"), fixada = plano("293110101"), dotacao = plano("192110000"), credito = plano("292110000");
        LanctoEscriturar e = lancto("FOD", 773204, "02/01/2008", 800);
        Contabilizacao.processarFixacaoDespesa(acesso(), e, 'I', 0, 'I', EX, O);
        // A fixation posts two debit/credit pairs, listed by account code.
        assertEquals("192110000/292110000 800.00, 193110102/293110101 800.00", diario(O, 773204, "FOD"));
        e.valor = 1000;
        // Going from 800 to 1000 posts the 200 difference, so the razão shows 1000.
        Contabilizacao.processarFixacaoDespesa(acesso(), e, 'I', 800, 'A', EX, O);
        assertEquals("1000.00/0.00", razao(O, disponivel, 1));
        assertEquals("0.00/1000.00", razao(O, credito, 1));
        e.valor = 1000;
        Contabilizacao.processarFixacaoDespesa(acesso(), e, 'I', 0, 'E', EX, O);
        assertEquals("1000.00/1000.00", razao(O, fixada, 1));
        assertEquals("1000.00/1000.00", razao(O, dotacao, 1));

        // anulacao (valor negativo): o inverso da adicao; excluida, volta o que anulou
        Contabilizacao.processarFixacaoDespesa(acesso(), lancto("FOD", 773214, "02/02/2008", 800), 'A', 0, 'I', EX, O);
        LanctoEscriturar anulacao = lancto("FOD", 773215, "02/02/2008", -300);
        // An annulment of -300 posts both pairs reversed for 300, so in month 2 the available
        // account shows debit 800 and credit 300, a net of 500.
        Contabilizacao.processarFixacaoDespesa(acesso(), anulacao, 'E', 0, 'I', EX, O);
        assertEquals("292110000/192110000 300.00, 293110101/193110102 300.00", diario(O, 773215, "FOD"));
        assertEquals("800.00/300.00", razao(O, disponivel, 2)); // adicoes menos anulacoes: 500
        assertEquals("800.00/300.00", razao(O, dotacao, 2));
        // Deleting the annulment adds 300 back as a debit, giving 1100/300, a net of 800.
        Contabilizacao.processarFixacaoDespesa(acesso(), anulacao, 'E', 0, 'E', EX, O);
        assertEquals("1100.00/300.00", razao(O, disponivel, 2));
        assertEquals("1100.00/300.00", razao(O, dotacao, 2));
    }

    @Test
    public void receitaArrecadadaERemovida() throws Exception {
        int reg = plano("773205000"), banco = plano("773205001"), receita = plano("773205002");
        evento(773205, "REO", reg, 0, receita);
        contaECaixa(O, 5, banco, "2008-02-12");
        // The revenue row exists while the revenue is inserted and is deleted before
        // escriturarReceita_remover.
        sql("insert into CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, ID_EXERCICIO, ID_ORGAO, ID_CONTA, DATA, VALOR) values ('REO', 773205, 2008, '7732', 5, '2008-02-12', 300)");
        LanctoEscriturar e = lancto("REO", 773205, "12/02/2008", 300);
        e.id_conta = 5;
        e.id_regplano = reg;
        e.historico = "ARRECADACAO";
        e.nguia = "G1";
        e.id_receita_contabilizar = "11120200";

        // deposito no banco e caixa do dia; a escrituracao debita o banco
        Contabilizacao.escriturarReceita_inserir(acesso(), e);
        // The event's debit side is 0, and the diário shows the bank account linked to id_conta as
        // the debit.
        Contabilizacao.escrituracao(acesso(), e, false);
        assertEquals("D 300.00", texto("select ESPECIE || ' ' || VALOR from CONTABIL_MOVIMENTO_BANCO where ID_ORGAO = '7732' and ID_LANCTO = 773205"));
        assertEquals("300.00 0.00 300.00 0.00 1000.00 1000.00 5300.00", caixa(O, "2008-02-12"));
        assertEquals("773205001/773205002 300.00", diario(O, 773205, "REO"));

        sql("delete from CONTABIL_LANCTO_RECEITA where TIPO = 'REO' and ID_LANCTO = 773205");
        // Removal deletes the bank movement and the diário line, leaves the razão at 300/300, and
        // brings the bank balance back to 5000.
        Contabilizacao.escriturarReceita_remover(acesso(), e);
        assertNull(texto("select VALOR from CONTABIL_MOVIMENTO_BANCO where ID_ORGAO = '7732' and ID_LANCTO = 773205"));
        assertEquals("", diario(O, 773205, "REO"));
        assertEquals("300.00/300.00", razao(O, banco, 2));
        assertEquals("0.00 0.00 0.00 0.00 1000.00 1000.00 5000.00", caixa(O, "2008-02-12"));
    }

    @Test
    public void empenhoComESemCompraEEstorno() throws Exception {
        int emoD = plano("773206001"), emoC = plano("773206002"), empD = plano("773206003"), empC = plano("773206004");
        evento(773206, "EMO", 0, emoD, emoC);
        evento(773207, "EMP", 0, empD, empC);
        sql("insert into COMPRA (ID_EXERCICIO, ID_ORGAO, ID_COMPRA, EXCLUIDA) values (2008, '7732', 6, 'N')",
            "insert into CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EMPENHO, NUMERO, TIPO_DESPESA, VALOR, ID_COMPRA)"
                    + " values (773207, 2008, '7732', 7, 0, 'EMO', 700, 6)");
        Contabilizacao.escriturarEmpenho(acesso(), lancto("EMO", 773206, "10/03/2008", 500), false);
        LanctoEscriturar daCompra = lancto("EMO", 773207, "10/03/2008", 700);
        Contabilizacao.escriturarEmpenho(acesso(), daCompra, false);
        assertEquals("773206001/773206002 500.00", diario(O, 773206, "EMO"));
        assertEquals("773206003/773206004 700.00", diario(O, 773207, "EMO"));

        // After removal the EMP debit account's March razão is 0.00/0.00, while the other
        // empenho's remains at 500.
        Contabilizacao.removerEscrituracao(acesso(), daCompra, "EMO");
        assertEquals("", diario(O, 773207, "EMO"));
        assertEquals("0.00/0.00", razao(O, empD, 3));
        assertEquals("500.00/0.00", razao(O, emoD, 3));
    }

    @Test
    public void pagamentoInseridoERemovido() {
        String o = "7733";
        int reg = plano("773208000"), banco = plano("773208001"), obrigacao = plano("773208002");
        evento(773208, "PGO", reg, obrigacao, 0);
        contaECaixa(o, 8, banco, "2008-03-14");
        sql("insert into CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EMPENHO, NUMERO, TIPO_DESPESA, VALOR) values (773208, 2008, '7733', 8, 0, 'EMO', 400)",
            "insert into CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_CONTA, DATA, VALOR, ANULACAO) values (773208, 773208, '7733', 8, '2008-03-14', 400, 'N')");
        LanctoEscriturar e = lancto("PGO", 773208, "14/03/2008", 400);
        e.id_orgao = o;
        e.id_conta = 8;
        e.id_regplano = reg;
        e.id_regempenho = 773208;
        e.historico_banco = "PAGTO EMP. 8";
        e.documento = "CH 1";

        // Records an 'R' withdrawal of 400 with competência 200803, debits the obligation, credits
        // the bank, and lowers the bank balance to 5000 - 400 = 4600.
        Contabilizacao.escriturarPagto_inserir(acesso(), e);
        assertEquals("R 400.00 200803", texto("select ESPECIE || ' ' || VALOR || ' ' || COMPETENCIA from CONTABIL_MOVIMENTO_BANCO where ID_ORGAO = '7733' and ID_LANCTO = 773208"));
        assertEquals("773208002/773208001 400.00", diario(o, 773208, "PGO"));
        assertEquals("0.00 400.00 0.00 400.00 1000.00 1000.00 4600.00", caixa(o, "2008-03-14"));

        sql("delete from CONTABIL_PAGAMENTO where ID_PAGTO = 773208");
        // Removing the payment deletes the movement and the diário line, leaves the bank razão at
        // 400/400, and restores the cash row.
        Contabilizacao.escriturarPagto_remover(acesso(), e);
        assertNull(texto("select VALOR from CONTABIL_MOVIMENTO_BANCO where ID_ORGAO = '7733' and ID_LANCTO = 773208"));
        assertEquals("", diario(o, 773208, "PGO"));
        assertEquals("400.00/400.00", razao(o, banco, 3));
        assertEquals("0.00 0.00 0.00 0.00 1000.00 1000.00 5000.00", caixa(o, "2008-03-14"));
    }

    @Test
    public void pagamentoComRetencaoEscrituradoUmaVez() {
        int reg = plano("773219000"), banco = plano("773219001"), obrigacao = plano("773219002"), caixa = plano("773219003"),
                extra = plano("773219004");
        evento(773219, "PGO", reg, obrigacao, 0);
        evento(773220, "REE", extra, 0, extra);
        plano("111110000");
        // The bank account points to cash account 20 through ID_CAIXA, and the 'E' extra record
        // links the retention to the extra account.
        sql("insert into CONTABIL_CONTA (ID_ORGAO, ID_CONTA, NOME, ID_REGPLANO, CAIXA, ID_CAIXA) values ('7732', 19, 'MOVIMENTO', " + banco + ", 'N', 20)",
            "insert into CONTABIL_CONTA (ID_ORGAO, ID_CONTA, NOME, ID_REGPLANO, CAIXA) values ('7732', 20, 'CAIXA', " + caixa + ", 'S')",
            "insert into CONTABIL_FICHA_EXTRA (ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, ID_REGPLANO) values (2008, '7732', 19, 'E', " + extra + ")",
            "insert into CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EMPENHO, NUMERO, TIPO_DESPESA, VALOR) values (773219, 2008, '7732', 19, 0, 'EMO', 400)",
            "insert into CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_CONTA, DATA, VALOR, ANULACAO) values (773219, 773219, '7732', 19, '2008-04-14', 400, 'N')",
            "insert into CONTABIL_RETENCAO (ID_REGEMPENHO, ID_EXERCICIO, ID_ORGAO, ID_EXTRA, TIPO_FICHA, VALOR) values (773219, 2008, '7732', 19, 'E', 50)");
        LanctoEscriturar e = lancto("PGO", 773219, "14/04/2008", 400);
        e.id_conta = 19;
        e.id_regplano = reg;
        e.id_regempenho = 773219;
        e.vl_retencao = 50;
        e.historico_banco = "PAGTO EMP. 19";
        e.documento = "CH 2";

        Contabilizacao.escriturarPagto_inserir(acesso(), e);
        // The bank is credited only 400 - 50 = 350, the obligation is debited the full 400, and
        // the cash account is debited the 50 withheld; each amount appears once.
        assertEquals("0.00/350.00", razao(O, banco, 4));
        assertEquals("400.00/0.00", razao(O, obrigacao, 4));
        assertEquals("50.00/0.00", razao(O, caixa, 4));
    }

    @Test
    public void transferenciaEVariacaoPatrimonial() throws Exception {
        int origem = plano("773209001"), destino = plano("773209002");
        evento(773209, "TRF", 0, 0, 0);
        LanctoEscriturar e = lancto("TRB", 773209, "20/03/2008", 900);
        e.evento = "1";
        e.id_origem = O;
        e.id_destino = "7711";
        e.id_plano_origem = origem;
        e.id_plano_destino = destino;
        // Transfer kind "1" debits the destination and credits the origin by 900.
        Contabilizacao.escriturarTransferencia(acesso(), e, false);
        assertEquals("773209002/773209001 900.00", diario(O, 773209, "TRB"));
        assertEquals("0.00/900.00", razao(O, origem, 3));

        // tipo 3 entre orgaos de outro prefixo: os itens do evento TRP
        int deOutro = plano("773218001"), paraCa = plano("773218002");
        evento(773218, "TRP", 0, 0, 0);
        LanctoEscriturar t = lancto("TRB", 773218, "20/03/2008", 60);
        t.evento = "3";
        t.id_origem = "8811";
        t.id_plano_origem = deOutro;
        t.id_plano_destino = paraCa;
        // Kind 3, with an origin under another prefix, uses the TRP event's items.
        Contabilizacao.escriturarTransferencia(acesso(), t, false);
        assertEquals("773218002/773218001 60.00", diario(O, 773218, "TRB"));

        int ativo = plano("773210001"), variacao = plano("773210002");
        // The VAR event is found through ID_FICHA, which matches id_ficha_variacao.
        sql("insert into CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_FICHA) values (773210, 'VAR', 773210)",
            "insert into CONTABIL_EVENTO_ITEM (ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) values (773210, 'VAR', " + ativo + ", " + variacao + ")");
        LanctoEscriturar v = lancto("VAR", 773210, "05/07/2008", 80);
        v.id_ficha_variacao = 773210;
        Contabilizacao.escriturarVariacao(acesso(), v, false);
        assertEquals("773210001/773210002 80.00", diario(O, 773210, "VAR"));
        // valor negativo: o diario leva o mesmo valor positivo que o razao
        LanctoEscriturar negativa = lancto("VAR", 773219, "05/07/2008", -30);
        negativa.id_ficha_variacao = 773210;
        Contabilizacao.escriturarVariacao(acesso(), negativa, false);
        // The negative entry keeps the same debit and credit accounts at 30.00, and the razão
        // debit grows to 80 + 30 = 110.
        assertEquals("773210001/773210002 30.00", diario(O, 773219, "VAR"));
        assertEquals("110.00/0.00", razao(O, ativo, 7));
    }

    @Test
    public void saldoAnteriorDaConta() {
        int banco = plano("773211001"), disponivel = plano("193290100"), recursos = plano("293200000");
        sql("insert into CONTABIL_CONTA (ID_ORGAO, ID_CONTA, NOME, ID_REGPLANO, CAIXA) values ('7732', 11, 'APLICACAO', " + banco + ", 'N')");
        LanctoAbertura a = new LanctoAbertura();
        a.conta = 11;
        a.valor = 650;
        a.id_lancto = 773211;
        // Account 11's plan entry (banco) and the available account are debited and the resources
        // account is credited 650; each diário line has only one side, so the other shows '-'.
        Contabilizacao.processarSaldoAnterior(acesso(), a, 0, 'I', EX, O);
        assertEquals("-/293200000 650.00, 193290100/- 650.00, 773211001/- 650.00", diario(O, 773211, "TRS"));
        assertEquals("650.00/0.00", razao(O, banco, 1));
        assertEquals("650.00/0.00", razao(O, disponivel, 1));
        assertEquals("0.00/650.00", razao(O, recursos, 1));
    }

    @Test
    public void quitacaoEEncerramentoDeConvenio() throws Exception {
        int quitado = plano("199610300"), aComprovar = plano("199610100"), encerrado = plano("299600000");
        LanctoEscriturar q = lancto("QCO", 773212, "25/06/2008", 1200);
        q.historico = "QUITACAO DO CONVENIO 12";
        LanctoEscriturar f = lancto("QCO", 773213, "31/12/2008", 1200);
        f.historico = "ENCERRAMENTO DO CONVENIO 12";
        Connection c = acesso().novaTransacao();
        // Both calls share one transaction, which is committed once after them.
        Contabilizacao.processarQuitacaoConvenio(c, q, 'F', EX, O);
        Contabilizacao.processarEncerramentoConvenio(c, f, 'F', EX, O);
        c.commit();
        c.close();
        assertEquals("1200.00/0.00", razao(O, quitado, 6));
        assertEquals("0.00/1200.00", razao(O, aComprovar, 6));
        // o encerramento vai para o mes 13
        assertEquals("1200.00/0.00", razao(O, encerrado, 13));
        assertEquals("0.00/1200.00", razao(O, quitado, 13));
        assertEquals("13 ENCERRAMENTO DO CONVENIO 12", texto("select MES || ' ' || HISTORICO from CONTABIL_DIARIO where ID_ORGAO = '7732' and ID_LANCTO = 773213"));
    }
}
