/*
 * Posts public-accounting entries for an organ and exercise: each operation resolves debit and
 * credit plan accounts, adds the amount to the monthly totals in CONTABIL_RAZAO through
 * processarRazao, and accumulates a journal row in CONTABIL_DIARIO through processarDiario.
 * Higher-level methods take the account pair either from fixed nine-digit codes or from
 * CONTABIL_EVENTO and CONTABIL_EVENTO_ITEM rows. The escriturar*_inserir, _alterar and _remover
 * methods also keep CONTABIL_MOVIMENTO_BANCO rows in step and recompute the daily CONTABIL_CAIXA
 * row with atualizarCaixa. One operation's data travels in a LanctoEscriturar or LanctoAbertura,
 * and its valor and some other fields are rewritten in place along the way. Methods taking a
 * Connection leave the commit to the caller, while the Acesso overloads open and end a transaction
 * on each call.
 */
package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Contabilizacao {
    /**
     * Journal history texts keyed by event type, null until carregarHistoricos fills it. The keys
     * keep their single quotes, so a lookup with the quoted tipo built in processarDiario matches
     * directly; for example tipo ROA is looked up as 'ROA'.
     */
    private static Map<String,String> historicos = null;

    /**
     * Plain data holder for opening-balance and transfer-forecast postings. processarSaldoAnterior
     * reads conta, id_lancto and valor, processarPrevisaoTransferencia reads data, tipo, id_lancto
     * and valor, and both may rewrite valor in place.
     */
    public static class LanctoAbertura {
        public String data;
        public String especie;
        public int id_regplano;
        public int id_lancto;
        public int conta;
        public String tipo;
        public double valor;
        public int id_ficha;
        public String id_aplicacao;
        public String previsao_especie;
        public String id_receita;
    }
    
    /**
     * Mutable carrier for one posting. Methods read many fields and write back valor, historico,
     * evento, tipo_evento, id_receita or id_exercicio_ficha, so a caller that reuses the object
     * sees those changes. evento names the CONTABIL_EVENTO type that escrituracao queries, while
     * tipo_evento drives the branch logic and labels the journal row.
     */
    public static class LanctoEscriturar {
        /**
         * Selects CONTABIL_EVENTO rows by ID_FICHA in escriturarVariacao.
         */
        public int id_ficha_variacao;
        public String id_orgao_conta;
        public String data;
        public String id_orgao;
        public int mes;
        public int id_exercicio;
        /**
         * -1 means no account. escrituracao then skips the CONTABIL_CONTA lookup and its bank plan
         * stays 0, which throws later if an R or P event item leaves a side 0 for it to fill.
         */
        public int id_conta = -1;   // Conta Bancária
        public String historico;
        public String historico_banco;
        /**
         * Three-letter code. Its first letter (R, P or L) chooses which plan fills an empty side
         * in escrituracao, and a third letter 'A' reverses debit and credit in most branches.
         */
        public String tipo_evento;
        /**
         * Event type queried by escrituracao and escriturarEmpenho. In escriturarTransferencia it
         * instead holds a number from 1 to 6.
         */
        public String evento;
        public int id_lancto;
        public int id_ficha;
        public double valor;
        public String nguia;
        public int id_regplano;
        /**
         * Compared with "N" in escriturarPagto_inserir: any other value makes a reversal's bank
         * movement also subtract vl_retencao.
         */
        public String reforco = "N";
        /**
         * "S" makes escriturarEmpenho call concomitante and lets concomitante choose the ADI or
         * ADD events.
         */
        public String adiantamento = "N";
        public String consorcio = "N";
        public String convenio = "N";
        /**
         * "S" selects INC items in concomitante, and "EDUCAÇÃO" adds TRE postings in
         * escriturarTransferencia.
         */
        public String incorporar = "N";
        /**
         * Plan id used as the fixed side for L events, for retentions in escrituracao and for
         * empty sides in escriturarVariacao.
         */
        public int aplicacao;
        public int id_credito;
        public int id_ocorrencia;
        public int id_conta_destino;
        public int id_conta_origem;
        /**
         * Destination and origin plan ids that fill a zero debit or credit side in
         * escriturarTransferencia.
         */
        public int id_plano_destino;
        public int id_plano_origem;
        /**
         * Organ codes whose first two characters are compared in escriturarTransferencia. A
         * non-null id_destino also makes processarDiario write ID_CONTA_DEST on a new journal row.
         */
        public String id_destino;
        public String id_origem;
        /**
         * Retained part of a payment. escrituracao posts it separately through escriturarRetencao
         * and deducts it from P amounts, and the bank-movement methods subtract it from the stored
         * value.
         */
        public double vl_retencao;
        public String documento;
        public int id_regempenho;
        public String id_recurso;
        public int id_fornecedor;
        public String id_aplicacao;
        /**
         * Plan id that concomitante uses to fill empty sides for PAR items and for receitas
         * starting with 22250000. A value of 0 makes the latter case return without posting.
         */
        public int id_detalhe;
        /**
         * Needed for PGR and PRA launches: concomitante reads its year to choose between PRP and
         * PRN.
         */
        public String dt_liquidacao;
        public String id_receita;
        /**
         * concomitante reads characters 4 and 5, so a non-null id_despesa needs at least six
         * characters.
         */
        public String id_despesa;
        public int id_exercicio_ficha;
        /**
         * processarMovimentoAvulso reads its first character ('D' or 'R'), and
         * escriturarReceita_inserir compares it with "S".
         */
        public String previsao_especie;
        /**
         * REO branches test whether its first character is "9", so it must be set for those
         * launches.
         */
        public String id_receita_contabilizar;
        /**
         * processarPrevisaoReceita reads its first two characters, and concomitante compares the
         * full code.
         */
        public String id_rubrica;

        public String id_convenio;
    }
    
    public static class RegistroNaoEncontradoException extends RuntimeException {
        public RegistroNaoEncontradoException(String message) { super(message); }
    }

    /**
     * Raised when the launch's CONTABIL_MOVIMENTO_BANCO row is missing, or not unique where a
     * method checks for that. The try blocks rethrow it unwrapped so callers can catch it by type.
     */
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }

    /**
     * Wraps a failure of the escrituração step so callers can tell it apart from a bank-movement
     * failure.
     */
    public static class ContabilizacaoException extends RuntimeException {
        public ContabilizacaoException(Exception inner) { super(inner); }
    }

    /**
     * 
     * @param acesso
     * @param idOrgao
     * @param exercicio
     * @param idLancto
     * @param tipo
     * @param idCredora se idCredora = -1, idCredora NULL
     * @param idDevedora se idDevedora = -1, idDevedora NULL
     * @param valor
     * @param data
     */
    @Deprecated
    private static void processarDiarioTransacao(Acesso acesso, String idOrgao, int exercicio, int idLancto, String tipo, int idCredora, int idDevedora, double valor, String data) {
        // Runs the journal update in its own transaction. commit sits in finally, so it also runs
        // when processarDiarioSimples throws, and SQLExceptions from commit or close are only
        // printed.
        Connection c = acesso.novaTransacao();
        try {
            processarDiarioSimples(c, idOrgao, exercicio, idLancto, tipo, idCredora, idDevedora, valor, data);
        }
        finally {
            try {
                c.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Deprecated
    private static void processarDiarioTransacaoEscriturar(Acesso acesso, String idOrgao, int exercicio, int idLancto, String tipo, int idCredora, int idDevedora, double valor, String data, LanctoEscriturar escriturar) {
        // Same per-call transaction pattern as processarDiarioTransacao, but passes the
        // LanctoEscriturar on so the optional journal columns are filled.
        Connection c = acesso.novaTransacao();
        try {
            processarDiario(c, idOrgao, exercicio, idLancto, tipo, idCredora, idDevedora, valor, data, escriturar);
        }
        finally {
            try {
                c.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     *
     * @param connection
     * @param idOrgao
     * @param exercicio
     * @param idLancto
     * @param tipo
     * @param idCredora se idCredora = -1, idCredora NULL
     * @param idDevedora se idDevedora = -1, idDevedora NULL
     * @param valor
     * @param data
     */
    private static void processarDiarioSimples(Connection connection, String idOrgao, int exercicio, int idLancto, String tipo, int idCredora, int idDevedora, double valor, String data) {
        // No LanctoEscriturar is passed, so the columns that take escriturar fields directly are
        // written as the literal null and no recurso is derived.
        processarDiario(connection, idOrgao, exercicio, idLancto, tipo, idCredora, idDevedora, valor, data, null);
    }

    /**
     *
     * @param connection
     * @param idOrgao
     * @param exercicio
     * @param idLancto
     * @param tipo
     * @param idCredora se idCredora = -1, idCredora NULL
     * @param idDevedora se idDevedora = -1, idDevedora NULL
     * @param valor
     * @param data
     */
    public static void processarDiario(Connection connection, String idOrgao, int exercicio, int idLancto, String tipo, int idCredora, int idDevedora, double valor, String data, LanctoEscriturar escriturar) {
    	// mes0 of -1 tells processarDiario to take the month from data.
    	processarDiario(connection, idOrgao, exercicio, idLancto, tipo, idCredora, idDevedora, valor, data, escriturar, -1);
    }
    
    /**
     * Fills the map only while it is null, so later calls cost a single check. 'FOD' is put twice,
     * and HashMap keeps the second text.
     */
    private static void carregarHistoricos() {
        if (historicos == null) {
            historicos = new HashMap<String,String>();

            historicos.put("'REO'","RECEITA ARRECADADA NESTA DATA");
            historicos.put("'ROA'","RECEITA ANULADA NESTA DATA");
            historicos.put("'REE'","RECEITA EXTRA ARRECADADA NESTA DATA");
            historicos.put("'REA'","RECEITA EXTRA ANULADA NESTA DATA");
            historicos.put("'TRS'","TRANSFERENCIA DE SALDO BANCARIO");
            historicos.put("'LEO'","EMPENHO LIQUIDADO NESTA DATA");
            historicos.put("'LOA'","LIQUIDAÇÃO ANAULADA NESTA DATA");
            historicos.put("'LRP'","RESTO A PAGAR LIQUIDADO NESTA DATA");
            historicos.put("'PGO'","EMPENHO PAGO NESTA DATA");
            historicos.put("'PGE'","DESPESA EXTRA PAGA NESTA DATA");
            historicos.put("'PGR'","RESTO A PAGAR PAGO NESTA DATA");
            historicos.put("'PRA'","PAGTO RESTO A PAGAR ANULADO NESTA DATA");
            historicos.put("'POA'","PAGTO ORCAMENTARIO ANULADO NESTA DATA");
            historicos.put("'PEA'","PAGTO EXTRA ANULADO NESTA DATA");
            historicos.put("'VAR'","VARIAÇÃO PATRIMONIAL LANÇADO NESTA DATA");
            historicos.put("'EMO'","EMPENHO ORÇAMENTARIO LANÇADO NESTA DATA");
            historicos.put("'SEO'","SUB-EMPENHO ORÇAMENTARIO LANÇADO NESTA DATA");
            historicos.put("'EOA'","EMPENHO ORÇAMENTARIO ANULADO NESTA DATA");
            historicos.put("'EMR'","EMPENHO DE RESTOS A PAGAR INSCRITO NESTA DATA");
            historicos.put("'SER'","SUB-EMPENHO DE RESTOS A PAGAR INSCRITO NESTA DATA");
            historicos.put("'FOD'","FIXAÇÃO ORÇAMENTARIA DA DESPESA");
            historicos.put("'CRE'","ABERTURA DE CRÉDITO");
            historicos.put("'TRB'","TRANSFERENCIA BANCÁRIA");
            historicos.put("'TRE'","TRANSFERENCIA BANCÁRIA - EDUCAÇÃO");
            historicos.put("'RPE'","RESTITUIÇÕES - EDUCAÇÃO");
            historicos.put("'RET'","RETENÇÃO EM PAGAMENTO");
            historicos.put("'RSP'","TRANSF. DA RECEITA ORC. PARA O SISTEMA PATRIMONIAL");
            historicos.put("'DSP'","TRANSF. DA DESPESA ORC. PARA O SISTEMA PATRIMONIAL");
            historicos.put("'M14'","ENCERRAMENTO DO EXERCÍCIO");
            historicos.put("'PTC'","PREVISÃO DE TRANSFERÊNCIA A TRANSFERIR");
            historicos.put("'PCA'","PREVISÃO ADICIONAL DE TRANSFERÊNCIA A TRANSFERIR");
            historicos.put("'PTR'","PREVISÃO DE TRANSFERÊNCIA A RECEBER");
            historicos.put("'PTA'","PREVISÃO ADICIONAL DE TRANSFERÊNCIA A RECEBER");
            historicos.put("'PIR'","PREVISÃO DE INICIAL DA RECEITA");
            historicos.put("'PAR'","PREVISÃO DE ADICIONAL DE RECEITA");
            historicos.put("'FOD'","PREVISÃO DE INICIAL DA DESPESA");
            historicos.put("'PAD'","PREVISÃO DE ADICIONAL DE DESPESA");
            historicos.put("'LRA'","LIQUIDAÇÃO ANUALADA NESTA DATA");
            historicos.put("'MBA'","MOVIMENTO BANCÁRIO LANÇADO NESTA DATA");
            historicos.put("'IDS'","INCORPORAÇÃO/DESINCORPORAÇÃO DE SALDOS FINANCEIROS");
            historicos.put("'ADU'","ADIANTAMENTO - VALOR UTILIZADO");
            historicos.put("'ADD'","ADIANTAMENTO - VALOR DEVOLVIDO");
            historicos.put("'QCO'","QUITAÇÃO DE CONVÊNIOS");
        }
    }

    /**
     *
     * @param connection
     * @param idOrgao
     * @param exercicio
     * @param idLancto
     * @param tipo
     * @param idCredora se idCredora = -1, idCredora NULL
     * @param idDevedora se idDevedora = -1, idDevedora NULL
     * @param valor
     * @param data
     */
    public static void processarDiario(Connection connection, String idOrgao, int exercicio, int idLancto, String tipo, int idCredora, int idDevedora, double valor, String data, LanctoEscriturar escriturar, int mes0) {
        // Quoted once and reused by the lookup, the insert and the history map. Because index 0 is
        // the quote, charAt(3) is the third letter of the code.
        String tipoSql = Util.quotarStr(tipo);
        // Finds the existing journal row for this organ, month, exercise, launch, type and account
        // pair. The month comes from mes0 unless it is -1, in which case it comes from data. The
        // string stops at ID_CREDORA so the operator appended below can be IS NULL or = n.
        String op_db = "SELECT VALOR FROM CONTABIL_DIARIO WHERE ID_ORGAO = " + Util.quotarStr(idOrgao)
                + (mes0 == -1 ? " and MES = " + Util.getMes(data) : " and MES = " + mes0)
                + " AND ID_EXERCICIO = " + exercicio
                + " AND ID_LANCTO = " + idLancto + " AND " +
                "TIPO = " + tipoSql + " AND ID_CREDORA";
        String codCredora;
        // -1 stands for no account: it becomes NULL and the operator below becomes IS, because
        // ID_CREDORA = NULL would never match a row.
        if (idCredora == -1)
            codCredora = " NULL";
        else codCredora = "" + idCredora;

        String codDevedora;
        if (idDevedora == -1)
            codDevedora = "NULL";
        else codDevedora = "" + idDevedora;

        String op_credora;
        if (idCredora == -1)
            op_credora = " IS ";
        else op_credora = " = ";

        String op_devedora;
        if (idDevedora == -1)
            op_devedora = " IS ";
        else op_devedora = " = ";

        // Sem recurso informado, deriva-o dos dois primeiros dígitos da aplicação
        String idRecurso = escriturar == null ? null : escriturar.id_recurso;
        // Example: an id_aplicacao starting "05" gives the recurso "05000000". An aplicacao
        // shorter than two characters throws from substring.
        if (escriturar != null && idRecurso == null && escriturar.id_aplicacao != null)
            idRecurso = escriturar.id_aplicacao.substring(0, 2) + "000000";

        op_db += op_credora + codCredora + " AND ID_DEVEDORA" + op_devedora + codDevedora;
        double valorDb, total;

        ResultSet rs = null;
        boolean insert;
        try {
            // Reads the current VALOR. No row means this is the first posting for the key, and a
            // new row is inserted with the amount alone. finally closes the Statement through
            // rs.getStatement(), and under JDBC that also closes the ResultSet.
            rs = connection.createStatement().executeQuery(op_db);
            if (rs.next()) {
                insert = false;
                valorDb = rs.getDouble(1);
            } else {
                insert = true;
                valorDb = 0;
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        finally {
            if (rs != null) try {
                rs.getStatement().close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }

        // Accumulates into the existing row: a stored 300.00 plus a valor of -50.00 gives 250.00,
        // so posting the negated amount brings the row back toward zero.
        total = valorDb + valor;

        // Types whose third letter is 'A' are stored as a positive total. For example, ROA with a
        // running total of -120 is written as 120.
        if (tipoSql.charAt(3) == 'A')
            total = total < 0 ? total * -1 : total;

        // A GEN_DIARIO key is drawn on every call, but only the INSERT branch uses it as
        // ID_DIARIO.
        int key = Acesso.generator(connection, "GEN_DIARIO");

        
        // Must run before the lookup below, because historicos stays null until it is filled.
        carregarHistoricos();
        String hist = "";
        // ABE builds the text from the plan account's name and needs escriturar.id_regplano. QCO
        // copies escriturar.historico. Every other type reads the fixed map, so a type missing
        // from the map gets no fixed text.
        if (tipoSql.equals("'ABE'")) {
            hist = "TRANSF. " + Funcao.getNomeConta(connection, escriturar.id_regplano);
        }
        else
        if (tipoSql.equals("'QCO'"))
            hist = escriturar.historico;
        else hist = historicos.get(tipoSql);
        hist = Util.quotarStr(hist);
        String op;
        int mes;
        if (insert) {
            // A new row takes the same month the SELECT above used, so the next call with the same
            // key finds it and updates it.
            if (mes0 == -1)
                mes = Util.getMes(data);
            else mes = mes0;

            // Columns fed by escriturar use the form escriturar == null ? null : ..., and Java
            // string concatenation turns that null into the text null, which SQL reads as NULL.
            // ID_CONTA_DEST is filled only when id_destino is set, and ID_RECURSO takes the
            // derived idRecurso.
            op = "INSERT INTO CONTABIL_DIARIO (ID_ORGAO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA, VALOR, DATA, TIPO," +
                    " ID_LANCTO, ID_DIARIO, HISTORICO, ID_CONTA, ID_REGEMPENHO, ID_FICHA, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO," +
                    " ID_RECEITA, ID_DESPESA, ID_EXERCICIO_FICHA, MES, PREVISAO_ESPECIE, ID_ORGAO_CONTA, ID_CONTA_DEST, ID_ORGAO_CONTA_DEST," +
                    " ID_CONVENIO) VALUES ("
                    + Util.quotarStr(idOrgao) + ", "
                    + exercicio + ", "
                    + codCredora + ", "
                    + codDevedora + ", "
                    + total + ", "
                    + Util.parseSqlDate(data) + ", "
                    + tipoSql + ", "
                    + idLancto + ", "
                    + key + ", "
                    + hist + ", " +
                    (escriturar == null? null : Util.parseSqlInt(escriturar.id_conta)) + ", "+
                    (escriturar == null? null : Util.parseSqlInt(escriturar.id_regempenho)) + ", "+
                    (escriturar == null? null : Util.parseSqlInt(escriturar.id_ficha)) + ", "+
                    (escriturar == null? null : Util.parseSqlInt(escriturar.id_fornecedor)) + ", "+
                    Util.parseSqlStr(idRecurso) + ", "+
                    Util.parseSqlStr(escriturar == null? null : escriturar.id_aplicacao) + ", "+
                    Util.parseSqlStr(escriturar == null? null : escriturar.id_receita) + ", "+
                    Util.parseSqlStr(escriturar == null? null : escriturar.id_despesa) + ", "+
                    (escriturar == null? null : Util.parseSqlInt(escriturar.id_exercicio_ficha)) + ", "+
                    mes + ","+
                    Util.parseSqlStr(escriturar == null? null : escriturar.previsao_especie) + ","+
                    (escriturar == null? null : Util.parseSqlStr(escriturar.id_orgao_conta)) + ", "+
                    (escriturar == null? null : escriturar.id_destino == null? "NULL" : Util.parseSqlInt(Integer.valueOf(escriturar.id_conta_destino)))+ ", "+
                    (escriturar == null? null : Util.parseSqlStr(escriturar.id_destino))+", "+
                    (escriturar == null? null : escriturar.id_convenio == null? "NULL" : Util.parseSqlStr(escriturar.id_convenio))+")";
        }
        else {
            // Rewrites only VALOR with the accumulated total and uses the same key as the lookup.
            // History, date and the other columns keep the values from the first posting.
            op = "UPDATE CONTABIL_DIARIO SET VALOR = " + total +
                    " WHERE ID_ORGAO = " + Util.quotarStr(idOrgao) +
                    (mes0 == -1 ? " AND MES = " + Util.getMes(data) : " AND MES = " + mes0) +
                    " AND ID_EXERCICIO = " + exercicio +
                    " AND ID_LANCTO = " + idLancto + " AND " +
                    "TIPO = " + tipoSql + " AND ID_CREDORA" + op_credora + codCredora + " AND ID_DEVEDORA" + op_devedora + codDevedora;
        }

        try {
            // Any failure is printed and rethrown unchecked.
            Statement stmt = connection.createStatement();
            stmt.executeUpdate(op);
            stmt.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }


    }

    /**
     * @param acesso
     * @param idOrgao
     * @param mes
     * @param exercicio
     * @param idRegPlano
     * @param credito
     * @param valor
     * @deprecated
     */
    @Deprecated
    private static void processarRazaoTransacao(Acesso acesso, String idOrgao, int mes, int exercicio, int idRegPlano, boolean credito, double valor) {
        // Same per-call transaction pattern as processarDiarioTransacao. processarSaldoAnterior
        // and processarPrevisaoTransferencia use it, so each of their ledger postings commits on
        // its own.
        Connection connection = acesso.novaTransacao();
        try {
            processarRazao(connection, idOrgao, mes, exercicio, idRegPlano, credito, valor);
        }
        finally {
            try {
                connection.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                connection.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * @param connection
     * @param idOrgao
     * @param mes
     * @param exercicio
     * @param idRegPlano
     * @param credito
     * @param valor
     */

    public static void processarRazao(Connection connection, String idOrgao, int mes, int exercicio, int idRegPlano, boolean credito, double valor) {
        // -1 means no plan account: the posting is skipped with a console message rather than an
        // exception.
        if (idRegPlano == -1) {
            System.out.println("Sem plano de conta. " + idRegPlano);
            return;
        }
        // Quoted once here because idOrgao is reused in both the SELECT and the write.
        idOrgao = Util.quotarStr(idOrgao);

        String op_db = null;
        String op_cd;

        String cCredito, cDebito;

        // credito chooses which column receives the amount: true adds it to VL_CREDITO and false
        // adds it to VL_DEBITO. The other column is read and written back unchanged.
        if (credito) {
            cCredito = "VL_CREDITO";
            cDebito = "VL_DEBITO";
        }
        else {
            cDebito = "VL_CREDITO";
            cCredito = "VL_DEBITO";
        }

        // One row per organ, exercise, month and plan holds the running debit and credit totals.
        op_db = "SELECT " + cCredito + ", " + cDebito + " FROM CONTABIL_RAZAO WHERE ID_ORGAO = " + idOrgao + " AND ID_EXERCICIO = " + exercicio + " AND MES = " + mes + " AND ID_REGPLANO = " + idRegPlano;

        double valorCredito, valorDebito;

        boolean insert;

        ResultSet rs = null;
        try {
            rs = connection.createStatement().executeQuery(op_db);
            if (rs.next()) {
                valorCredito = rs.getDouble(1);
                valorDebito = rs.getDouble(2);
                insert = false;
            }
            else {
                valorCredito = 0;
                valorDebito = 0;
                insert = true;
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        finally {
            if (rs != null) try {
                rs.getStatement().close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }

        }

        // Example: with credito false, valor 100 and a stored VL_DEBITO 50 and VL_CREDITO 70, the
        // row becomes VL_DEBITO 150 and VL_CREDITO 70. A negative valor lowers the chosen column.
        valorCredito += valor;

        // With no existing row both columns are written, and the column that was not chosen gets
        // 0.
        if (insert) {
            op_cd = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, " + cCredito + ", " + cDebito + ") VALUES (" +
                    idOrgao + ", " + exercicio + ", " + mes + ", " + idRegPlano + ", " + valorCredito + ", " + valorDebito + ")";
        }
        else {
            op_cd = "UPDATE CONTABIL_RAZAO SET " + cCredito + " = " + valorCredito + ", " +
                    cDebito + " = " + valorDebito + " WHERE ID_ORGAO = " + idOrgao +
                    " AND ID_EXERCICIO = " + exercicio + " AND MES = " + mes + " AND ID_REGPLANO = " + idRegPlano;
        }

        try {
            Statement stmt = connection.createStatement();
            // An update that touches no row is only reported on the console; no exception is
            // raised.
            if (stmt.executeUpdate(op_cd) == 0)
                System.out.println("Não afetou nenhum registro - " + idRegPlano);
            stmt.close();
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Deprecated
    public static void processarPrevisaoReceita(Acesso acesso, LanctoEscriturar escriturar, char tipoPrevisao, double valorDeducao, char tipoOperacao, int exercicio, String idOrgao) {
        // Commits in finally, so work done before an exception is committed as well.
        Connection connection = acesso.novaTransacao();
        try {
            processarPrevisaoReceita(connection, escriturar, tipoPrevisao, valorDeducao, tipoOperacao, exercicio, idOrgao);
        }
        finally {
            try {
                connection.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                connection.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void processarDisponibilidade(Connection connection, LanctoEscriturar escriturar, int exercicio, String idOrgao) {
        // The month comes from escriturar.data, read as day/month/year text, the form the "01/01/"
        // + exercicio dates elsewhere use.
        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));
        // A single fixed code pair, posted with the amount as given. There is no sign handling, so
        // a negative valor lowers both ledger columns.
        String[] cCredito = {"293200000"};
        String[] cDebito = {"193290100"};

        int idPlanoDebito;
        int idPlanoCredito;

        for (int i = 0; i < cDebito.length; i++) {
            // getIdPlanoConta turns a nine-digit code into a plan id. The code treats -1 as not
            // found and throws before anything is written.
            idPlanoCredito = Funcao.getIdPlanoConta(connection, cCredito[i]);
            idPlanoDebito = Funcao.getIdPlanoConta(connection, cDebito[i]);
            if (idPlanoCredito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado.");
            if (idPlanoDebito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado.");

            processarRazao(connection, idOrgao, mes, exercicio, idPlanoDebito, true, escriturar.valor);
            processarRazao(connection, idOrgao, mes, exercicio, idPlanoCredito, false, escriturar.valor);
            processarDiario(connection, idOrgao, exercicio, escriturar.id_lancto, escriturar.tipo_evento, idPlanoDebito, idPlanoCredito, escriturar.valor, escriturar.data, escriturar);
        }
    }

    public static void processarPrevisaoReceita(Connection connection, LanctoEscriturar escriturar, char tipoPrevisao, double valorDeducao, char tipoOperacao, int exercicio, String idOrgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));
        String[] cCredito;
        String[] cDebito;
        // tipoPrevisao picks the code pair. Rubricas whose first two characters are 92, 95 or 97
        // use a separate pair and have valor negated, and the sign check in the loop later turns
        // that negation into swapped sides. id_rubrica needs at least two characters.
        switch (tipoPrevisao) {
            case 'I':
                if (escriturar.id_rubrica.substring(0, 2).equals("92")
                 || escriturar.id_rubrica.substring(0, 2).equals("95")
                 || escriturar.id_rubrica.substring(0, 2).equals("97")) {
                    cCredito = new String[]{"291130000"};
                    cDebito = new String[]{"191130000"};
                    // The negation changes escriturar.valor itself, so the caller's object keeps
                    // it.
                    escriturar.valor *= -1;
                    System.out.println(escriturar.id_rubrica.substring(0,2));
                }
                else {
                    cCredito = new String[]{"191110000"};
                    cDebito = new String[]{"291110000"};
                }
                break;

            case 'A':
                if (escriturar.id_rubrica.substring(0, 2).equals("92")
                 || escriturar.id_rubrica.substring(0, 2).equals("95")
                 || escriturar.id_rubrica.substring(0, 2).equals("97")) {
                    cCredito = new String[]{"291130000"};
                    cDebito = new String[]{"191130000"};
                    escriturar.valor *= -1;
                }
                else {
                    cCredito = new String[]{"191110000"};
                    cDebito = new String[]{"291120000"};
                }
                break;

            // 'R' starts from the default pair and replaces it for the 92, 95 and 97 rubricas,
            // which gives the same result as the if/else form used for 'I'.
            case 'R':
                cCredito = new String[]{"191110000"};
                cDebito = new String[]{"291110000"};
                if (escriturar.id_rubrica.substring(0, 2).equals("92")
                 || escriturar.id_rubrica.substring(0, 2).equals("95")
                 || escriturar.id_rubrica.substring(0, 2).equals("97")) {
                    cCredito = new String[]{"291130000"};
                    cDebito = new String[]{"191130000"};
                    escriturar.valor *= -1;
                }
                break;
            case 'E':
                cCredito = new String[]{"291190000"};
                cDebito = new String[]{"191110000"};
                if (escriturar.id_rubrica.substring(0, 2).equals("92")
                 || escriturar.id_rubrica.substring(0, 2).equals("95")
                 || escriturar.id_rubrica.substring(0, 2).equals("97")) {
                    cCredito = new String[]{"191130000"};
                    cDebito = new String[]{"291130000"};
                    escriturar.valor *= -1;
                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + tipoPrevisao);
        }

        // tipoOperacao adjusts the amount: 'I' keeps it, 'A' subtracts valorDeducao (valor 800
        // with valorDeducao 500 posts 300), and 'E' negates it.
        switch (tipoOperacao) {
            case 'I': break;
            case 'A': escriturar.valor = escriturar.valor - valorDeducao; break;
            case 'E': escriturar.valor *= -1;
                      break;
            default: throw new RuntimeException("Tipo de previsão desconhecido: " + tipoOperacao);
        }

        int idPlanoDebito;
        int idPlanoCredito;
        // A negative amount swaps the pair and is made positive, so the ledgers only receive
        // non-negative values. Example: rubrica 95..., with 'I' and 'I' and valor 100, becomes
        // -100 at the rubrica check, then posts 100 with the two codes swapped.
        for (int i = 0; i < cDebito.length; i++) {
            if (escriturar.valor >= 0) {
                idPlanoCredito = Funcao.getIdPlanoConta(connection, cCredito[i]);
                idPlanoDebito = Funcao.getIdPlanoConta(connection, cDebito[i]);
            }
            else {
                idPlanoDebito = Funcao.getIdPlanoConta(connection, cCredito[i]);
                idPlanoCredito = Funcao.getIdPlanoConta(connection, cDebito[i]);
                // The flip is written back to escriturar.valor, so the caller sees the positive
                // value. Each case here has one pair, so the loop runs once.
                escriturar.valor *= -1;
            }
            if (idPlanoCredito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado.");
            if (idPlanoDebito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado.");

            processarRazao(connection, idOrgao, mes, exercicio, idPlanoDebito, true, escriturar.valor);
            processarRazao(connection, idOrgao, mes, exercicio, idPlanoCredito, false, escriturar.valor);
            processarDiario(connection, idOrgao, exercicio, escriturar.id_lancto, escriturar.tipo_evento, idPlanoDebito, idPlanoCredito, escriturar.valor, escriturar.data, escriturar);
        }
    }

    public static void escriturarAjuste(Connection connection, LanctoEscriturar escriturar, String d, String c) {
        // Month 0 is used for both ledger postings. processarDiario, called with mes0 of -1, still
        // takes the journal month from escriturar.data.
        int mes = 0;
        // d and c are plan codes supplied by the caller. A negative valor swaps them and is made
        // positive in escriturar.valor itself.
        String[] cDebito = {d};
        String[] cCredito = {c};

        int idPlanoDebito;
        int idPlanoCredito;

        for (int i = 0; i < cCredito.length; i++) {
            if (escriturar.valor >= 0) {
                idPlanoDebito = Funcao.getIdPlanoConta(connection, cDebito[i]);
                idPlanoCredito = Funcao.getIdPlanoConta(connection, cCredito[i]);
            }
            else {
                idPlanoCredito = Funcao.getIdPlanoConta(connection, cDebito[i]);
                idPlanoDebito = Funcao.getIdPlanoConta(connection, cCredito[i]);
                escriturar.valor *= -1;
            }
            if (idPlanoDebito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado: " + cDebito[i]);
            if (idPlanoCredito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + cCredito[i]);

            processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, idPlanoCredito, true, escriturar.valor);
            processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, idPlanoDebito, false, escriturar.valor);
            processarDiario(connection, escriturar.id_orgao, escriturar.id_exercicio, escriturar.id_lancto, escriturar.tipo_evento, idPlanoCredito, idPlanoDebito, escriturar.valor, escriturar.data, escriturar);
        }

    }

    @Deprecated
    public static void processarFixacaoDespesa(Acesso acesso, LanctoEscriturar escriturar, char tipoFixacao, double valorDeducao, char tipoOperacao, int id_exercicio_ficha, String idOrgao) {
        Connection connection = acesso.novaTransacao();
        try {
            processarFixacaoDespesa(connection, escriturar, tipoFixacao, valorDeducao, tipoOperacao, id_exercicio_ficha, idOrgao);
        }
        finally {
            try {
                connection.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                connection.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void processarFixacaoDespesa(Connection connection, LanctoEscriturar escriturar, char tipoFixacao, double valorDeducao, char tipoOperacao, int id_exercicio_ficha, String idOrgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));
        String[] cCredito;
        String[] cDebito;
        // 'I', 'A' and 'E' post two code pairs and 'R' posts only the first. Each pair gets its
        // own two ledger postings and one journal row.
        switch (tipoFixacao) {
            case 'I': cCredito = new String[]{"193110102", "192110000"};
                      cDebito = new String[]{"293110101", "292110000"};
                      break;

            case 'A': cCredito = new String[]{"193110102", "192110000"};
                      cDebito = new String[]{"293110101", "292110000"};
                      break;

            case 'R': cCredito = new String[]{"193110102"};
                      cDebito = new String[]{"293110101"};
                      break;
            case 'E': cCredito = new String[]{"193110102", "192110000"};
                      cDebito = new String[]{"293110101", "292110000"};
                      break;
            default: throw new RuntimeException("Tipo de fixaão desconhecido: " + tipoFixacao);
        }

        // Same amount rules as in processarPrevisaoReceita.
        switch (tipoOperacao) {
            case 'I': break;
            case 'A': escriturar.valor = escriturar.valor - valorDeducao; break;
            case 'E': escriturar.valor *= -1;
                      break;
            default: throw new RuntimeException("Tipo de previsão desconhecido: " + tipoOperacao);
        }

        int idPlanoDebito;
        int idPlanoCredito;

        String cd, cc;

        // The sign only sets the orientation of each pair. escriturar.valor keeps its sign and
        // Math.abs supplies the posted amount: for example -250 posts 250 with the pair reversed.
        for (int i = 0; i < cDebito.length; i++) {
            if (escriturar.valor >= 0) {
                cc = cCredito[i];
                cd = cDebito[i];
            }
            else {
                cd = cCredito[i];
                cc = cDebito[i];
            }
            idPlanoCredito = Funcao.getIdPlanoConta(connection, cc);
            idPlanoDebito = Funcao.getIdPlanoConta(connection, cd);
            if (idPlanoCredito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + cc);
            if (idPlanoDebito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado: " + cd);

            // id_exercicio_ficha serves as the exercise for the ledger and journal. It is also
            // stored in escriturar so processarDiario writes it to ID_EXERCICIO_FICHA.
            escriturar.id_exercicio_ficha = id_exercicio_ficha;
            processarRazao(connection, idOrgao, mes, id_exercicio_ficha, idPlanoDebito, true, Math.abs(escriturar.valor));
            processarRazao(connection, idOrgao, mes, id_exercicio_ficha, idPlanoCredito, false, Math.abs(escriturar.valor));
            processarDiario(connection, idOrgao, id_exercicio_ficha, escriturar.id_lancto, escriturar.tipo_evento, idPlanoDebito, idPlanoCredito, Math.abs(escriturar.valor), escriturar.data, escriturar);
        }
    }

    public static void processarQuitacaoConvenio(Connection connection, LanctoEscriturar escriturar, char tipoQuitacao, int id_exercicio_ficha, String idOrgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));
        String[] cCredito;
        String[] cDebito;
        // 'F' and 'C' choose different code pairs. Any other letter throws before anything is
        // posted.
        switch (tipoQuitacao) {
            case 'F': cCredito = new String[]{"199610300"};
                      cDebito = new String[]{"199610100"};
                      break;

            case 'C': cCredito = new String[]{"199620400"};
                      cDebito = new String[]{"199620200"};
                      break;

            default: throw new RuntimeException("Tipo de quitação desconhecido: " + tipoQuitacao);
        }

        // vl is the absolute amount (-80 gives 80), while the sign of escriturar.valor still sets
        // the orientation below. escriturar.valor itself is not changed.
        double vl = escriturar.valor > 0 ? escriturar.valor : escriturar.valor * -1;

        int idPlanoDebito;
        int idPlanoCredito;

        String cd, cc;

        for (int i = 0; i < cDebito.length; i++) {
            if (escriturar.valor >= 0) {
                cc = cCredito[i];
                cd = cDebito[i];
            }
            else {
                cd = cCredito[i];
                cc = cDebito[i];
            }
            idPlanoCredito = Funcao.getIdPlanoConta(connection, cc);
            idPlanoDebito = Funcao.getIdPlanoConta(connection, cd);
            if (idPlanoCredito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + cc);
            if (idPlanoDebito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado: " + cd);

            escriturar.id_exercicio_ficha = id_exercicio_ficha;
            processarRazao(connection, idOrgao, mes, id_exercicio_ficha, idPlanoDebito, true, vl);
            processarRazao(connection, idOrgao, mes, id_exercicio_ficha, idPlanoCredito, false, vl);
            // When tipo_evento is QCO, processarDiario takes the journal history from
            // escriturar.historico instead of the fixed map.
            processarDiario(connection, idOrgao, id_exercicio_ficha, escriturar.id_lancto, escriturar.tipo_evento, idPlanoDebito, idPlanoCredito, vl, escriturar.data, escriturar);
        }
    }
    
    public static void processarEncerramentoConvenio(Connection connection, LanctoEscriturar escriturar, char tipoQuitacao, int id_exercicio_ficha, String idOrgao) {
        String[] cCredito;
        String[] cDebito;
        switch (tipoQuitacao) {
            case 'F': cCredito = new String[]{"299600000"};
                      cDebito = new String[]{"199610300"};
                      break;

            case 'C': cCredito = new String[]{"299600000"};
                      cDebito = new String[]{"199620400"};
                      break;

            default: throw new RuntimeException("Tipo de quitação desconhecido: " + tipoQuitacao);
        }

        // The absolute amount is posted and the sign only picks the orientation, as in
        // processarQuitacaoConvenio.
        double vl = escriturar.valor > 0 ? escriturar.valor : escriturar.valor * -1;

        int idPlanoDebito;
        int idPlanoCredito;

        String cd, cc;

        for (int i = 0; i < cDebito.length; i++) {
            if (escriturar.valor >= 0) {
                cc = cCredito[i];
                cd = cDebito[i];
            }
            else {
                cd = cCredito[i];
                cc = cDebito[i];
            }
            idPlanoCredito = Funcao.getIdPlanoConta(connection, cc);
            idPlanoDebito = Funcao.getIdPlanoConta(connection, cd);
            if (idPlanoCredito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + cc);
            if (idPlanoDebito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado: " + cd);

            escriturar.id_exercicio_ficha = id_exercicio_ficha;
            // Month 13 is passed to both ledger postings and to processarDiario as mes0, so the
            // entries go to month 13 rather than to the month of escriturar.data. The journal date
            // still comes from data.
            processarRazao(connection, idOrgao, 13, id_exercicio_ficha, idPlanoDebito, true, vl);
            processarRazao(connection, idOrgao, 13, id_exercicio_ficha, idPlanoCredito, false, vl);
            processarDiario(connection, idOrgao, id_exercicio_ficha, escriturar.id_lancto, escriturar.tipo_evento, idPlanoDebito, idPlanoCredito, vl, escriturar.data, escriturar, 13);
        }
    }

    @Deprecated
    public static void processarTransferencia(Acesso acesso, LanctoEscriturar escriturar, char tipoFixacao, double valorDeducao, char tipoOperacao, int exercicio, String idOrgao) {
        // Commits in finally, so work done before an exception is committed as well.
        Connection connection = acesso.novaTransacao();
        try {
            processarTransferencia(connection, escriturar, tipoFixacao, valorDeducao, tipoOperacao, exercicio, idOrgao);
        }
        finally {
            try {
                connection.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                connection.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void processarTransferencia(Connection connection, LanctoEscriturar escriturar, char tipoFixacao, double valorDeducao, char tipoOperacao, int exercicio, String idOrgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));
        String[] cCredito;
        String[] cDebito;

        // PTC and PCA use the second code set, and every other tipo_evento uses the first. Within
        // each set, tipoFixacao 'I', 'A' or 'E' picks the pair, and 'R' throws.
        if (!escriturar.tipo_evento.equals("PTC") && !escriturar.tipo_evento.equals("PCA")) {
            switch (tipoFixacao) {
                case 'I': cCredito = new String[]{"193110210"};
                          cDebito = new String[]{"293110211"};
                          break;

                case 'A': cCredito = new String[]{"193110210"};
                          cDebito = new String[]{"293110212"};
                          break;
                case 'E': cCredito = new String[]{"193110210"};
                          cDebito = new String[]{"293110219"};
                          break;
                default: throw new RuntimeException("Tipo de fixaão desconhecido: " + tipoFixacao);
            }
        }
        else {
            switch (tipoFixacao) {
                case 'I': cCredito = new String[]{"193110331"};
                          cDebito = new String[]{"293110310"};
                          break;

                case 'A': cCredito = new String[]{"193110332"};
                          cDebito = new String[]{"293110310"};
                          break;

                case 'E': cCredito = new String[]{"193110339"};
                          cDebito = new String[]{"293110310"};
                          break;
                default: throw new RuntimeException("Tipo de fixaão desconhecido: " + tipoFixacao);
            }
        }

        // Same amount rules as in processarPrevisaoReceita.
        switch (tipoOperacao) {
            case 'I': break;
            case 'A': escriturar.valor = escriturar.valor - valorDeducao; break;
            case 'E': escriturar.valor *= -1;
                      break;
            default: throw new RuntimeException("Tipo de previsão desconhecido: " + tipoOperacao);
        }

        int idPlanoDebito;
        int idPlanoCredito;
        // No sign handling: a negative amount, such as 'E' applied to 100, is posted as -100 and
        // lowers the ledger columns.
        for (int i = 0; i < cDebito.length; i++) {
            idPlanoCredito = Funcao.getIdPlanoConta(connection, cCredito[i]);
            idPlanoDebito = Funcao.getIdPlanoConta(connection, cDebito[i]);
            if (idPlanoCredito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado.");
            if (idPlanoDebito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado.");

            processarRazao(connection, idOrgao, mes, exercicio, idPlanoDebito, true, escriturar.valor);
            processarRazao(connection, idOrgao, mes, exercicio, idPlanoCredito, false, escriturar.valor);
            processarDiario(connection, idOrgao, exercicio, escriturar.id_lancto, escriturar.tipo_evento, idPlanoDebito, idPlanoCredito, escriturar.valor, escriturar.data, escriturar);
        }
    }

    public static void processarMovimentoAvulso(Connection connection, LanctoEscriturar escriturar, int exercicio, String idOrgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));
        String[] cCredito;
        String[] cDebito;

        String banco = "111120100";
        String caixa = "111110000";

        // The first character of previsao_especie sets the direction: 'D' uses caixa as the debit
        // code and banco as the credit code, and 'R' the reverse. Any other character throws, and
        // a null or empty value fails before the switch is reached.
        switch (escriturar.previsao_especie.charAt(0)) {
            case 'D': cCredito = new String[]{banco};
                      cDebito = new String[]{caixa};
                      break;
            case 'R': cCredito = new String[]{caixa};
                      cDebito = new String[]{banco};
                      break;
            default:
                throw new RuntimeException("Espécie desconhecida");
        }

        int idPlanoDebito;
        int idPlanoCredito;
        for (int i = 0; i < cDebito.length; i++) {
            idPlanoCredito = Funcao.getIdPlanoConta(connection, cCredito[i]);
            idPlanoDebito = Funcao.getIdPlanoConta(connection, cDebito[i]);
            if (idPlanoCredito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado.");
            if (idPlanoDebito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado.");

            processarRazao(connection, idOrgao, mes, exercicio, idPlanoDebito, true, escriturar.valor);
            processarRazao(connection, idOrgao, mes, exercicio, idPlanoCredito, false, escriturar.valor);
            processarDiario(connection, idOrgao, exercicio, escriturar.id_lancto, escriturar.tipo_evento, idPlanoDebito, idPlanoCredito, escriturar.valor, escriturar.data, escriturar);
        }
    }

    public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura abertura, double valorDeducao, char tipoOperacao, int exercicio, String idOrgao) {
        // Posts into month 1 with the first day of the exercise as the journal date, whatever the
        // LanctoAbertura date is.
        int mes = 1;
        int idPlanoDebito;
        int idPlanoCredito;
        String[] cDebito = {"193290100"};
        String[] cCredito = {"293200000"};

        switch (tipoOperacao) {
            case 'I': break;
            case 'A': 
                abertura.valor = abertura.valor - valorDeducao;
                break;
            case 'E': abertura.valor *= -1;
                      break;
            default: throw new RuntimeException("Tipo de previsão desconhecido: " + tipoOperacao);
        }

        // Finds the bank account's plan register through acesso, outside the transactions opened
        // below. A missing account throws before anything is posted.
        EddyDataSource.Query q = acesso.newQuery("SELECT ID_REGPLANO FROM CONTABIL_CONTA WHERE ID_CONTA = " + abertura.conta + " AND ID_ORGAO = " + Util.quotarStr(idOrgao));
        int pAplic;
        if (q.next())
            pAplic = q.getInt(1);
        else throw new RuntimeException("Conta não existe.");

        // Each call here commits its own transaction, so if a later plan lookup throws, the
        // postings already made stay committed.
        processarRazaoTransacao(acesso, idOrgao, mes,exercicio, pAplic, false, abertura.valor);
        // An idCredora of -1 writes NULL into ID_CREDORA. Type TRS takes its history from the map
        // entry for 'TRS'.
        processarDiarioTransacao(acesso, idOrgao, exercicio, abertura.id_lancto,"TRS", -1, pAplic, abertura.valor, "01/01/"+exercicio);

        idPlanoDebito = Funcao.getIdPlanoConta(acesso, cDebito[0]);
        if (idPlanoDebito != -1) {
            processarRazaoTransacao(acesso, idOrgao, mes, exercicio, idPlanoDebito, false, abertura.valor);
            processarDiarioTransacao(acesso, idOrgao, exercicio, abertura.id_lancto,"TRS", -1, idPlanoDebito, abertura.valor, "01/01/"+exercicio);
        }
        else throw new RuntimeException("Plano de contas do débito não encontrado.");

        idPlanoCredito = Funcao.getIdPlanoConta(acesso, cCredito[0]);
        if (idPlanoCredito != -1) {
            processarRazaoTransacao(acesso, idOrgao, mes, exercicio, idPlanoCredito, true, abertura.valor);
            processarDiarioTransacao(acesso, idOrgao, exercicio, abertura.id_lancto,"TRS", idPlanoCredito, -1, abertura.valor, "01/01/"+exercicio);
        }
        else throw new RuntimeException("Plano de contas do crédito não encontrado.");
    }

    public static void processarPrevisaoTransferencia(Acesso acesso, LanctoAbertura abertura, char tipoPrevisao, double valorDeducao, char tipoOperacao, boolean isTransfInterna, String id_orgao_tipo, int exercicio, String idOrgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(abertura.data));
        String[] cCredito;
        String[] cDebito;

        // Internal transfers ignore tipoPrevisao and choose by id_orgao_tipo alone. Otherwise
        // tipoPrevisao ('I', 'A' or 'R') and id_orgao_tipo together choose the pair. Only "N" is
        // tested, so any other value takes the second branch.
        if (isTransfInterna) {
            if (id_orgao_tipo.equals("N")) {
                cCredito = new String[]{"193110210"};
                cDebito = new String[]{"293110211"};
            }
            else {
                cCredito = new String[]{"193110410"};
                cDebito = new String[]{"293110411"};
            }
        }
        else {
            switch (tipoPrevisao) {
                case 'I':
                    if (id_orgao_tipo.equals("N")) {
                        cCredito = new String[]{"193110331"};
                        cDebito = new String[]{"293110310"};
                    }
                    else {
                        cCredito = new String[]{"193110531"};
                        cDebito = new String[]{"293110510"};
                    }

                    break;
                case 'A':
                    if (id_orgao_tipo.equals("N")) {
                        cCredito = new String[]{"193110332"};
                        cDebito = new String[]{"293110212"};
                    }
                    else {
                        cCredito = new String[]{"193110532"};
                        cDebito = new String[]{"293110412"};
                    }

                    break;
                case 'R':
                    if (id_orgao_tipo.equals("N")) {
                        cCredito = new String[]{"193110339"};
                        cDebito = new String[]{"293110219"};
                    }
                    else {
                        cCredito = new String[]{"193110539"};
                        cDebito = new String[]{"293110419"};
                    }

                    break;
                default: throw new RuntimeException("Tipo de previsão desconhecido: " + tipoPrevisao);
            }
        }

        switch (tipoOperacao) {
            case 'I': break;
            case 'A': abertura.valor = abertura.valor - valorDeducao;
                      break;
            case 'E': abertura.valor *= -1;
                      break;
            default: throw new RuntimeException("Tipo de previsão desconhecido: " + tipoOperacao);
        }

        int idPlanoDebito;
        int idPlanoCredito;
        for (int i = 0; i < cDebito.length; i++) {
            idPlanoCredito = Funcao.getIdPlanoConta(acesso, cCredito[i]);
            idPlanoDebito = Funcao.getIdPlanoConta(acesso, cDebito[i]);
            if (idPlanoCredito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado.");
            if (idPlanoDebito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado.");

            // Uses the per-call transaction helpers, so each of the three postings commits
            // separately. The journal type is abertura.tipo.
            processarRazaoTransacao(acesso, idOrgao, mes, exercicio, idPlanoDebito, true, abertura.valor);
            processarRazaoTransacao(acesso, idOrgao, mes, exercicio, idPlanoCredito, false, abertura.valor);
            processarDiarioTransacao(acesso, idOrgao, exercicio, abertura.id_lancto, abertura.tipo, idPlanoDebito, idPlanoCredito, abertura.valor, abertura.data);
        }
    }

    /**
     * Garante a existência do caixa do órgão na data informada.
     */
    private static boolean garantirCaixa(Acesso acesso, String data, String id_orgao, int exercicio) {
        // Counts the organ's CONTABIL_CAIXA rows for that exercise and date. When there are none,
        // one is inserted with ID_CAIXA 0 and FECHADO 'S', and a failed insert throws with the
        // last Acesso message. The method returns true whenever it does not throw.
        int qtde = 0;
        EddyDataSource.Query q = acesso.newQuery("SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND DATA = " + Util.parseSqlDate(data));
        if (q.next())
            qtde = q.getInt(1);
        if (qtde == 0) {
            if (!acesso.executarSQLDireto("INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)" +
                    "VALUES (" + "0," + exercicio + ", " + Util.quotarStr(id_orgao) + ", " + Util.parseSqlDate(data) + ", 'S')"))
            {
                throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. " + acesso.getUltimaMensagem());
            }
        }
        else return true;
        return true;
    }

    /**
     * @param acesso
     * @param data
     */
    @Deprecated
    public static void atualizarCaixa(Acesso acesso, String data, String tipo,
             String idOrgao, int exercicio)
            throws Exception
    {
        // Commits in finally, so work done before an exception is committed as well.
        Connection c = acesso.novaTransacao();
        try {
            atualizarCaixa(c, data, tipo, idOrgao, exercicio);
        }
        finally {
            try {
                c.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * @param data
     * @param tipo
     * @param idOrgao
     * @param exercicio
     * @throws Exception
     */
    public static void atualizarCaixa(Connection connection, String data, String tipo,
             String idOrgao, int exercicio)
            throws Exception
    {
        // Recomputes one organ's cash row for a date. It reads the stored row, refreshes the total
        // that tipo affects from its source table, refreshes deposits or withdrawals and
        // inter-organ transfers, then derives the balances and writes everything back in a single
        // UPDATE. Running each query on the same Statement closes the previous ResultSet under
        // JDBC.
        Statement stmt = null;
        ResultSet rs;

        try {
            stmt = connection.createStatement();

            String op = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, \n"+
                    "VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, \n" +
                    "SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA";

            String id_orgao = Util.quotarStr(idOrgao);
            String dtCaixa = Util.parseSqlDate(data);
            // tipo is quoted here, so later checks compare against values such as "'REO'", and
            // charAt(1) is the code's first letter.
            tipo = Util.quotarStr(tipo);

            // criterio is kept for the final UPDATE, so the row that is read is the row that is
            // written.
            String criterio = " WHERE DATA = " + dtCaixa + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + exercicio;

            rs = stmt.executeQuery(op + criterio);

            double
                vl_receita = 0,
                vl_receita_extra = 0,
                vl_deposito = 0,
                vl_retirada = 0,
                vl_anula_receita = 0,
                vl_anula_pagto = 0,
                vl_pagto_extra = 0,
                vl_pagto = 0,
                vl_inter_passiva = 0,
                vl_inter_ativa = 0,
                saldo_anterior = 0,
                saldo_atual = 0,
                saldo_banco_anterior = 0;

            String atualizar = null;

            // Columns 9 and 10 are not read because both inter-organ totals are recomputed below.
            // A missing row aborts with "Caixa não encontrado", so the row has to exist already,
            // for example through garantirCaixa.
            if (rs.next()) {
                vl_receita = rs.getDouble(1);
                vl_receita_extra = rs.getDouble(2);
                vl_deposito = rs.getDouble(3);
                vl_retirada = rs.getDouble(4);
                vl_anula_receita = rs.getDouble(5);
                vl_anula_pagto = rs.getDouble(6);
                vl_pagto_extra = rs.getDouble(7);
                vl_pagto = rs.getDouble(8);
                saldo_anterior = rs.getDouble(11);
                saldo_atual = rs.getDouble(12);
                saldo_banco_anterior = rs.getDouble(13);
            }
            else
                throw new Exception("Caixa não encontrado.");

            rs.close();

            // For a first letter R, the day's total is summed again from CONTABIL_LANCTO_RECEITA,
            // so the result does not depend on earlier calls. SUM over no rows is NULL, which
            // getDouble reads as 0.
            if (tipo.charAt(1) == 'R') {
                op = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA";
                if (tipo.equals("'REO'")) {
                    rs = stmt.executeQuery(op + "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao + " AND DATA = " + dtCaixa);
                    rs.next();
                    vl_receita = rs.getDouble(1);
                    atualizar = "VL_RECEITA = " + vl_receita;
                    rs.close();
                }
                else
                if (tipo.equals("'ROA'") || tipo.equals("'REA'")) {
                    rs = stmt.executeQuery(op + "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao + " AND DATA = " + dtCaixa);
                    rs.next();
                    // Negated before storing: a SUM of -40 becomes 40, which the balance formula
                    // below then subtracts.
                    vl_anula_receita = rs.getDouble(1) * -1;
                    atualizar = "VL_ANULA_RECEITA = " + vl_anula_receita;
                    rs.close();
                }
                else
                if (tipo.equals("'REE'")) {
                    rs = stmt.executeQuery(op + "\nWHERE TIPO = 'REE' AND ID_ORGAO = " + id_orgao + " AND DATA = " + dtCaixa);
                    rs.next();
                    vl_receita_extra = rs.getDouble(1);
                    atualizar = "VL_RECEITA_EXTRA = " + vl_receita_extra;
                    rs.close();
                }
            }
            else if (tipo.charAt(1) == 'P') {
                // For a first letter P, payments are summed through their empenho's TIPO_DESPESA
                // and split into ordinary payments (EMO and SEO), annulled payments (ANULACAO =
                // 'S') and the remaining types. Annulled totals are negated like annulled
                // receipts.
                op = "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO";
                if (tipo.equals("'PGO'")) {
                    String o = op + "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = "
                            + id_orgao + " AND P.DATA = " + dtCaixa;

                    rs = stmt.executeQuery(o);
                    rs.next();
                    vl_pagto = rs.getDouble(1);
                    atualizar = "VL_PAGTO = " + vl_pagto;
                    rs.close();
                }
                else
                if (tipo.equals("'POA'") || tipo.equals("'PEA'") || tipo.equals("'PRA'")) {
                    rs = stmt.executeQuery(op + "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO') AND P.ANULACAO = 'S' AND P.ID_ORGAO = " + id_orgao + " AND P.DATA = " + dtCaixa);
                    rs.next();
                    vl_anula_pagto = rs.getDouble(1) * -1;
                    atualizar = "VL_ANULA_PAGTO = " + vl_anula_pagto;
                    rs.close();
                }
                else
                if (tipo.equals("'PGE'") || tipo.equals("'PGR'")) {
                    rs = stmt.executeQuery(op + "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao + " AND P.DATA = " + dtCaixa);
                    rs.next();
                    vl_pagto_extra = rs.getDouble(1);
                    atualizar = "VL_PAGTO_EXTRA = " + vl_pagto_extra;
                    rs.close();
                }
            }


            // Types that add to the bank refresh VL_DEPOSITO, and types that take from it refresh
            // VL_RETIRADA. Only movements on non-cash accounts that were not carried over
            // (TRANSF_ANTERIOR = 'N') count. atualizar must already hold a clause from the
            // branches above, because these clauses begin with a comma.
            if (tipo.equals("'REO'") || tipo.equals("'REE'") ||
                    tipo.equals("'POA'") || tipo.equals("'PEA'")) {

                op = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                        "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
                        "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = "
                        + id_orgao + " AND M.DATA = " + dtCaixa + " AND M.ID_EXERCICIO = " + exercicio;
                rs = stmt.executeQuery(op);
                rs.next();
                vl_deposito = rs.getDouble(1);
                atualizar += ", VL_DEPOSITO = " + vl_deposito;
                rs.close();
            }
            else
            if (tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'")
                    || tipo.equals("'ROA'") || tipo.equals("'REA'")
                    ) {

                op = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                        "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
                        "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = "
                        + id_orgao + " AND M.DATA = " + dtCaixa + " AND M.ID_EXERCICIO = " + exercicio;

                rs = stmt.executeQuery(op);
                rs.next();
                vl_retirada = rs.getDouble(1);
                atualizar += ", VL_RETIRADA = " + vl_retirada;
                rs.close();

            }

            // Transfers from this organ to another. A transfer whose origin and destination are
            // both this organ is left out of both the passive and the active totals.
            op = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M\n" +
                        "WHERE M.ID_ORIGEM = " + id_orgao + " AND M.ID_DESTINO <> " + id_orgao + "\n" +
                        "AND M.DATA = " + dtCaixa + " AND M.ID_EXERCICIO = " + exercicio;
            rs = stmt.executeQuery(op);
            rs.next();
            vl_inter_passiva = rs.getDouble(1);
            atualizar += ", VL_INTER_PASSIVA = " + vl_inter_passiva;
            rs.close();

            op = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M\n" +
                        "WHERE M.ID_DESTINO = " + id_orgao + " AND M.ID_ORIGEM <> " + id_orgao +
                        " AND M.DATA = " + dtCaixa + " AND M.ID_EXERCICIO = " + exercicio;

            rs = stmt.executeQuery(op);
            rs.next();
            vl_inter_ativa = rs.getDouble(1);
            atualizar += ", VL_INTER_ATIVA = " + vl_inter_ativa;
            rs.close();


            // FIRST 1 with ORDER BY DATA DESC takes the latest earlier cash day of the exercise,
            // whose closing balances become this day's opening ones. With no earlier day, the
            // values read from this row are kept.
            op = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < "
                    + dtCaixa + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + exercicio
                    + " ORDER BY DATA DESC";

            rs = stmt.executeQuery(op);
            if (rs.next()) {
				saldo_anterior = rs.getDouble(1);
				saldo_banco_anterior = rs.getDouble(2);
            }
            


            // Example: opening 1000, receipts 200, payments 50 and a deposit of 150 give 1000 +
            // 200 - (50 + 150) = 1000. Deposits reduce the cash balance and withdrawals add to it.
            saldo_atual = saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto + vl_inter_ativa -
                    (vl_pagto + vl_pagto_extra + vl_deposito + vl_anula_receita + vl_inter_passiva);
            
            // dt0 is the exercise's earliest cash day. The two dates are compared with getTime, so
            // both must carry the same time of day.
            Date dt = Util.parseBrStrToDate(data);
            rs = stmt.executeQuery("SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + id_orgao);
            rs.next();
            Date dt0 = Util.extrairDate(rs.getDate(1));
            rs.close();
            
            double otherbankmovts = 0;
            // No primeiro caixa do exercício, os saldos vêm dos movimentos transferidos do exercício anterior
            if (dt0.getTime() == dt.getTime()) {
            	// On the first day, otherbankmovts collects the carried-over movements of non-cash
            	// accounts for the bank balance. The cash balance is replaced by the carried-over
            	// movements of cash accounts, which discards the formula above, and both opening
            	// balances are set to 0.
            	rs = stmt.executeQuery("SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" +
            			"\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA" +
            			"\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + exercicio + " AND M.ID_ORGAO = " + id_orgao + " AND C.CAIXA = 'N'");
            	rs.next();
            	otherbankmovts = rs.getDouble(1);
            	rs.close();
            	
            	
            	rs = stmt.executeQuery("SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" +
            			"\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA" +
            			"\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + exercicio + " AND M.ID_ORGAO = " + id_orgao + " AND C.CAIXA = 'S'");
            	rs.next();
            	
            	saldo_atual = rs.getDouble(1);
            	saldo_anterior = 0;
            	saldo_banco_anterior = 0;
            	rs.close();
            }

            // Example: opening bank balance 5000, deposit 150 and withdrawal 30 give 5120. On the
            // first day the carried-over sum is added and the opening bank balance is 0.
            double saldo_banco = otherbankmovts + (saldo_banco_anterior + vl_deposito - vl_retirada);

            atualizar += ", SALDO_ATUAL = " + saldo_atual + ", SALDO_BANCO = " + saldo_banco + ", SALDO_ANTERIOR = " + saldo_anterior +
                    ", SALDO_BANCO_ANTERIOR = " + saldo_banco_anterior;

            // Exactly one row must change; otherwise an exception is thrown.
            if (stmt.executeUpdate("UPDATE CONTABIL_CAIXA SET " + atualizar + criterio) != 1)
                throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
        }
        finally {
            // Only the Statement is closed, and closing it also closes its current ResultSet.
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Unlike most Acesso overloads here, this one commits only on success and rolls back on any
     * exception before rethrowing it unchanged.
     */
    public static void escrituracao(Acesso acesso, LanctoEscriturar escriturar, boolean isEstorno) throws Exception {
        Connection connection = acesso.novaTransacao();
        try {
            escrituracao(connection, escriturar, isEstorno);
            connection.commit();
        }
        catch (Exception ex) {
            try {
                connection.rollback();
            } catch (SQLException ex2) {
                ex2.printStackTrace();
            }
            throw ex;
        }
        finally {
            try {
                connection.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void escrituracao(Connection connection, LanctoEscriturar escriturar, boolean isEstorno) throws Exception {
        // Posts one launch through its configured events. Each CONTABIL_EVENTO_ITEM row for
        // id_regplano and evento gives one debit/credit pair, a 0 side is filled from the bank
        // plan or the aplicacao plan, and the direction depends on the sign of valor and the third
        // letter of tipo_evento. concomitante runs once before the first pair, and a launch with
        // no event row throws.
        Statement stmt = null;
        ResultSet rs;
        ResultSet rsRegistro;

        int idPlanoDebito = 0;
        int idPlanoCredito = 0;

        int idPlanoConta = 0;

        int mes = 0;
        // A launch dated exactly "01/01/" plus the exercise goes to month 0; any other date goes
        // to its calendar month.
        if (!escriturar.data.equals("01/01/" + escriturar.id_exercicio))
            mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));

        try {
            stmt = connection.createStatement();

            // Only a real account (not -1) is resolved to its plan. A missing CONTABIL_CONTA row
            // throws, and the message includes the type, the launch and the account.
            if (escriturar.id_conta != -1) {
                rsRegistro = stmt.executeQuery("SELECT ID_REGPLANO FROM CONTABIL_CONTA WHERE ID_CONTA = " + escriturar.id_conta + " AND ID_ORGAO = " + Util.quotarStr(escriturar.id_orgao));
                if (rsRegistro.next()) {
                    idPlanoConta = rsRegistro.getInt(1);
                }
                else {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + escriturar.tipo_evento + " Lançamento n.º " + escriturar.id_lancto + " Ficha No." + escriturar.id_conta);
                }
            }

            // The event is selected by evento, not tipo_evento, together with the launch's plan
            // register.
            String op = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "WHERE E.ID_REGPLANO = " + escriturar.id_regplano + "\n" +
                    "AND E.TIPO_EVENTO = " + Util.quotarStr(escriturar.evento);

            rs = stmt.executeQuery(op);
            int planoDebito;
            int planoCredito;

            double valorTotal = 0;
            // valor0 is taken before the loop, and each row starts from its absolute value, so
            // -600 and 600 both post 600. The sign only steers the direction choices below.
            double valor0 = escriturar.valor;
            double valor;
            int cont = 0;
            int idEvento;
            int pCaixa;
            while (rs.next()) {
                valor = escriturar.valor >= 0 ? valor0 : valor0 * -1;

                idEvento = rs.getInt(3);
                pCaixa = 0;

                // pCaixa fills an empty side: it is the bank account's plan for R and P events,
                // the aplicacao plan for L events and 0 otherwise. R and P events also replace a
                // null id_receita with "0".
                if (escriturar.tipo_evento.charAt(0) == 'R' || escriturar.tipo_evento.charAt(0) == 'P') {
                    pCaixa = idPlanoConta;
                    if (escriturar.id_receita == null)
                        escriturar.id_receita = "0";
                }
                else
                if (escriturar.tipo_evento.charAt(0) == 'L') {
                    pCaixa = escriturar.aplicacao;
                }

                checkContaEsp:
                {
                    // Only the first event row triggers the concomitant postings, so they run once
                    // per launch and only when at least one event exists.
                    if (cont == 0)
                        concomitante(connection, escriturar, isEstorno);
                    // Débito e crédito 0
                    if (rs.getInt(1) == 0 && rs.getInt(2) == 0) {
                        // When both sides are empty, the pair is built from aplicacao and pCaixa.
                        // The retention is posted first, and P events deduct it from the main
                        // amount: 1000 with 150 retained posts 850.
                        if (escriturar.vl_retencao > 0) {
                            escriturarRetencao(connection, escriturar, escriturar.aplicacao, mes);
                        }
                        if (escriturar.tipo_evento.charAt(0) == 'P' && escriturar.vl_retencao > 0)
                            valor -= escriturar.vl_retencao;

                        // A third letter 'A', a negative valor, or a net amount of 0 or less puts
                        // pCaixa on the debit side. Otherwise aplicacao is debited and pCaixa
                        // credited.
                        if (escriturar.tipo_evento.charAt(2) != 'A')
                            if (escriturar.valor >= 0) {
                                if (valor > 0) {
                                    planoDebito = escriturar.aplicacao;
                                    planoCredito = pCaixa;
                                }
                                else {
                                    planoDebito = pCaixa;
                                    planoCredito = escriturar.aplicacao;
                                }
                            }
                            else {
                                planoDebito = pCaixa;
                                planoCredito = escriturar.aplicacao;
                            }
                        else {
                            planoDebito = pCaixa;
                            planoCredito = escriturar.aplicacao;
                        }
                    }
                    // Débito 0
                    else if (rs.getInt(1) == 0) {
                        // Ordinary positive postings debit pCaixa and credit the item's credit
                        // plan. 'A' types or a negative valor reverse this.
                        if (escriturar.tipo_evento.charAt(2) != 'A' && escriturar.valor >= 0) {
                            planoDebito = pCaixa;
                            planoCredito = rs.getInt(2);
                        }
                        else {
                            planoDebito = rs.getInt(2);
                            planoCredito = pCaixa;
                        }
                    }
                    // Crédito 0
                    else if (rs.getInt(2) == 0) {
                        // REO keeps the item's plan on the debit side even when its valor is
                        // negative. A positive REO on a receita starting with 9 is reversed. All
                        // other cases use the usual rule, where a third letter 'A' or a negative
                        // valor reverses the pair.
                        if (escriturar.tipo_evento.equals("REO") && escriturar.valor < 0) {
                            if (escriturar.tipo_evento.charAt(2) != 'A' && escriturar.valor <= 0) {
                                planoDebito = rs.getInt(1);
                                planoCredito = pCaixa;
                            }
                            else {
                                planoDebito = pCaixa;
                                planoCredito = rs.getInt(1);
                            }
                        }
                        else
                        if (escriturar.tipo_evento.equals("REO") && escriturar.id_receita_contabilizar.substring(0,1).equals("9") &&
                            escriturar.valor > 0) {
                            if (escriturar.tipo_evento.charAt(2) != 'A' && escriturar.valor <= 0) {
                                planoDebito = rs.getInt(1);
                                planoCredito = pCaixa;
                            }
                            else {
                                planoDebito = pCaixa;
                                planoCredito = rs.getInt(1);
                            }
                        }
                        else {
                            if (escriturar.tipo_evento.charAt(2) != 'A' && escriturar.valor >= 0) {
                                planoDebito = rs.getInt(1);
                                planoCredito = pCaixa;
                            }
                            else {
                                planoDebito = pCaixa;
                                planoCredito = rs.getInt(1);
                            }
                        }

                        // Ordinary P events with a non-negative valor also post the retention
                        // against the item's debit plan and deduct vl_retencao from the main
                        // amount.
                        if (escriturar.tipo_evento.charAt(2) != 'A' && escriturar.tipo_evento.charAt(0) == 'P' && escriturar.valor >= 0) {
                            escriturarRetencao(connection, escriturar, rs.getInt(1), mes);
                            valor -= escriturar.vl_retencao;
                        }
                    }
                    // nenhum e zero
                    else if (escriturar.tipo_evento.equals("REO") && escriturar.valor < 0) {
                        // The same REO rules as above: a negative REO keeps the item's
                        // orientation, and a positive REO on a receita starting with 9 swaps it.
                        // The receita check needs id_receita_contabilizar to be set.
                        if (escriturar.tipo_evento.charAt(2) != 'A' && escriturar.valor <= 0) {
                            planoDebito = rs.getInt(1);
                            planoCredito = rs.getInt(2);
                        }
                        else {
                            planoDebito = rs.getInt(2);
                            planoCredito = rs.getInt(1);
                        }
                    }
                    else
                    if (escriturar.tipo_evento.equals("REO") && escriturar.id_receita_contabilizar.substring(0,1).equals("9") &&
                        escriturar.valor > 0) {
                        if (escriturar.tipo_evento.charAt(2) != 'A' && escriturar.valor >= 0) {
                            planoDebito = rs.getInt(2);
                            planoCredito = rs.getInt(1);
                        }
                        else {
                            planoDebito = rs.getInt(1);
                            planoCredito = rs.getInt(2);
                        }
                    }
                    else {
                        if (escriturar.tipo_evento.charAt(2) != 'A' && escriturar.valor >= 0) {
                            planoDebito = rs.getInt(1);
                            planoCredito = rs.getInt(2);
                        }
                        else {
                            planoDebito = rs.getInt(2);
                            planoCredito = rs.getInt(1);
                        }
                    }


                    // A zero plan here means neither the item nor the fallback supplied one. The
                    // message adds empenho details from retornaErro.
                    if (planoDebito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + planoDebito + ". Lançamento: " +
                                retornaErro(connection, escriturar.id_regempenho, escriturar.tipo_evento));
                    }
                    if (planoCredito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + planoCredito + ". Lançamento: " +
                                retornaErro(connection, escriturar.id_regempenho, escriturar.tipo_evento));
                    }

                    try {
                        // The debit plan gets VL_DEBITO and the credit plan gets VL_CREDITO. The
                        // journal row takes planoCredito as ID_CREDORA and planoDebito as
                        // ID_DEVEDORA.
                        processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, planoDebito, false, valor);
                        processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, planoCredito, true, valor);
                        processarDiario(connection, escriturar.id_orgao, escriturar.id_exercicio, escriturar.id_lancto, escriturar.tipo_evento, planoCredito, planoDebito, valor, escriturar.data, escriturar);
                    }
                    catch (RuntimeException ex) {
                        // Prints the event id so the failing item can be traced, then rethrows.
                        System.out.println("EVENTO: " + idEvento);
                        throw ex;
                    }

                }
                cont++;
            }
            // No event row means nothing was posted. The exception carries whatever empenho
            // details retornaErro finds.
            if (cont == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento " +
                retornaErro(connection, escriturar.id_regempenho, escriturar.tipo_evento));
            }

        }
        finally {
            if (stmt != null)
                stmt.close();
        }

    }
    /**
     * Builds a short empenho description for error messages. EMO, EOA and the other listed budget
     * types join CONTABIL_DESPESA for the sub-element, and the extra types join the extra ficha
     * and the plan. An unlisted type, no matching row or an SQLException gives the text built so
     * far, which may be empty.
     */
    public static String retornaErro(Connection con, int idRegEmpenho, String tipoEvento) throws Exception {
        String retID = "";
        ResultSet rs;
        Statement statement = null;
    try {
        statement = con.createStatement();
        if (tipoEvento.equals("EMO") || tipoEvento.equals("EOA") ||
                tipoEvento.equals("LEO") || tipoEvento.equals("LOA") ||
                tipoEvento.equals("PGO") || tipoEvento.equals("POA") ||
                tipoEvento.equals("EMR") || tipoEvento.equals("PGR") ||
                tipoEvento.equals("LRP") || tipoEvento.equals("LRA")) {

            String op = "SELECT E.ID_EMPENHO, D.ID_DESPESA\n" +
                    "FROM CONTABIL_EMPENHO E\n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                    "WHERE ID_REGEMPENHO = " + idRegEmpenho;

            rs = statement.executeQuery(op);
            if (rs.next())
                retID = "EMPENHO No.: " + rs.getString("ID_EMPENHO") + " SUB-ELEMENTO: " + rs.getString("ID_DESPESA");
        }
        else
        if (tipoEvento.equals("EME") || tipoEvento.equals("EEA") ||
                tipoEvento.equals("PGE") || tipoEvento.equals("PEA")) {

            String op = "SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\n" +
                    "FROM CONTABIL_EMPENHO E\n" +
                    "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
                    "INNER JOIN CONTABIL_PLANO P ON P.ID_REGPLANO = E.ID_REGPLANO\n" +
                    "WHERE ID_REGEMPENHO = " + idRegEmpenho;

            rs = statement.executeQuery(op);
            if (rs.next())
                retID = "EMPENHO No.: " + rs.getString("ID_EMPENHO") + " FICHA: " + rs.getString("ID_EXTRA") + " CONTA : " + rs.getString("ID_PLANO");
        }


    } catch (SQLException ex) {
        ex.printStackTrace();
        return retID;
    }
    finally {
        if (statement != null)
            statement.close();
    }
        return retID;
    }

    public static void escriturarRetencao(Connection connection, LanctoEscriturar escriturar, int p, int mes)
            throws Exception
    {
        // Posts vl_retencao between plan p and the plan for code 111110000, the code
        // processarMovimentoAvulso names caixa. Ordinary types with a positive retention debit p,
        // while 'A' types or a negative retention debit that plan instead. The journal row uses
        // type RET, whose history comes from the map.
        int idPlanoDebito;
        int idPlanoCredito;

        if (escriturar.tipo_evento.charAt(2) != 'A') {
            if (escriturar.vl_retencao > 0) {
                idPlanoDebito = p;
                idPlanoCredito = Funcao.getIdPlanoConta(connection, "111110000");
            }
            else {
                idPlanoCredito = p;
                idPlanoDebito = Funcao.getIdPlanoConta(connection, "111110000");
            }
        }
        else {
            idPlanoCredito = p;
            idPlanoDebito = Funcao.getIdPlanoConta(connection, "111110000");
        }

        processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, idPlanoDebito, false, escriturar.vl_retencao);
        processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, idPlanoCredito, true, escriturar.vl_retencao);
        processarDiario(connection, escriturar.id_orgao, escriturar.id_exercicio, escriturar.id_lancto, "RET", idPlanoCredito, idPlanoDebito, escriturar.vl_retencao, escriturar.data, escriturar);
    }

    /**
     * Processa a contabilidade concomitante.
     */
    public static void concomitante(Connection con, LanctoEscriturar escriturar, boolean isEstorno) throws Exception {
        // Adds the secondary postings that accompany some launches. The chained conditions below
        // choose at most one event filter, and the first match wins. Every item of that event is
        // then posted, with p filling an empty side. When nothing matches, op stays null and
        // nothing is posted.
        Statement stmt = null;
        ResultSet rs = null;

        String op = null;
        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));

        // Stays 0 unless the PAR or 22250000 branch sets it from id_detalhe.
        int p = 0; 
        String id_despesa = escriturar.id_despesa == null ? "" : escriturar.id_despesa;
        String id_receita = escriturar.id_receita == null ? "" : escriturar.id_receita;

        // Local copies, so the negations and renames below leave escriturar.valor and tipo_evento
        // unchanged.
        double valor0 = escriturar.valor;
        String evento = escriturar.tipo_evento;

        try {
            stmt = con.createStatement();

            // Concomitantes
            if (escriturar.id_despesa != null &&
                (escriturar.id_despesa.substring(4, 6).equals("41") ||
                 escriturar.id_despesa.substring(4, 6).equals("42") ||
                 escriturar.id_despesa.substring(4, 6).equals("43")) &&
                (escriturar.tipo_evento.equals("PGR") || escriturar.tipo_evento.equals("PRA") ||
                 escriturar.tipo_evento.equals("PGO") || escriturar.tipo_evento.equals("POA")))
            {
                // Applies to despesas whose characters 4 and 5 are 41, 42 or 43, paid as PGR, PRA,
                // PGO or POA. Remainder payments (PGR, PRA) add PRP or PRN next to COV depending
                // on the rubrica, and the other payments use COV alone.
                if (escriturar.tipo_evento.equals("PGR") || escriturar.tipo_evento.equals("PRA")) {
                    if (escriturar.id_rubrica.equals("212160201"))
                        op = " where E.TIPO_EVENTO in ('COV', 'PRP')";
                    else
                        op = " where E.TIPO_EVENTO in ('COV', 'PRN')";
                }
                else {
                    op = " where E.TIPO_EVENTO = 'COV'";
                }
            }
            else // Adiantamentos
            if (escriturar.adiantamento.equals("S") && escriturar.tipo_evento.equals("EMO") && escriturar.id_exercicio == 2007) {
                // ADI follows the empenho in exercise 2007 and the payment from 2008 on, so the
                // exercise decides which launch triggers it.
                op = " where E.TIPO_EVENTO = 'ADI'";
            }
            else
            if (escriturar.adiantamento.equals("S") && escriturar.tipo_evento.equals("PGO") && escriturar.id_exercicio >= 2008) {
                op = " where E.TIPO_EVENTO = 'ADI'";
            }
            else
            if (escriturar.adiantamento.equals("S") && escriturar.tipo_evento.equals("POA")) {
                // A POA on an advance posts the ADD event with the amount negated and ADD as
                // journal type. The new historico stays on escriturar for the caller.
                op = " where E.TIPO_EVENTO = 'ADD'";
                valor0 *= -1;
                evento = "ADD";
                escriturar.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
            }
            // Educação
            else
            if ((escriturar.aplicacao == 5 || escriturar.aplicacao == 25)
               && (escriturar.tipo_evento.equals("REO") || escriturar.tipo_evento.equals("ROA"))
               && escriturar.id_receita_contabilizar.substring(0,1).equals("9")) {
               // For aplicacao 5 or 25 with an REO or ROA on a receita starting with 9, the RPE
               // items are posted with valor negated. The journal type is RPE for REO and RPA
               // otherwise.
               op = " where E.TIPO_EVENTO = 'RPE'";
               if (escriturar.tipo_evento.equals("REO"))
                   evento = "RPE";
               else evento = "RPA";
               escriturar.historico = "CONTROLE FINANCEIRO REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
               valor0 *= -1;
            }
            else if (escriturar.incorporar.equals("S")) {
                // incorporar "S" looks up the INC items limited to the launch's plan register.
                op = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + escriturar.id_regplano;
            }
            else if (escriturar.tipo_evento.equals("PGR") || escriturar.tipo_evento.equals("PRA")) {
                Date dtLiquidacao;
                try {
                    // A null dt_liquidacao shows up here as a NullPointerException and is turned
                    // into a clearer message. The parsed value is discarded and the year is read
                    // again below.
                    dtLiquidacao = Util.parseBrStrToDate(escriturar.dt_liquidacao);
                    Util.getAno(dtLiquidacao);
                }
                catch (NullPointerException ex) {
                    throw new RuntimeException("Empenho de restos sem data de liquidação.");
                }
                
                // PRP when the rubrica is 212160201, or when it is 212160203 and the liquidation
                // year is earlier than the exercise; PRN otherwise. Example: rubrica 212160203
                // liquidated in 2007 and paid in exercise 2008 gives PRP.
                int anoliquidacao = Util.getAno(Util.extrairDate(escriturar.dt_liquidacao));
                if (escriturar.id_rubrica.equals("212160201")
                        || (escriturar.id_rubrica.equals("212160203") && escriturar.id_exercicio > anoliquidacao))
                    op = " where E.TIPO_EVENTO = 'PRP'";
                else op = " where E.TIPO_EVENTO = 'PRN'";
            }
            else if ((escriturar.tipo_evento.equals("LEO") || escriturar.tipo_evento.equals("LOA") ||
			escriturar.tipo_evento.equals("LRP") || escriturar.tipo_evento.equals("LRA")) && escriturar.id_detalhe > 0) 
			{
                // Liquidations (LEO, LOA, LRP, LRA) with id_detalhe set use the PAR items of the
                // plan register, and id_detalhe fills an empty side.
                op = " where E.TIPO_EVENTO = 'PAR' AND E.ID_REGPLANO = " + escriturar.id_regplano;
                p = escriturar.id_detalhe;
            }
            else
            if (id_despesa.equals("45906101")) {
                    op = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + escriturar.id_regplano;
            }
            else
            if (id_receita.length() >= 8 && id_receita.substring(0,8).equals("22250000")) {
                    // Receitas whose first eight characters are 22250000 use INC with id_detalhe.
                    // With id_detalhe 0 the method returns without posting.
                    op = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + escriturar.id_regplano;
                    p = escriturar.id_detalhe;
                    if (escriturar.id_detalhe == 0)
                        return;
            }

            // Each item of the chosen event is posted. An item with an empty side needs a nonzero
            // p, otherwise the plan check throws.
            if (op != null) {
                rs = stmt.executeQuery("SELECT I.ID_DEBITO, I.ID_CREDITO\n" +
                        "FROM CONTABIL_EVENTO E \n" +
                        "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" + op);
                int planoDebito;
                int planoCredito;

                double valorLancto;
                
                while (rs.next()) {
                    // Normal postings use the absolute amount and let the sign pick the direction.
                    // An estorno keeps the sign, so the swapped pair is posted with a negative
                    // amount such as -200.
                    if (!isEstorno)
                        valorLancto = valor0 >= 0 ? valor0 : valor0 * -1;
                    else
                        valorLancto = valor0;

                    // An empty debit or credit side is filled with p. The third letter of the
                    // local evento and the sign of valor0 choose the orientation.
                    if (rs.getInt(1) == 0) {
                        if (evento.charAt(2) != 'A' && valor0 >= 0) {
                            planoDebito = p;
                            planoCredito = rs.getInt(2);
                        }
                        else {
                            planoDebito = rs.getInt(2);
                            planoCredito = p;
                        }
                    }
                    else
                    if (rs.getInt(2) == 0) {
                        if (evento.charAt(2) != 'A' && valor0 >= 0) {
                            planoDebito = rs.getInt(1);
                            planoCredito = p;
                        }
                        else {
                            planoDebito = p;
                            planoCredito = rs.getInt(1);
                        }
                    }
                    else {
                        if (evento.charAt(2) != 'A' && valor0 >= 0) {
                            planoDebito = rs.getInt(1);
                            planoCredito = rs.getInt(2);
                        }
                        else {
                            planoDebito = rs.getInt(2);
                            planoCredito = rs.getInt(1);
                        }
                    }

                    if (planoDebito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + planoDebito + ". Lançamento: " + escriturar.id_lancto);
                    }
                    if (planoCredito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + planoCredito + ". Lançamento: " + escriturar.id_lancto);
                    }

                    processarRazao(con, escriturar.id_orgao, mes, escriturar.id_exercicio, planoDebito, false, valorLancto);
                    processarRazao(con, escriturar.id_orgao, mes, escriturar.id_exercicio, planoCredito, true, valorLancto);
                    // The journal row is labelled with the local evento, for example ADD or RPE
                    // instead of the launch's own type.
                    processarDiario(con, escriturar.id_orgao, escriturar.id_exercicio, escriturar.id_lancto, evento, planoCredito, planoDebito, valorLancto, escriturar.data, escriturar);
                }
            }
        }
        finally {
            if (stmt != null) stmt.close();
        }

    }

    /**
     * Processa a contabilidade concomitante para adiantamentos.
     */
    public static void adiantamentoGasto(Connection con, LanctoEscriturar escriturar, double vl_anterior) throws Exception {
        // Posts the used part of an advance through the ADU items. The amount is escriturar.valor
        // plus vl_anterior (300 + 200 = 500), and a total of 0 or less posts nothing, so only the
        // non-negative branches run inside the loop. p stays 0, so an item with an empty side
        // throws.
        Statement stmt = null;
        ResultSet rs = null;

        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));

        int p = 0; 
        double valor = 0;

        try {
            stmt = con.createStatement();

            valor = escriturar.valor + vl_anterior;

            // Set before the amount check, so the caller's historico changes even when nothing is
            // posted.
            escriturar.historico = "ADIANTAMENTO - VALOR UTILIZADO";

            if (valor > 0) {
                String op = "SELECT I.ID_DEBITO, I.ID_CREDITO\n" +
                        "FROM CONTABIL_EVENTO E \n" +
                        "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                        "where E.TIPO_EVENTO = 'ADU'";

                rs = stmt.executeQuery(op);
                int planoDebito;
                int planoCredito;
                double valorAux;
                while (rs.next()) {
                    valorAux = valor;

                    if (rs.getInt(1) == 0) {
                        if (valor >= 0) {
                            planoDebito = p;
                            planoCredito = rs.getInt(2);
                        }
                        else {
                            planoDebito = rs.getInt(2);
                            planoCredito = p;
                        }
                    }
                    else
                    if (rs.getInt(2) == 0) {
                        if (valor >= 0) {
                            planoDebito = rs.getInt(1);
                            planoCredito = p;
                        }
                        else {
                            planoDebito = p;
                            planoCredito = rs.getInt(1);
                        }
                    }
                    else {
                        if (valor >= 0) {
                            planoDebito = rs.getInt(1);
                            planoCredito = rs.getInt(2);
                        }
                        else {
                            planoDebito = rs.getInt(2);
                            planoCredito = rs.getInt(1);
                        }
                    }

                    if (planoDebito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + planoDebito + ". Lançamento: " + escriturar.id_lancto);
                    }
                    if (planoCredito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + planoCredito + ". Lançamento: " + escriturar.id_lancto);
                    }

                    processarRazao(con, escriturar.id_orgao, mes, escriturar.id_exercicio, planoDebito, false, valorAux);
                    processarRazao(con, escriturar.id_orgao, mes, escriturar.id_exercicio, planoCredito, true, valorAux);
                    processarDiario(con, escriturar.id_orgao, escriturar.id_exercicio, escriturar.id_lancto, escriturar.tipo_evento, planoCredito, planoDebito, valorAux, escriturar.data, escriturar);
                }
            }
        }
        finally {
            if (stmt != null)
                stmt.close();
        }

    }

    /**
     * @param acesso
     * @param escriturar
     * @throws Exception
     */
    public static void removerEscrituracao(Acesso acesso, LanctoEscriturar escriturar, String tipo) throws Exception {
        // Negating valor makes the event methods post the reverse entries. EMO launches go through
        // escriturarEmpenho and all others through escrituracao, each in its own transaction.
        escriturar.valor *= -1;

        if (tipo.equals("EMO")) {
            escriturarEmpenho(acesso, escriturar, true);
        }
        else
            escrituracao(acesso, escriturar, true);

        // The journal rows of this launch and type are then deleted through executarSQLDireto. The
        // ledger totals keep the effect of the reversal.
        acesso.executarSQLDireto("DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " +
                escriturar.id_lancto + " AND ID_ORGAO = " + Util.quotarStr(escriturar.id_orgao) +
                " AND ID_EXERCICIO = " + escriturar.id_exercicio + " AND TIPO = " +
                Util.quotarStr(escriturar.tipo_evento));
    }

    public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar escriturar) {

        // Commits in finally, so work done before an exception is committed as well.
        Connection connection = acesso.novaTransacao();
        try {
            escriturarReceita_inserir(connection, escriturar);
        }
        finally {
            try {
                connection.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                connection.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Realiza a inserção de todas as operações relacionadas a abertura ou inserção de receita arrecadada.
     * Cria o registro no movimento bancário e atualiza caixa.
     * @param connection
     * @param escriturar
     */
    public static void escriturarReceita_inserir(Connection connection, LanctoEscriturar escriturar) {

        Statement stmt = null;
        String especie;

        try {
            String data = Util.parseSqlDate(escriturar.data);

            stmt = connection.createStatement();

            double valor;
            // Types whose third letter is 'A' store the absolute amount, as a deposit ('D') when
            // previsao_especie is "S" and as a withdrawal ('R') otherwise. Other types store the
            // signed amount as a deposit.
            if (escriturar.tipo_evento.charAt(2) == 'A'){
                especie = escriturar.previsao_especie.equals("S") ? "'D'" : "'R'";
                if (escriturar.valor < 0)
                    valor = escriturar.valor * -1;
                else valor = escriturar.valor;
            }
            else {
                valor = escriturar.valor;
                especie = "'D'";
            }

            // ID_REGBANCO comes from the GEN_MOVIMENTO_BANCO generator and is written quoted.
            // COMPETENCIA takes escriturar.mes directly.
            int key = Acesso.generator(connection, "GEN_MOVIMENTO_BANCO");
            String op = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, " +
                    "TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) " +
                    "VALUES (" + data + ", " + escriturar.id_conta + ", " + Util.quotarStr(escriturar.historico) + ", "
                               + escriturar.id_exercicio + ", " + Util.quotarStr(escriturar.tipo_evento) + ", "
                               + Util.quotarStr(escriturar.id_orgao) + ", " + escriturar.mes + ", " + escriturar.id_lancto
                               + ", " + Util.quotarStr(key + "") + ", " +
                               especie + ", " + valor + ", " + Util.quotarStr(escriturar.nguia) + ", 'N')";

            stmt.executeUpdate(op);

            // The cash row is recomputed after the movement exists, so the new deposit or
            // withdrawal is included. No escrituração runs in this method.
            atualizarCaixa(connection, escriturar.data, escriturar.tipo_evento, escriturar.id_orgao, escriturar.id_exercicio);
        }
        catch (ContabilizacaoException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        finally {
            if (stmt != null)
                try {
                    stmt.close();
                }
                catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
        }
    }

    public static void escriturarReceita_remover(Acesso acesso, LanctoEscriturar escriturar) {
        Connection connection = acesso.novaTransacao();
        try {
            escriturarReceita_remover(connection, escriturar);
        }
        finally {
            try {
                connection.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                connection.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Realiza a inserção de todas as operações relacionadas a exclusão de uma receita arrecadada.
     * Remove o movimento bancário, efetua a escrituração e atualiza caixa.
     * @param connection
     * @param escriturar
     */
    public static void escriturarReceita_remover(Connection connection, LanctoEscriturar escriturar) {
        Statement stmt = null;
        
        try {
            stmt = connection.createStatement();

            String op;

            // The delete must remove exactly one movement. None, or more than one, raises
            // MovimentoBancarioNaoEncontradoException.
            op = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + escriturar.id_lancto + " AND " +
                    "TIPO = " + Util.quotarStr(escriturar.tipo_evento) + " AND " +
                    "ID_EXERCICIO = " + escriturar.id_exercicio + " AND " +
                    "ID_ORGAO = " + Util.quotarStr(escriturar.id_orgao);

            if (stmt.executeUpdate(op)!= 1)
                throw new MovimentoBancarioNaoEncontradoException();

            // Remove a apropriaçao concomitantemente
            escriturar.valor *= -1;

            // The reverse entries are posted with isEstorno true, and a failure there comes out as
            // ContabilizacaoException.
            try {
                Contabilizacao.escrituracao(connection, escriturar, true);
            }
            catch (Exception ex) {
                throw new ContabilizacaoException(ex);
            }

            // The journal rows for the launch and type are removed afterwards, including the rows
            // the reversal just updated.
            op = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + escriturar.id_lancto + " AND " +
                    "ID_ORGAO = " + Util.quotarStr(escriturar.id_orgao) + " AND " +
                    "ID_EXERCICIO = " + escriturar.id_exercicio + " AND " +
                    "TIPO = " + Util.quotarStr(escriturar.tipo_evento);

            stmt.executeUpdate(op);

            // The cash row is recomputed last, once the movement is gone.
            atualizarCaixa(connection, escriturar.data, escriturar.tipo_evento, escriturar.id_orgao, escriturar.id_exercicio);

        }
        catch (ContabilizacaoException ex) {
            throw ex;
        }
        catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        finally {
            if (stmt != null)
                try {
                    stmt.close();
                }
                catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
        }
    }

    public static void escriturarReceita_alterar(Acesso acesso, LanctoEscriturar escriturar, double valorAnterior) {
        // Commits in finally, so work done before an exception is committed as well.
        Connection connection = acesso.novaTransacao();
        try {
            escriturarReceita_alterar(connection, escriturar, valorAnterior);
        }
        finally {
            try {
                connection.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                connection.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Realiza a inserção de todas as operações relacionadas a alteração do valor de uma receita arrecadada.
     * Atualiza movimento bancário, atualiza caixa e efetua a escrituração.
     * @param connection
     * @param escriturar
     */
    public static void escriturarReceita_alterar(Connection connection, LanctoEscriturar escriturar, double valorAnterior) {

        Statement stmt = null;
        String op;

        try {
            stmt = connection.createStatement();

            String data = Util.parseSqlDate(escriturar.data);

            String especie;
            double valor;
            // A third letter 'A' stores a withdrawal of the absolute amount; any other type stores
            // a deposit of the signed amount.
            if (escriturar.tipo_evento.charAt(2) == 'A') {
                especie = "'R'";
                valor = escriturar.valor < 0 ? escriturar.valor * -1 : escriturar.valor;
            }
            else {
                especie = "'D'";
                valor = escriturar.valor;
            }

            // Finds the launch's movement by launch, exercise, organ and type. When there is none,
            // MovimentoBancarioNaoEncontradoException is raised.
            op = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + escriturar.id_lancto + " AND ID_EXERCICIO = " + escriturar.id_exercicio;
            op += " AND ID_ORGAO = " + Util.quotarStr(escriturar.id_orgao) + " AND TIPO = " + Util.quotarStr(escriturar.tipo_evento);
            ResultSet rs = stmt.executeQuery(op);

            if (rs.next()) {
                int key = rs.getInt(1);
                rs.close();

                op = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data + ", ID_CONTA = " + escriturar.id_conta
                        + ", HISTORICO = " + Util.quotarStr(escriturar.historico)
                        + ", ID_EXERCICIO = " + escriturar.id_exercicio
                        + ", TIPO = " + Util.quotarStr(escriturar.tipo_evento)
                        + ", ID_ORGAO = " + Util.quotarStr(escriturar.id_orgao)
                        + ", COMPETENCIA = " + escriturar.mes
                        + ", ESPECIE = " + especie
                        + ", VALOR = " + valor
                        + ", DOCUMENTO = " + Util.quotarStr(escriturar.nguia) + " WHERE ID_REGBANCO = " + key;

                if (stmt.executeUpdate(op) != 1)
                    throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
            }
            else {
                throw new MovimentoBancarioNaoEncontradoException();
            }

            // From here on escriturar.valor holds only the difference: a new 300 against a
            // previous 250 posts 50. A smaller new value gives a negative difference, which
            // escrituracao posts with debit and credit swapped.
            escriturar.valor = escriturar.valor - valorAnterior;

            // The cash row is refreshed from the updated movement before the postings are made.
            atualizarCaixa(connection, escriturar.data, escriturar.tipo_evento, escriturar.id_orgao, escriturar.id_exercicio);

            try {
                Contabilizacao.escrituracao(connection, escriturar, false);
            }
            catch (Exception ex) {
                throw new ContabilizacaoException(ex);
            }
        }
        catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        }
        catch (ContabilizacaoException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
    }

    /**
     * @param acesso
     * @param escriturar
     * @throws Exception
     */
    public static void escriturarEmpenho(Acesso acesso, LanctoEscriturar escriturar, boolean isEstorno) throws Exception {
        // Commits in finally, so work done before an exception is committed as well.
        Connection connection = acesso.novaTransacao();
        try {
            escriturarEmpenho(connection, escriturar, isEstorno);
        }
        finally {
            try {
                connection.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                connection.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Realiza a conatbilização de empenhos emitidos
     * @param connection
     * @param escriturar
     * @throws Exception
     */
    public static void escriturarEmpenho(Connection connection, LanctoEscriturar escriturar, boolean isEstorno) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));
        ResultSet rs;
        Statement stmt = null;

        String op;

        try {
            stmt = connection.createStatement();
            // A matching COMPRA row selects the purchase variants: EMO becomes EMP and EOA becomes
            // EPA. Without one the type itself is the event. Other types only print and keep
            // escriturar.evento as given. id_lancto is used as the empenho register id.
            rs = stmt.executeQuery("SELECT E.REFORCO FROM COMPRA C\n" +
                    "INNER JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA\n" +
                    "WHERE E.ID_REGEMPENHO = " + escriturar.id_lancto);

            double valor;


            if (escriturar.tipo_evento.equals("EMO")) {
                if (rs.next())
                    escriturar.evento = "EMP";
                else
                    escriturar.evento = "EMO";
            }
            else if (escriturar.tipo_evento.equals("EOA")) {
                if (rs.next())
                    escriturar.evento = "EPA";
                else
                    escriturar.evento = "EOA";
            }
            else System.out.println(escriturar.tipo_evento);

            op = "SELECT I.ID_DEBITO, I.ID_CREDITO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "WHERE E.TIPO_EVENTO = " + Util.quotarStr(escriturar.evento);


            rs = stmt.executeQuery(op);
            
            // Each item's debit and credit plans are used directly with the signed amount, so a
            // negative valor lowers their columns.
            valor = escriturar.valor;
            
            // Advances first get their concomitant ADI or ADD postings.
            if (escriturar.adiantamento.equals("S")) 
                concomitante(connection, escriturar, isEstorno);

            while (rs.next()) {
                int planoDebito = rs.getInt(1);
                int planoCredito = rs.getInt(2);

                if (planoDebito == 0)
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + planoDebito + ". Lançamento: " + escriturar.id_lancto);
                if (planoCredito == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + planoCredito + ". Lançamento: " + escriturar.id_lancto);

                processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, planoDebito, false, valor);
                processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, planoCredito, true, valor);
                processarDiario(connection, escriturar.id_orgao, escriturar.id_exercicio, escriturar.id_lancto, escriturar.tipo_evento, planoCredito, planoDebito, valor, escriturar.data, escriturar);


            }
        }
        finally {
            if (stmt != null)
                stmt.close();
        }
    }

    public static void escriturarCredito(Acesso acesso, LanctoEscriturar escriturar, boolean isEstorno) throws Exception {
        // Commits in finally, so work done before an exception is committed as well.
        Connection connection = acesso.novaTransacao();
        try {
            escriturarCredito(connection, escriturar, isEstorno);
        }
        finally {
            try {
                connection.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                connection.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void escriturarCredito(Connection connection, LanctoEscriturar escriturar, boolean isEstorno) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));
        ResultSet rs;
        Statement stmt = null;

        String op;

        try {
            stmt = connection.createStatement();

            // Items are selected by ocorrência and crédito ids, and every item is posted with the
            // signed amount. When no rows match, nothing is posted and no error is raised.
            op = "SELECT I.ID_DEBITO, I.ID_CREDITO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "WHERE E.ID_OCORRENCIA = " + escriturar.id_ocorrencia + " and E.ID_CREDITO = " + escriturar.id_credito;


            rs = stmt.executeQuery(op);
            double valor;
            valor = escriturar.valor;

            while (rs.next()) {
                int planoDebito = rs.getInt(1);
                int planoCredito = rs.getInt(2);

                if (planoDebito == 0)
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + planoDebito + ". Lançamento: " + escriturar.id_lancto);
                if (planoCredito == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + planoCredito + ". Lançamento: " + escriturar.id_lancto);

                processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, planoDebito, false, valor);
                processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, planoCredito, true, valor);
                processarDiario(connection, escriturar.id_orgao, escriturar.id_exercicio, escriturar.id_lancto, escriturar.tipo_evento, planoCredito, planoDebito, valor, escriturar.data, escriturar);


            }
        }
        finally {
            if (stmt != null)
                stmt.close();
        }
    }

    public static void escriturarTransferencia(Acesso acesso, LanctoEscriturar escriturar, boolean isEstorno) throws Exception {
        // Commits in finally, so work done before an exception is committed as well.
        Connection connection = acesso.novaTransacao();
        try {
            escriturarTransferencia(connection, escriturar, isEstorno);
        }
        finally {
            try {
                connection.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                connection.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void escriturarTransferencia(Connection connection, LanctoEscriturar escriturar, boolean isEstorno) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));
        ResultSet rs;
        Statement stmt = null;

        String tipoTransf;

        String op;

        try {
            stmt = connection.createStatement();

            // evento holds a number here. Integer.parseInt throws on any other text, and values
            // outside 1 to 6 throw. The event code depends on whether origin, destination and
            // organ share their first two characters.
            switch (Integer.parseInt(escriturar.evento)) {
                case 1:
                    // Example for case 1: origin "0103" and destination "0107" share "01" and give
                    // TRF. Different prefixes give TIP when the origin matches the organ and TIA
                    // otherwise.
                    if (escriturar.id_origem.substring(0, 2).equals(escriturar.id_destino.substring(0, 2))) {
                        tipoTransf = "TRF";
                    } else
                    if (escriturar.id_origem.substring(0, 2).equals(escriturar.id_orgao.substring(0, 2))) {
                        tipoTransf = "TIP";
                    }
                    else {
                        tipoTransf = "TIA";
                    }
                break;

                // Cases 2, 5 and 6 choose between the same two codes.
                case 2:
                    if (escriturar.id_origem.substring(0,2).equals(escriturar.id_orgao.substring(0,2))) {
                        tipoTransf = "TDP";
                    }
                    else {
                        tipoTransf = "TDC";
                    }
                break;
                case 3:
                    if (escriturar.id_origem.substring(0,2).equals(escriturar.id_orgao.substring(0,2))) {
                        tipoTransf = "TPI";
                    }
                    else {
                        tipoTransf = "TRP";
                    }
                break;
                case 4:
                    tipoTransf = "TRI";
                break;
                case 5:
                    if (escriturar.id_origem.substring(0,2).equals(escriturar.id_orgao.substring(0,2))) {
                        tipoTransf = "TDP";
                        }
                    else {
                        tipoTransf = "TDC";
                    }
                break;
                case 6:
                    if (escriturar.id_origem.substring(0,2).equals(escriturar.id_orgao.substring(0,2))) {
                        tipoTransf = "TDP";
                    }
                    else {
                        tipoTransf = "TDC";
                    }
                break;
                default: throw new RuntimeException("Tipo de lançamento desconhecido.");
            }

            op = "SELECT I.ID_DEBITO, I.ID_CREDITO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "WHERE E.TIPO_EVENTO = " + Util.quotarStr(tipoTransf);


            rs = stmt.executeQuery(op);
            double valor;
            valor = escriturar.valor;

            while (rs.next()) {
                // An empty item side takes the destination plan for the debit and the origin plan
                // for the credit. The signed amount is posted, so a reversal with a negated valor
                // lowers the same columns the original raised.
                int planoDebito = rs.getInt(1) == 0 ? escriturar.id_plano_destino : rs.getInt(1);
                int planoCredito = rs.getInt(2) == 0 ? escriturar.id_plano_origem : rs.getInt(2);

                if (planoDebito == 0)
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + planoDebito + ". Lançamento: " + escriturar.id_lancto);
                if (planoCredito == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + planoCredito + ". Lançamento: " + escriturar.id_lancto);

                processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, planoDebito, false, valor);
                processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, planoCredito, true, valor);
                processarDiario(connection, escriturar.id_orgao, escriturar.id_exercicio, escriturar.id_lancto, escriturar.tipo_evento, planoCredito, planoDebito, valor, escriturar.data, escriturar);
            }

            // For incorporar "EDUCAÇÃO" the TRE items are posted as well, and tipo_evento on the
            // caller's object is overwritten with TRE. Here a negative item side is replaced by
            // the other side, and a zero side still fails the plan check.
            if (escriturar.incorporar.equals("EDUCAÇÃO")) {
                escriturar.tipo_evento = "TRE";

                op = "SELECT I.ID_DEBITO, I.ID_CREDITO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "WHERE E.TIPO_EVENTO = " + Util.quotarStr(escriturar.tipo_evento);


                rs = stmt.executeQuery(op);
                valor = escriturar.valor;

                while (rs.next()) {
                    int planoDebito = rs.getInt(1) >= 0 ? rs.getInt(1) : rs.getInt(2);
                    int planoCredito = rs.getInt(2) >= 0 ? rs.getInt(2) : rs.getInt(1);

                    if (planoDebito == 0)
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + planoDebito + ". Lançamento: " + escriturar.id_lancto);
                    if (planoCredito == 0)
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + planoCredito + ". Lançamento: " + escriturar.id_lancto);

                    processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, planoDebito, false, valor);
                    processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, planoCredito, true, valor);
                    processarDiario(connection, escriturar.id_orgao, escriturar.id_exercicio, escriturar.id_lancto, escriturar.tipo_evento, planoCredito, planoDebito, valor, escriturar.data, escriturar);
                }
            }


        }
        finally {
            if (stmt != null)
                stmt.close();
        }
    }

    public static int getCompetencia(byte mes, int exercicio) {
        // Builds the yyyymm competência as an int: mes 3 with exercicio 2008 gives "2008" + "03",
        // which is 200803.
        DecimalFormat fmt = new DecimalFormat();
        fmt.applyPattern("00");
        String mm = fmt.format(mes);
        fmt.applyPattern("0000");
        String aa = fmt.format(exercicio);
        return Integer.parseInt(aa+mm);
    } 

    /**
     * Cria um registro no movimento bancário do diário bancário.
     * @param acesso
     * @param escriturar
     */
    public static void escriturarPagto_inserir(Acesso acesso, LanctoEscriturar escriturar) {
            
        // Works through Acesso rather than a shared Connection. The movement inserts, each
        // escrituracao and each atualizarCaixa run in separate transactions, so a failure part way
        // through leaves the earlier steps stored.
        String especie;

        double valor;

        String data = Util.parseSqlDate(escriturar.data);
        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));

        // A third letter 'A' stores a deposit of the negated amount, less vl_retencao when reforco
        // is not "N". Other types store a withdrawal of the net amount: 1000 with 150 retained
        // gives 850.
        if (escriturar.tipo_evento.charAt(2) == 'A'){
            especie = "'D'";
            if (escriturar.reforco.equals("N"))
                valor = escriturar.valor * -1;
            else valor = escriturar.valor * -1 - escriturar.vl_retencao;
        }
        else {
            valor = escriturar.valor - escriturar.vl_retencao;
            especie = "'R'";

            // Insere LancamentoReceita -> Apropriação da retenção
            if (escriturar.vl_retencao != 0) {
                // Each retention row of the payment becomes a receipt launch: REE when the ficha
                // type is "E", REO otherwise. From exercise 2008 on it also gets a deposit and a
                // withdrawal of vl_retencao, and it is then posted through escrituracao.
                String op, col;
                EddyDataSource.Query q = acesso.newQuery("SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR FROM CONTABIL_RETENCAO R\n" +
                                "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                                "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                                "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                                "WHERE P.ID_PAGTO = " + escriturar.id_lancto);

                String cr, crValues;
                int k;
                while (q.next()) {
                    if (q.getString("TIPO_FICHA").equals("E")) {
                        cr = "REE";
                        col = "ID_EXTRA, TIPO_FICHA";
                        crValues = Util.parseSqlStr(q.getString("ID_EXTRA")) + ", 'E'";
                    }
                    else {
                        cr = "REO";
                        col = "ID_FICHA";
                        crValues = Util.parseSqlStr(q.getString("ID_EXTRA"));
                    }

                    String f = "null";
                    // ID_FORNECEDOR comes from a LEFT JOIN, and an empty value writes null.
                    if (q.getString("ID_FORNECEDOR").length() > 0)
                        f = q.getString("ID_FORNECEDOR");

                    // Next ID_LANCTO within the receipt type, generated by Acesso.gerarChave.
                    k = acesso.gerarChave("CONTABIL_LANCTO_RECEITA", "ID_LANCTO", "TIPO = " + Util.quotarStr(cr));

                    String conta;

                    // A non-cash account must be linked to a cash account, which then receives the
                    // receipt. A cash account receives it itself.
                    if (q.getString("CAIXA").equals("N")) {
                        if (q.getObject("ID_CAIXA") == null)
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + q.getInt("ID_CONTA"));
                        else
                        conta = Util.parseSqlInt(q.getObject("ID_CAIXA"));
                    }
                    else
                        conta = Util.parseSqlInt(q.getObject("ID_CONTA"));

                    op = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "+
                        col + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO) VALUES ("
                            + Util.quotarStr(cr) + ", " + k + ", " + getCompetencia((byte)mes, escriturar.id_exercicio) + ", " 
                            + escriturar.id_exercicio + ", " + Util.quotarStr(escriturar.id_orgao) + ", "
                            + crValues + ", "
                            + conta + ", "
                            + Util.parseSqlDate(escriturar.data) + ", "
                            + q.getDouble("VALOR") + ", "
                            + Util.quotarStr("RETENÇÃO EMP. No. " + q.getString("ID_EMPENHO") + " - " + escriturar.nguia) + ", "
                            + f + ", " + escriturar.id_regempenho + ")";

                    if (!acesso.executarSQL(op)) {
                        System.out.println(op);
                        throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
                    }


                    // Apropriação da retenção
                    if (escriturar.id_exercicio > 2007) {
                        // The deposit and withdrawal have equal value on the same account, so that
                        // account's net movement is zero. Each ID_REGBANCO key is drawn through a
                        // fresh acesso.novaTransacao() connection.
                        int key = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
                        op = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, " +
                                "TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) " +
                                "VALUES (" + Util.parseSqlDate(escriturar.data) + ", "
                                + conta + ", "
                                + "'" + "RETENÇÃO EMP. No." + q.getString("ID_EMPENHO") + "', "+ escriturar.id_exercicio + ", "
                                + Util.quotarStr(escriturar.tipo_evento) + ", "
                                + Util.quotarStr(escriturar.id_orgao) + ", " +
                                getCompetencia((byte)mes, escriturar.id_exercicio) + ", "
                                + escriturar.id_lancto + ", "
                                + key + ", 'D', " + escriturar.vl_retencao + ", "
                                + Util.quotarStr(escriturar.documento) + ", 'N')";

                        if (!acesso.executarSQL(op)) {
                            throw new RuntimeException("Falha ao gerar movimento bancário de retencao: " + acesso.getUltimaMensagem());
                        }

                        key = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
                        op = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, " +
                                "TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) " +
                                "VALUES (" + Util.parseSqlDate(escriturar.data) + ", "
                                + conta + ", "
                                + "'" + "RETENÇÃO EMP. No." + q.getString("ID_EMPENHO") + "', "+ escriturar.id_exercicio + ", "
                                + Util.quotarStr(escriturar.tipo_evento) + ", "
                                + Util.quotarStr(escriturar.id_orgao) + ", " +
                                getCompetencia((byte)mes, escriturar.id_exercicio) + ", "
                                + escriturar.id_lancto + ", "
                                + key + ", 'R', " + escriturar.vl_retencao + ", "
                                + Util.quotarStr(escriturar.documento) + ", 'N')";

                        if (!acesso.executarSQL(op)) {
                            throw new RuntimeException("Falha ao gerar movimento bancário de retencao: " + acesso.getUltimaMensagem());
                        }
                    }

                    // A separate launch carries the retention into escrituracao. The receipt type
                    // doubles as event, and the plan register comes from the extra ficha.
                    LanctoEscriturar e = new LanctoEscriturar();
                    e.data = escriturar.data;
                    e.id_conta = Integer.parseInt(conta);
                    e.historico = "RETENÇÃO EMP. No. " + q.getString("ID_EMPENHO");
                    e.id_ficha = q.getInt("ID_EXTRA");
                    e.valor = escriturar.vl_retencao;
                    e.tipo_evento = cr;
                    e.evento = cr;
                    e.id_fornecedor = q.getInt("ID_FORNECEDOR");

                    e.id_orgao = escriturar.id_orgao;
                    e.id_exercicio = escriturar.id_exercicio;

                    e.id_regplano = Funcao.getIdPlanoExtra(acesso.getConexao(), q.getInt("ID_EXTRA"), escriturar.id_exercicio, escriturar.id_orgao);
                    
                    e.mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));

                    try {
                        Contabilizacao.escrituracao(acesso, e, false);
                    }
                    catch (Exception ex) {
                        throw new ContabilizacaoException(ex);
                    }
                }
           }
        }

        // The main payment movement uses historico_banco as its text.
        int key = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
        String op;

        
        op = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, "+
                "TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) " +
                "VALUES (" + data + ", " + escriturar.id_conta + ", " + Util.quotarStr(escriturar.historico_banco) + ", "
                + escriturar.id_exercicio + ", " + Util.quotarStr(escriturar.tipo_evento) + ", "
                + Util.quotarStr(escriturar.id_orgao) + ", "
                + getCompetencia((byte)mes, escriturar.id_exercicio) + ", "
                + escriturar.id_lancto + ", "
                + key + ", " +
                especie + ", " + valor + ", " + Util.quotarStr(escriturar.documento) + ", 'N')";

        if (!acesso.executarSQL(op)) {
            throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
        }

        
        // Escrituração runs in its own transaction after the movement is stored. A failure comes
        // out as ContabilizacaoException, with the movement already saved.
        try {
            Contabilizacao.escrituracao(acesso, escriturar, false);
        }
        catch (Exception ex) {
            throw new ContabilizacaoException(ex);
        }

        // Cash refresh failures are only printed. With a retention, the REO and REE totals are
        // refreshed too, because receipt launches were added.
        try {
            atualizarCaixa(acesso, escriturar.data, escriturar.tipo_evento, escriturar.id_orgao, escriturar.id_exercicio);
            if (escriturar.vl_retencao > 0) {
                atualizarCaixa(acesso, escriturar.data, "REO", escriturar.id_orgao, escriturar.id_exercicio);
                atualizarCaixa(acesso, escriturar.data, "REE", escriturar.id_orgao, escriturar.id_exercicio);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }

    }

    /**
     * Altera registro do movimento bancário do diário bancário.
     * @param acesso
     * @param escriturar
     */
    public static void escriturarPagto_alterar(Acesso acesso, LanctoEscriturar escriturar, double vl_anterior) {
        String dv = Util.parseSqlDate(escriturar.data);
        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));

        double valor;
        String tipo;

        // Like the insert, but a reversal deducts the retention before negating: valor -1000 with
        // 150 retained gives (-1000 - 150) * -1 = 1150.
        if (escriturar.tipo_evento.charAt(2) == 'A') {
            // anulacao
            tipo = "'D'";
            valor = (escriturar.valor - escriturar.vl_retencao) * -1;
        }
        else {
            tipo = "'R'";
            valor = escriturar.valor - escriturar.vl_retencao;
        }

        // Only movements on non-cash accounts are considered. None raises
        // MovimentoBancarioNaoEncontradoException, and more than one aborts the method.
        Vector vec = acesso.getMatrizPura("SELECT M.ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO M \n" +
                    "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
                    "WHERE M.ID_LANCTO = " + escriturar.id_lancto + " AND M.ID_EXERCICIO = " + escriturar.id_exercicio +
                    " AND M.ID_ORGAO = " + Util.quotarStr(escriturar.id_orgao) + " AND M.TIPO = " + Util.quotarStr(escriturar.tipo_evento) + " AND C.CAIXA = 'N'");
        if (vec.size() == 0)
            throw new MovimentoBancarioNaoEncontradoException();
        if (vec.size() > 1)
            throw new RuntimeException("Múltiplos movimentos bancários encontrados!");
        int key = Util.extrairInteiro(((Object[]) vec.get(0))[0]);

        String op;

        op = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + dv + ", ID_CONTA = " + escriturar.id_conta
                + ", HISTORICO = " + Util.quotarStr(escriturar.historico)
                + ", ID_EXERCICIO = " + escriturar.id_exercicio
                + ", TIPO = " + Util.quotarStr(escriturar.tipo_evento)
                + ", ID_ORGAO = " + Util.quotarStr(escriturar.id_orgao)
                + ", COMPETENCIA = " + getCompetencia((byte)mes, escriturar.id_exercicio)
                + ", ESPECIE = " + tipo
                + ", VALOR = " + valor
                + ", DOCUMENTO = " + Util.quotarStr(escriturar.documento) + " WHERE ID_REGBANCO = " + key;

        if (!acesso.executarSQL(op)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }

        
        // The difference is posted as in escriturarReceita_alterar but with isEstorno true.
        // Escrituração and cash failures are printed rather than thrown, so the method returns
        // normally after them.
        escriturar.valor -= vl_anterior;

        try {
            Contabilizacao.escrituracao(acesso, escriturar, true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao contabilizar.");
        }
        try {
            atualizarCaixa(acesso, escriturar.data, escriturar.tipo_evento, escriturar.id_orgao, escriturar.id_exercicio);
            
        }
        catch (Exception ex) {
            System.out.println("Falha ao atualizar caixa. " + ex);
        }
    }

    /**
     * Remove um registro do movimento bancário do diário bancário.
     * @param acesso
     * @param escriturar
     */
    @Deprecated
    public static void escriturarPagto_remover(Acesso acesso, LanctoEscriturar escriturar) {

        // finally commits and closes even when an exception is leaving the method, and an
        // exception thrown there replaces the original one.
        Connection connection = acesso.novaTransacao();

        try {
            escriturarPagto_remover(connection, escriturar);
        }
        catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        }
        catch (ContabilizacaoException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        finally {
            try {
                connection.commit();
                connection.close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    public static void escriturarPagto_remover(Connection connection, LanctoEscriturar escriturar) {

        Statement stmt = null;

        try {
            stmt = connection.createStatement();

            String op;

            op = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + escriturar.id_lancto + " AND " +
                    "TIPO = " + Util.quotarStr(escriturar.tipo_evento) + " AND " +
                    "ID_EXERCICIO = " + escriturar.id_exercicio + " AND " +
                    "ID_ORGAO = " + Util.quotarStr(escriturar.id_orgao);

            // Zero deleted rows raise MovimentoBancarioNaoEncontradoException; more than one is
            // accepted.
            if (stmt.executeUpdate(op) == 0)
                throw new MovimentoBancarioNaoEncontradoException();

            // Remove a apropriaçao concomitantemente
            escriturar.valor *= -1;

            try {
                Contabilizacao.escrituracao(connection, escriturar, true);
            }
            catch (Exception ex) {
                    throw new ContabilizacaoException(ex);
            }
            
            // The cash row is refreshed before the journal rows of the launch are deleted.
            Contabilizacao.atualizarCaixa(connection, escriturar.data, escriturar.tipo_evento, escriturar.id_orgao, escriturar.id_exercicio);
            op = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + escriturar.id_lancto + " AND " +
                    "ID_ORGAO = " + Util.quotarStr(escriturar.id_orgao) + " AND " +
                    "ID_EXERCICIO = " + escriturar.id_exercicio + " AND " +
                    "TIPO = " + Util.quotarStr(escriturar.tipo_evento);

            stmt.executeUpdate(op);
        }
        catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        }
        catch (ContabilizacaoException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Insere o registro na tabela da transferencia bancária
     * @param acesso
     * @param escriturar
     */
    public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar escriturar) {
        String dataSql = Util.parseSqlDate(escriturar.data);
        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));

        // The origin organ's cash day is ensured first, then a withdrawal ('R') on the origin
        // account is stored under id_origem. garantirCaixa returns true whenever it does not
        // throw.
        if (garantirCaixa(acesso, escriturar.data, escriturar.id_origem, escriturar.id_exercicio)) {

            double valor = escriturar.valor;

            int key = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
            if (!acesso.executarSQLDireto("INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, "+
                    "TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) " +
                    "VALUES (" + dataSql + ", "+ escriturar.id_conta_origem + ", "+ Util.quotarStr(escriturar.historico) + ", "
                    + escriturar.id_exercicio + ", " + Util.quotarStr(escriturar.tipo_evento) + ", "
                    + Util.quotarStr(escriturar.id_origem) + ", "
                    + getCompetencia((byte)mes, escriturar.id_exercicio) + ", "
                    + escriturar.id_lancto + ", "
                    + Util.quotarStr(key+"") + ", " +
                    Util.quotarStr("R") + ", " + valor + ", " + Util.quotarStr(escriturar.documento) + ", 'N')"))
            {
                throw new RuntimeException("Falha ao inserir deposito. " + acesso.getUltimaMensagem());
            }

            
            try {
                // These refreshes use escriturar.id_orgao, and their failures are only printed.
                atualizarCaixa(acesso, escriturar.data, "REO", escriturar.id_orgao, escriturar.id_exercicio);
                atualizarCaixa(acesso, escriturar.data, "PGO", escriturar.id_orgao, escriturar.id_exercicio);
            }
            catch (Exception ex) {
                System.out.println("Falha ao atualizar caixa. " + ex);
            }
        }
        else {
            Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
            return;
        }

        // The destination side stores a deposit ('D') on the destination account under id_destino.
        if (garantirCaixa(acesso, escriturar.data, escriturar.id_destino, escriturar.id_exercicio)) {
            double valor = escriturar.valor;

            int key = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
            if (!acesso.executarSQLDireto("INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, " +
                    "TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) " +
                    "VALUES (" + dataSql + ", "+ escriturar.id_conta_destino + ", " +
                    Util.quotarStr(escriturar.historico) + ", "
                    + escriturar.id_exercicio + ", " + Util.quotarStr(escriturar.tipo_evento) + ", "
                    + Util.quotarStr(escriturar.id_destino) + ", " +
                    getCompetencia((byte)mes, escriturar.id_exercicio) + ", "
                    + escriturar.id_lancto + ", "
                    + Util.quotarStr(key+"") + ", " 
                    + Util.quotarStr("D") + ", " + valor + ", "
                    + Util.quotarStr(escriturar.documento) + ", 'N')"))
            {
                throw new RuntimeException("Falha ao inserir retirada. " + acesso.getUltimaMensagem());
            }
        }
        else {
            Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
            return;
        }

        
        // Escrituração runs in its own transaction. A failure is printed and the method goes on.
        try {
            Contabilizacao.escriturarTransferencia(acesso, escriturar, false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao contabilizar.");
        }

        try {
            atualizarCaixa(acesso, escriturar.data, "REO", escriturar.id_orgao, escriturar.id_exercicio);
        }
        catch (Exception ex) {
            System.out.println("Falha ao atualizar caixa. " + ex);
        }
    }

    public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar escriturar, double vl_anterior) {
        String dv = Util.parseSqlDate(escriturar.data);
        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));

        double valor;

        valor = escriturar.valor;

        int key;

        // Looks up the origin withdrawal. vec.get(0) throws ArrayIndexOutOfBoundsException when no
        // row matches.
        String op = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + escriturar.id_lancto + " AND ID_EXERCICIO = " + escriturar.id_exercicio;
        op += " AND ID_ORGAO = " + Util.quotarStr(escriturar.id_origem) + " AND TIPO = " + Util.quotarStr(escriturar.tipo_evento) + " AND ESPECIE = 'R'";

        Vector vec = acesso.getMatrizPura(op);
        key = Util.extrairInteiro(((Object[]) vec.get(0))[0]);

        op = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + dv + ", ID_CONTA = " + escriturar.id_conta_origem
                + ", HISTORICO = " + Util.quotarStr(escriturar.historico)
                + ", ID_EXERCICIO = " + escriturar.id_exercicio
                + ", TIPO = " + Util.quotarStr(escriturar.tipo_evento)
                + ", ID_ORGAO = " + Util.quotarStr(escriturar.id_origem)
                + ", COMPETENCIA = " + getCompetencia((byte)mes, escriturar.id_exercicio)
                + ", VALOR = " + valor
                + ", DOCUMENTO = " + Util.quotarStr(escriturar.documento) + " WHERE ID_REGBANCO = " + key;

        if (!acesso.executarSQL(op)) {
            throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
        }

        valor = escriturar.valor;

        // Looks up the destination deposit by id_destino and ESPECIE 'D' in the same way.
        op = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + escriturar.id_lancto + " AND ID_EXERCICIO = " + escriturar.id_exercicio;
        op += " AND ID_ORGAO = " + Util.quotarStr(escriturar.id_destino) + " AND TIPO = " + Util.quotarStr(escriturar.tipo_evento) + " AND ESPECIE = 'D'";

        vec = acesso.getMatrizPura(op);
        key = Util.extrairInteiro(((Object[]) vec.get(0))[0]);

        op = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + dv + ", ID_CONTA = " + escriturar.id_conta_destino
                + ", HISTORICO = " + Util.quotarStr(escriturar.historico)
                + ", ID_EXERCICIO = " + escriturar.id_exercicio
                + ", TIPO = " + Util.quotarStr(escriturar.tipo_evento)
                + ", ID_ORGAO = " + Util.quotarStr(escriturar.id_destino)
                + ", COMPETENCIA = " + getCompetencia((byte)mes, escriturar.id_exercicio)
                + ", VALOR = " + valor
                + ", DOCUMENTO = " + Util.quotarStr(escriturar.documento) + " WHERE ID_REGBANCO = " + key;

        if (!acesso.executarSQL(op)) {
            throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
        }

        // Only the difference is posted: a new 700 against a previous 500 posts 200.
        escriturar.valor -= vl_anterior;
        
        // Both organs' cash days are refreshed, the origin only when it differs from the
        // destination. Failures here are rethrown.
        try {
            atualizarCaixa(acesso, escriturar.data, "REO", escriturar.id_destino, escriturar.id_exercicio);
            atualizarCaixa(acesso, escriturar.data, "PGO", escriturar.id_destino, escriturar.id_exercicio);
            if (!escriturar.id_origem.equals(escriturar.id_destino)) {
                atualizarCaixa(acesso, escriturar.data, "REO", escriturar.id_origem, escriturar.id_exercicio);
                atualizarCaixa(acesso, escriturar.data, "PGO", escriturar.id_origem, escriturar.id_exercicio);
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }


        try {
            // The difference is posted with its sign, so a smaller new value reduces the same
            // ledger columns.
            Contabilizacao.escriturarTransferencia(acesso, escriturar, false);
        }
        catch (Exception ex) {
            throw new ContabilizacaoException(ex);
        }
    }

    public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar escriturar) {
        String op;

        // Deletes the origin movement and then the destination movement. A failed executarSQL
        // throws with the last Acesso message.
        op = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + escriturar.id_lancto + " AND " +
                "TIPO = " + Util.quotarStr(escriturar.tipo_evento) + " AND " +
                "ID_EXERCICIO = " + escriturar.id_exercicio + " AND " +
                "ID_ORGAO = " + Util.quotarStr(escriturar.id_origem);

        if (!acesso.executarSQL(op))
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());

        op = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + escriturar.id_lancto + " AND " +
            "TIPO = " + Util.quotarStr(escriturar.tipo_evento) + " AND " +
            "ID_EXERCICIO = " + escriturar.id_exercicio + " AND " +
            "ID_ORGAO = " + Util.quotarStr(escriturar.id_destino);

        if (!acesso.executarSQL(op))
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());

        // Negated so that escriturarTransferencia, which posts signed amounts, subtracts what the
        // original transfer added: 500 becomes -500 on the same plans.
        escriturar.valor *= -1;

        
        try {
            Contabilizacao.escriturarTransferencia(acesso, escriturar, true);
        }
        catch (Exception ex) {
            throw new ContabilizacaoException(ex);
        }

        try {
            atualizarCaixa(acesso, escriturar.data, "REO", escriturar.id_orgao, escriturar.id_exercicio);
            atualizarCaixa(acesso, escriturar.data, "PGO", escriturar.id_orgao, escriturar.id_exercicio);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }

        // The launch's journal rows are removed last, and a failed delete throws.
        op = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + escriturar.id_lancto + " AND " +
                "ID_ORGAO = " + Util.quotarStr(escriturar.id_orgao) + " AND " +
                "ID_EXERCICIO = " + escriturar.id_exercicio + " AND " +
                "TIPO = " + Util.quotarStr(escriturar.tipo_evento);

        if (!acesso.executarSQL(op))
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
    }

    /**
     *
     * @param acesso
     * @param escriturar
     */
    @Deprecated
    public static void escriturarVariacao(Acesso acesso, LanctoEscriturar escriturar, boolean isEstorno ) {
        // Commits only when escriturarVariacao returns. On an exception the connection is closed
        // without a commit, and what happens to the pending work is up to the JDBC driver.
        Connection connection = acesso.novaTransacao();
        try {
            escriturarVariacao(connection, escriturar, isEstorno);
            connection.commit();
        }
        catch (ContabilizacaoException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        finally {
            try {
                connection.close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     *
     * @param connection
     * @param escriturar
     */
    public static void escriturarVariacao(Connection connection, LanctoEscriturar escriturar, boolean isEstorno) throws Exception {
        Statement stmt = null;
        ResultSet rs;

        int planoCredito, planoDebito;
        
        int mes = Util.getMes(Util.parseBrStrToDate(escriturar.data));

        
        try {
            stmt = connection.createStatement();

            // Items are selected by id_ficha_variacao. An empty debit side makes aplicacao the
            // debit, and an empty credit side makes it the credit, whatever the sign. Only when
            // both sides are set do the third letter of tipo_evento and the sign of the amount
            // choose the orientation.
            String op = "SELECT I.ID_DEBITO, I.ID_CREDITO\n" +
                        "FROM CONTABIL_EVENTO E \n" +
                        "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                        "WHERE E.ID_FICHA = " + escriturar.id_ficha_variacao;

            rs = stmt.executeQuery(op);

            double valLancto;

            while (rs.next()) {
                String evento = escriturar.tipo_evento;
                
                // Normal postings use the absolute amount. An estorno keeps the sign (for example
                // -90), which also turns the pair around when both sides are set.
                if (!isEstorno)
                    valLancto = escriturar.valor >= 0 ? escriturar.valor : escriturar.valor * -1;
                else
                    valLancto = escriturar.valor;

                if (rs.getInt(1) == 0) {
                    planoDebito = escriturar.aplicacao;
                    planoCredito = rs.getInt(2);
                }
                else
                if (rs.getInt(2) == 0) {
                    planoDebito = rs.getInt(1);
                    planoCredito = escriturar.aplicacao;
                }
                else {
                    planoDebito = evento.charAt(2) != 'A' && valLancto >= 0 ? rs.getInt(1) : rs.getInt(2);
                    planoCredito = evento.charAt(2) != 'A' && valLancto >= 0 ? rs.getInt(2) : rs.getInt(1);
                    
                }

                if (planoDebito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + planoDebito + ". Lançamento: " + escriturar.id_lancto);
                }
                if (planoCredito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + planoCredito + ". Lançamento: " + escriturar.id_lancto);
                }

                processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, planoDebito, false, valLancto);
                processarRazao(connection, escriturar.id_orgao, mes, escriturar.id_exercicio, planoCredito, true, valLancto);
                processarDiario(connection, escriturar.id_orgao, escriturar.id_exercicio, escriturar.id_lancto, escriturar.tipo_evento, planoCredito, planoDebito, valLancto, escriturar.data, escriturar);
            }
        }
        finally {
            if (stmt != null)
                stmt.close();
        }
    }
}
