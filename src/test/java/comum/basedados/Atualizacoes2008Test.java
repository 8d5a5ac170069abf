/*
 * Checks that Atualizacoes2008.preparar brings a Firebird database to version 190 with the tables
 * and columns the program's SQL needs. The first two tests use the shared test database from
 * TesteBase: it must already be at 190, and running preparar again must change neither its
 * structure nor VERSAO_BD nor the message count. The last two tests build a separate database file
 * from /sql/base.sql through noBancoBase, which creates the file, runs the steps and always drops
 * it. Those tests check that a failing step stops at the previous version and that existing rows
 * and constraints survive the updates. Every query result is read as one trimmed string per row by
 * linhas.
 */
package comum.basedados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import comum.TesteBase;
import componente.Acesso;
import componente.Util;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.firebirdsql.management.FBManager;
import org.junit.Test;

/**
 * A preparacao do banco pelo programa (Atualizacoes2008.preparar): script base e atualizacoes ate a 190.
 */
public class Atualizacoes2008Test extends TesteBase {

    /** Tabelas e colunas que o SQL dos cadastros, consultas e relatorios usa: "TABELA COLUNA...". */
    private static final String[] ESQUEMA = {
            "COMPRA ID_EXERCICIO ID_ORGAO ID_COMPRA DATA VENCIMENTO TIPO_COMPRA ID_FICHA ID_SUBELEMENTO ID_FORNECEDOR ID_MODALIDADE ID_LICITACAO ID_PROCESSO ID_CONTRATO OPERADOR EXCLUIDA VL_DESCONTO VL_IPI NUMERO_IMPRESSO ID_RCMS",
            "COMPRA_ITEM ID_ITEMCOMPRA ID_EXERCICIO ID_ORGAO ID_COMPRA ID_ESTOQUE ID_MATERIAL DESCRICAO UNIDADE QUANTIDADE VL_UNITARIO VALOR",
            "COMPRA_PEDIDO ID_PEDIDO DATA ID_EXERCICIO REQUISITANTE ID_ORGAO",
            "COMPRA_PEDIDO_ITEM ID_ITEMCOMPRA QUANTIDADE ID_PEDIDO ID_EXERCICIO VL_UNITARIO ID_ORGAO",
            "CONTABIL_CAIXA ID_CAIXA ID_EXERCICIO ID_ORGAO DATA FECHADO SALDO_ANTERIOR SALDO_ATUAL SALDO_BANCO SALDO_BANCO_ANTERIOR VL_RECEITA VL_RECEITA_EXTRA VL_ANULA_RECEITA VL_PAGTO VL_PAGTO_EXTRA VL_ANULA_PAGTO VL_DEPOSITO VL_RETIRADA VL_INTER_ATIVA VL_INTER_PASSIVA",
            "CONTABIL_CONTA ID_ORGAO ID_CONTA ID_RECURSO ID_REGPLANO CAIXA ID_CAIXA",
            "CONTABIL_CONVENIO ID_CONVENIO",
            "CONTABIL_CONVENIO_FICHA ID_ORGAO ID_CONVENIO ID_EXERCICIO ID_FICHA",
            "CONTABIL_COTA ID_COTA ID_EXERCICIO ID_ORGAO ID_FICHA ID_REGDESPESA MES VALOR",
            "CONTABIL_COTA_MENSAL ID_EXERCICIO ID_ORGAO ID_FICHA MES VALOR",
            "CONTABIL_CREDITO ID_EXERCICIO ID_ORGAO ID_FICHA ID_DECRETO ID_TIPOCRED CREDITO_ADICIONAL DATA VALOR ID_LEI",
            "CONTABIL_DECRETO ID_EXERCICIO ID_ORGAO ID_DECRETO ID_LEI ID_TIPOCRED CREDITO_ADICIONAL",
            "CONTABIL_DESPESA ID_REGDESPESA ID_DESPESA ID_PARENTE NOME DISCRIMINACAO NIVEL ID_PORTARIA CATEGORIA GRUPO NATUREZA ELEMENTO DESDOBRAMENTO ATIVO",
            "CONTABIL_DIARIO ID_DIARIO ID_ORGAO ID_EXERCICIO ID_LANCTO TIPO DATA ID_CREDORA ID_DEVEDORA VALOR HISTORICO ID_CONVENIO ID_RECURSO ID_APLICACAO ID_CONTA ID_FORNECEDOR ID_FICHA ID_REGEMPENHO ID_RECEITA ID_DESPESA ID_EXERCICIO_FICHA MES PREVISAO_ESPECIE ID_ORGAO_CONTA ID_CONTA_DEST ID_ORGAO_CONTA_DEST",
            "CONTABIL_EMPENHO ID_REGEMPENHO ID_EXERCICIO ID_ORGAO ID_EMPENHO NUMERO TIPO_DESPESA DATA VENCIMENTO ID_FICHA ID_EXTRA TIPO_FICHA ID_SUBELEMENTO ID_FORNECEDOR ID_COMPRA ID_REGPLANO HISTORICO DOCUMENTO VALOR VL_ORIGINAL IMPRESSO OPERADOR REFORCO COMP_CADASTRO",
            "CONTABIL_EVENTO ID_EVENTO TIPO_EVENTO ID_FICHA ID_REGPLANO ID_CREDITO ID_OCORRENCIA",
            "CONTABIL_EVENTO_ITEM ID_EVENTO TIPO_EVENTO ID_DEBITO ID_CREDITO",
            "CONTABIL_FICHA_DESPESA ID_EXERCICIO ID_ORGAO ID_FICHA ID_UNIDADE ID_PROJETO ID_PROGRAMA ID_REGFUNCAO ID_REGDESPESA ID_RECURSO ID_APLICACAO TIPO_FICHA VL_ORCADA ENSINO SAUDE CONTROLAR_COTA VL_COTA CONVENIO CONSORCIO GASTO_FIXO",
            "CONTABIL_FICHA_EXTRA ID_EXERCICIO ID_ORGAO ID_EXTRA TIPO_FICHA ID_REGPLANO ID_FORNECEDOR",
            "CONTABIL_FICHA_RECEITA ID_EXERCICIO ID_ORGAO ID_FICHA ID_REGRECEITA ID_APLICACAO TIPO_FICHA VL_ORCADA ENSINO SAUDE CONVENIO",
            "CONTABIL_FUNCAO ID_REGFUNCAO ID_FUNCAO ID_PARENTE NOME DESCRICAO NIVEL",
            "CONTABIL_LANCTO_RECEITA TIPO ID_LANCTO ID_EXERCICIO ID_ORGAO ID_FICHA ID_CONTA DATA VALOR HISTORICO ID_REGEMPENHO COMP_CADASTRO ID_FORNECEDOR",
            "CONTABIL_LIQUIDACAO ID_LIQUIDACAO ID_REGEMPENHO DATA VENCIMENTO VALOR ANULACAO DOCUMENTO",
            "CONTABIL_META ID_EXERCICIO ID_META NOME",
            "CONTABIL_MOVIMENTO_BANCO ID_REGBANCO ID_ORGAO ID_EXERCICIO ID_LANCTO ID_CONTA TIPO ESPECIE DATA VALOR HISTORICO DOCUMENTO COMPETENCIA TRANSF_ANTERIOR",
            "CONTABIL_ORGAO ID_ORGAO NOME ENDERECO CIDADE ESTADO CNPJ BRASAO",
            "CONTABIL_PAGAMENTO ID_PAGTO ID_REGEMPENHO ID_ORGAO ID_CONTA VALOR",
            "CONTABIL_PARAMETRO ID_EXERCICIO ID_ORGAO MES_FECHADO",
            "CONTABIL_PLANO ID_REGPLANO ID_PLANO",
            "CONTABIL_PLANO_CONTA ID_REGPLANO ID_PLANO NOME NIVEL",
            "CONTABIL_PORTARIA ID_PORTARIA",
            "CONTABIL_PREVISAO_DESPESA ID_PREVISAO TIPO_PREVISAO ESPECIE ID_EXERCICIO ID_ORGAO ID_FICHA MES VALOR",
            "CONTABIL_PREVISAO_RECEITA ID_PREVISAO TIPO_PREVISAO ESPECIE ID_EXERCICIO ID_ORGAO ID_FICHA MES VALOR",
            "CONTABIL_PROGRAMA ID_EXERCICIO ID_PROGRAMA ID_REGFUNCAO NOME OBJETIVO",
            "CONTABIL_PROGRAMACAO_FINANCEIRA MES ID_ORGAO ID_EXERCICIO TIPO VALOR",
            "CONTABIL_PROJETO ID_EXERCICIO ID_ORGAO ID_PROJETO NOME",
            "CONTABIL_RAZAO ID_ORGAO ID_EXERCICIO MES ID_REGPLANO",
            "CONTABIL_RECEITA ID_REGRECEITA ID_RECEITA ID_PARENTE NOME DISCRIMINACAO NIVEL CATEGORIA SUBCATEGORIA FONTE RUBRICA ALINEA SUBALINEA DESDOBRAMENTO",
            "CONTABIL_RECURSO ID_RECURSO ID_PARENTE NOME NIVEL TIPO COD_RECURSO COMP_CADASTRO",
            "CONTABIL_RESERVA ID_RESERVA ID_EXERCICIO ID_ORGAO ID_FICHA DATA VALOR ATIVO DEDUZ_COTA OBSERVACAO SALDO_ANTERIOR",
            "CONTABIL_RETENCAO ID_REGEMPENHO ID_EXERCICIO ID_ORGAO ID_EXTRA TIPO_FICHA VALOR VENCIMENTO",
            "CONTABIL_TRANSF_BANCARIA ID_EXERCICIO ID_ORIGEM ID_DESTINO DATA VALOR",
            "CONTABIL_TRANSF_RECURSO ID_TRANSFERE ID_EXERCICIO ID_ORGAO ID_ORDEM BAIXADO",
            "CONTABIL_TRANSF_RECURSO_ITEM ID_TRANSFERE ID_REGEMPENHO ID_EXERCICIO ID_ORGAO",
            "CONTABIL_UNIDADE ID_EXERCICIO ID_ORGAO ID_UNIDADE ID_PARENTE NOME TIPO_UNIDADE ID_TRIBUNAL SECRETARIO CARGO CPF ATO",
            "ESTOQUE ID_ESTOQUE NOME LOCAL_ENTREGA",
            "ESTOQUE_DESTINO ID_DESTINO NOME",
            "ESTOQUE_DESTINO_ALMOXARIFADO ID_ESTOQUE ID_DESTINO",
            "ESTOQUE_GRUPO ID_GRUPO NOME ID_REAL ID_GRUPOAUDESP",
            "ESTOQUE_GRUPO_ALMOXARIFADO ID_ESTOQUE ID_GRUPO",
            "ESTOQUE_GRUPO_AUDESP ID_GRUPOAUDESP NOME",
            "ESTOQUE_GRUPO_SUBELEMENTO ID_GRUPO ID_REGDESPESA",
            "ESTOQUE_MATERIAL ID_MATERIAL NOME DESCRICAO UNIDADE ID_GRUPO ID_ESTOQUE INATIVO",
            "ESTOQUE_MOVIMENTO ID_MOVIMENTO ID_EXERCICIO ID_ORGAO DATA ENTRADA",
            "ESTOQUE_MOVIMENTO_ITEM ID_MOVIMENTO ID_ESTOQUE ID_MATERIAL LOTE QUANTIDADE VL_TOTAL",
            "ESTOQUE_PARAMETRO ID_EXERCICIO ID_ORGAO ID_ESTOQUE MES_FECHADO",
            "ESTOQUE_SALDO ID_ESTOQUE ID_MATERIAL ESTOQUE_MINIMO ESTOQUE_MAXIMO",
            "FORNECEDOR ID_ORGAO ID_FORNECEDOR NOME FANTASIA TIPO_FORNECEDOR CPF_CNPJ ID_TIPO ENDERECO NUMERO BAIRRO CIDADE ESTADO CEP FONE_DDD FONE FAX AUTORIZADO",
            "FORNECEDOR_TIPO ID_TIPO OBRIGATORIO",
            "FROTA_VEICULO ID_VEICULO ATIVO",
            "LICITACAO_COMISSAO ID_COMISSAO PRESIDENTE",
            "LICITACAO_COTACAO ID_EXERCICIO ID_ORGAO ID_MODALIDADE ID_PROCESSO ID_PROCESSO_ITEM ID_FORNECEDOR CLASSIFICACAO",
            "LICITACAO_MODALIDADE ID_MODALIDADE NOME EXIGIR_LICITACAO EXIGIR_CONTRATO",
            "LICITACAO_MODALIDADE_TIPO ID_MODALIDADE_TIPO ID_MODALIDADE NOME",
            "ORCAMENTO_ELEMENTO ID_EXERCICIO ID_ORGAO ID_PPA ID_PROJETO ID_REGDESPESA ID_RECURSO ID_APLICACAO VALOR ID_REGFUNCAO",
            "PATRIMONIO_SETOR ID_SETOR NOME",
            "PATRIMONIO_TOMBAMENTO ID_TOMBAMENTO ID_ORGAO ID_ESTOQUE ID_MATERIAL ID_SETOR PLACA CONSERVACAO ATIVO",
            "PPA ID_PPA ANO1 ANO2 ANO3 ANO4",
            "PPA_ACAO ID_PPA ID_ORGAO ID_PROJETO ID_META ID_UNIDADE",
            "PPA_FONTE ID_PPA ID_REGRECEITA DIRETA1 DIRETA2 DIRETA3 DIRETA4",
            "PPA_META ID_META ID_PROGRAMA",
            "PPA_PROGRAMA ID_PPA ID_PROGRAMA ID_REGFUNCAO",
            "PPA_PROJETO ID_PPA ID_ORGAO ID_PROJETO NOME",
            "PPA_UNIDADE ID_PPA ID_ORGAO ID_UNIDADE ID_PARENTE NOME TIPO_UNIDADE ID_TRIBUNAL SECRETARIO CARGO CPF ATO",
            "RCMS ID_EXERCICIO ID_ORGAO ID_RCMS DATA PRAZO ID_UNIDADE ID_FICHA ID_SUBELEMENTO ID_MODALIDADE ID_LICITACAO ID_PROCESSO ID_DESTINO ID_ESTOQUE REQUERENTE OBSERVACAO AUTORIZADO AUTORIZADO_COMPRA EXCLUIDA BAIXA IMPRESSO",
            "RCMS_AJUSTE_COTA ID_EXERCICIO ID_ORGAO ID_FICHA MES VALOR",
            "RCMS_FORNECEDOR ID_EXERCICIO ID_ORGAO ID_RCMS ID_FORNECEDOR",
            "RCMS_FORNECE_ITEM ID_EXERCICIO ID_ORGAO ID_FORNECEDOR ID_REGRCMS ID_RCMS ID_COMPRA VALOR VENCEDOR",
            "RCMS_ITEM ID_REGRCMS ID_EXERCICIO ID_ORGAO ID_RCMS ID_MATERIAL DESCRICAO UNIDADE QUANTIDADE",
            "SISTEMA ID_SISTEMA",
            "USUARIO ID_USUARIO NOME",
            "USUARIO_PERFIL ID_PERFIL ID_SISTEMA",
            "USUARIO_ROTINA ID_ROTINA HORARIO ID_USUARIO ID_SISTEMA ALVO CAMPO ESPECIE OPERACAO ID ANTES DEPOIS",
            "USUARIO_SISTEMA ID_USUARIO ID_PERFIL"
    };

    /**
     * Each element of getVector is taken as an Object[] row, and only its first column is kept.
     * String.valueOf turns it into text, and trim removes the padding that Firebird CHAR columns
     * such as the RDB$ names carry. The list keeps the order of the query, so callers that compare
     * lists rely on its ORDER BY.
     */
    private static List<String> linhas(Acesso acesso, String sql) {
        List<String> l = new ArrayList<String>();
        for (Object o : acesso.getVector(sql)) {
            l.add(String.valueOf(((Object[]) o)[0]).trim());
        }
        return l;
    }

    /**
     * Reads the highest VERSAO recorded in VERSAO_BD from the single aggregate row and converts it
     * with Util.extrairInteiro.
     */
    private static int versao(Acesso acesso) {
        return Util.extrairInteiro(((Object[]) acesso.getVector("select max(VERSAO) from VERSAO_BD").get(0))[0]);
    }

    /** Estrutura: cada coluna com tipo e NOT NULL, os indices e as restricoes. */
    private static List<String> estrutura(Acesso acesso) {
        // Produces one line per user column, of the form "TABLE.COLUMN type length scale notnull".
        // The coalesce calls write a missing scale or NULL_FLAG as 0, so a column without NOT NULL
        // ends in " 0". The RDB$SYSTEM_FLAG filter leaves out Firebird's own tables. Every query
        // is ordered, so two calls on an unchanged database return equal lists.
        List<String> l = linhas(acesso, "select trim(RF.RDB$RELATION_NAME) || '.' || trim(RF.RDB$FIELD_NAME) || ' '"
                + " || F.RDB$FIELD_TYPE || ' ' || F.RDB$FIELD_LENGTH || ' ' || coalesce(F.RDB$FIELD_SCALE, 0)"
                + " || ' ' || coalesce(RF.RDB$NULL_FLAG, 0) from RDB$RELATION_FIELDS RF"
                + " inner join RDB$FIELDS F on F.RDB$FIELD_NAME = RF.RDB$FIELD_SOURCE"
                + " where coalesce(RF.RDB$SYSTEM_FLAG, 0) = 0 order by 1");
        // Index names and then constraint names are appended after the columns, so a rerun that
        // adds or drops either would also make the lists differ.
        l.addAll(linhas(acesso, "select RDB$INDEX_NAME from RDB$INDICES where coalesce(RDB$SYSTEM_FLAG, 0) = 0 order by 1"));
        l.addAll(linhas(acesso, "select RDB$CONSTRAINT_NAME from RDB$RELATION_CONSTRAINTS order by 1"));
        return l;
    }

    @Test
    public void bancoVazioPreparadoChegaAVersao190ComAsTabelasDoPrograma() {
        Acesso acesso = acesso();
        // Version 190 is the last step, so an already prepared test database must report exactly
        // that.
        assertEquals(190, versao(acesso));

        // No filter on system tables is needed here, since the set is only checked for membership.
        Set<String> colunas = new HashSet<String>(linhas(acesso, "select trim(RDB$RELATION_NAME) || '.' || trim(RDB$FIELD_NAME)"
                + " from RDB$RELATION_FIELDS"));
        List<String> faltando = new ArrayList<String>();
        for (String linha : ESQUEMA) {
            // Token 0 of each ESQUEMA line is the table and the rest are its columns. For example,
            // "FROTA_VEICULO ID_VEICULO ATIVO" checks FROTA_VEICULO.ID_VEICULO and
            // FROTA_VEICULO.ATIVO.
            String[] nomes = linha.split(" ");
            for (int i = 1; i < nomes.length; i++) {
                if (!colunas.contains(nomes[0] + "." + nomes[i])) {
                    faltando.add(nomes[0] + "." + nomes[i]);
                }
            }
        }
        // Comparing against "[]" lets a failure print every missing column at once, instead of
        // stopping at the first one.
        assertEquals("colunas que faltam", "[]", faltando.toString());

        // as atualizacoes tiram o NOT NULL (ALTER ... DROP NOT NULL, no lugar do UPDATE RDB$RELATION_FIELDS)
        assertEquals("[COMPRA.ID_APLICACAO 0, CONTABIL_EMPENHO.ID_APLICACAO 0, FORNECEDOR.COMP_CADASTRO 0, RCMS.ID_APLICACAO 0]",
                linhas(acesso, "select trim(RDB$RELATION_NAME) || '.' || trim(RDB$FIELD_NAME) || ' ' || coalesce(RDB$NULL_FLAG, 0)"
                + " from RDB$RELATION_FIELDS where trim(RDB$RELATION_NAME) || '.' || trim(RDB$FIELD_NAME) in ('COMPRA.ID_APLICACAO',"
                + " 'RCMS.ID_APLICACAO', 'CONTABIL_EMPENHO.ID_APLICACAO', 'FORNECEDOR.COMP_CADASTRO') order by 1").toString());
    }

    @Test
    public void prepararDeNovoNaoMudaNada() throws Exception {
        Acesso acesso = acesso();
        // The structure and the message count are taken before the rerun, so any change preparar
        // makes on an up-to-date database shows as a difference.
        List<String> antes = estrutura(acesso);
        int mensagens = TesteBase.mensagens.size();

        Atualizacoes2008.preparar(acesso);

        assertEquals(antes, estrutura(acesso));
        // Exactly one VERSAO_BD row is expected, so a rerun must not record the version again.
        assertEquals("[190]", linhas(acesso, "select VERSAO from VERSAO_BD").toString());
        assertEquals(mensagens, TesteBase.mensagens.size());
    }

    /**
     * Lets callers pass lambdas whose body throws checked exceptions, such as the SQL calls on
     * Acesso, which a Runnable would not allow.
     */
    private interface Passos {
        void executar(Acesso acesso) throws Exception;
    }

    /** Cria o banco arquivo (na pasta do banco de teste) com o script base, executa os passos nele e o apaga. */
    private static void noBancoBase(String arquivo, Passos passos) throws Exception {
        acesso(); // fecha os dialogos modais (a mensagem de falha)
        Matcher m = Pattern.compile("jdbc:firebirdsql://([^:/]+):(\\d+)/(.*/)[^/]*")
                .matcher(System.getProperty("comum.teste.url", "jdbc:firebirdsql://localhost:3050//var/lib/firebird/3.0/data/comum_teste.fdb"));
        // Fails with an assertion when the configured URL does not fit the pattern, before group()
        // could be called on a failed match.
        assertTrue(m.matches());
        // The new database goes in the same directory as the test database, under the name given
        // by the caller.
        arquivo = m.group(3) + arquivo;
        String usuario = System.getProperty("comum.teste.usuario", "SYSDBA");
        String senha = System.getProperty("comum.teste.senha", "masterkey");
        FBManager manager = new FBManager();
        manager.setServer(m.group(1));
        manager.setPort(Integer.parseInt(m.group(2)));
        manager.setDefaultCharacterSet("ISO8859_1");
        // With force-create, a file of the same name left by an interrupted run does not stop
        // createDatabase.
        manager.setForceCreate(true);
        manager.start();
        try {
            manager.createDatabase(arquivo, usuario, senha);
            // A new Acesso is opened on the created file. It is separate from the shared test
            // connection, so the steps never touch the main test database.
            Acesso acesso = new Acesso("jdbc:firebirdsql://" + m.group(1) + ":" + m.group(2) + "/" + arquivo, usuario, senha);
            try {
                // The base script is read from the classpath relative to Atualizacoes2008 and run
                // as a batch. This leaves the database at the state that precedes the updates, and
                // only then do the steps run.
                Util.executarSQLbdLote(acesso, Util.lerTxt("/sql/base.sql", Atualizacoes2008.class));
                passos.executar(acesso);
            } finally {
                // The connection is closed before the drop in the outer finally, because Firebird
                // refuses to drop a database that still has an open attachment.
                acesso.getConexao().close();
            }
        } finally {
            // Drop and stop run even when the script, the steps or an assertion fail, so the file
            // never outlives the test.
            manager.dropDatabase(arquivo, usuario, senha);
            manager.stop();
        }
    }

    @Test
    public void passoQueFalhaParaAAtualizacaoNaVersaoAnterior() throws Exception {
        noBancoBase("atualizacoes_falha.fdb", acesso -> {
            acesso.executarSQLbd("drop table CONTABIL_PARAMETRO"); // o passo 3 altera CONTABIL_PARAMETRO
            int mensagens = TesteBase.mensagens.size();

            naTela(() -> Atualizacoes2008.preparar(acesso));

            // Step 3 fails, so the version stays at 2, the last step that completed.
            assertEquals(2, versao(acesso));
            assertTrue(acesso.tabelaExiste("ATUALIZACAO")); // criada no passo 2
            assertFalse(acesso.tabelaExiste("CONTABIL_COMPENSADO")); // passo 4, nao executado
            // Exactly one new message is expected, and the next assertion checks that it names the
            // failing transition.
            assertEquals(mensagens + 1, TesteBase.mensagens.size());
            assertTrue(TesteBase.mensagens.get(mensagens).contains("Versao 2 para 3"));
        });
    }

    @Test
    public void bancoComLancamentosEPortariaObrigatoriaChegaAVersao190() throws Exception {
        noBancoBase("atualizacoes_dados.fdb", acesso -> {
            acesso.executarSQLbd("insert into CONTABIL_DIARIO (ID_DIARIO, DATA) values (1, '2008-03-04')"); // o passo 57 cria MES
            acesso.executarSQLbd("alter table CONTABIL_RECEITA alter ID_PORTARIA set not null"); // o passo 190 tira o NOT NULL

            naTela(() -> Atualizacoes2008.preparar(acesso));

            assertEquals(190, versao(acesso));
            // The row inserted with date 2008-03-04 gets MES = 3 once the updates add and fill
            // that column.
            assertEquals("[3]", linhas(acesso, "select MES from CONTABIL_DIARIO").toString());
            // A NULL_FLAG of 0 shows that the NOT NULL set before preparar was removed.
            assertEquals("[ID_PORTARIA 0]", linhas(acesso, "select trim(RDB$FIELD_NAME) || ' ' || coalesce(RDB$NULL_FLAG, 0)"
                    + " from RDB$RELATION_FIELDS where RDB$RELATION_NAME = 'CONTABIL_RECEITA' and RDB$FIELD_NAME = 'ID_PORTARIA'").toString());
        });
    }
}
