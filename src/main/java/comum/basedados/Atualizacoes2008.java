/*
 * Brings a Firebird database schema up to the structure this program expects, one numbered step at
 * a time. The constructor fills an ordered array of Atualizacao steps, where each index is the
 * schema version that step produces. It sets the target to the last index and at once runs every
 * step above the version stored in the single-row table VERSAO_BD. Each success is recorded before
 * the next step starts, so an interrupted run resumes where it stopped. Most steps call private
 * helpers that ask Acesso whether a table or column exists before issuing DDL or data fixes, which
 * lets a failed step be retried. The static preparar loads a base script into an empty database
 * and then constructs the class.
 */
package comum.basedados;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;
import eddydata.modelo.janela.DlgProgresso;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Vector;

/**
 * Classe de atualizacoes da base de dados versao 2008.
 */
public class Atualizacoes2008 {

    /**
     * Database access shared by every step and helper. Existence checks (tabelaExiste,
     * campoExiste), statement execution and queries all go through this one object. It is assigned
     * first in the constructor, before the update array is built or run.
     */
    private Acesso acesso;

    /**
     * Ordered schema steps: the entry at index n moves the stored version from n-1 to n. Index 0
     * is therefore never executed. New steps must be appended at the end, because inserting or
     * reordering entries would renumber steps that existing databases have already recorded as
     * applied.
     */
    private Atualizacao[] atualizacoes;

    /**
     * Highest version this code knows, equal to the last index of atualizacoes (190 with the
     * entries below). applyPendingUpdates keeps running steps until the stored version reaches
     * this number.
     */
    private int targetVersion;

    /**
     * Constructing the object performs the upgrade: the array is filled, the target is derived and
     * pending steps run before the constructor returns. Exceptions raised inside a step's executar
     * are handled within applyPendingUpdates. The catch below covers everything else, such as
     * creating or reading VERSAO_BD, and rethrows it as a RuntimeException carrying the cause
     * text.
     */
    public Atualizacoes2008(Acesso acesso) {
        this.acesso = acesso;
        try {
            // The literal order of this array is the version order; the number comment on each
            // entry matches its index, and applyPendingUpdates looks steps up by that index.
            atualizacoes = new Atualizacao[] { 
                    new Atualizacao() {
                        // Slot for version 0. The loop always starts at the stored version plus
                        // one, so this empty body is never run; it only keeps later indexes
                        // aligned with their version numbers.
                        @Override
                        protected void executar() throws Exception {
                        }
                    },
                    new Atualizacao() { // 1
                        // Version 1 bundles several independent schema changes. Each helper checks
                        // the schema before altering it, so if this step fails partway and is
                        // retried on the next start, the parts that already succeeded issue
                        // nothing.
                        @Override
                        protected void executar() throws Exception {
                            // update contabil_diario
                            updateContabilDiario();

                            // Adds the ADIANTAMENTO flag to CONTABIL_EMPENHO, marks existing rows
                            // by their application code and makes ID_APLICACAO nullable, all in
                            // one guarded branch.
                            addAdiantamentoContabilEmpenho();

                            // Same flag pattern for COMPRA and RCMS, plus the RCMS SERVICO flag
                            // filled from the application code.
                            addAdiantamentoAndServicoRcms();
                            
                            // alterando banco - adicionando assinaturas_compra na tabela parametro
                            addAssinaturaCompraParametro();
                            
                            addContratoValorCalcao();

                            // alterando banco - adicionando assinaturas_compra na tabela parametro
                            addAssinaturaCompraParametro();
                            
                            // Adds the IMPRESSO flag to CONTABIL_CHEQUE; that table must already
                            // exist when version 1 runs.
                            addImpressoContabilCheque();
                            
                            // When COD_BANCO is first added, it is seeded from FEBRABAN so
                            // existing banks keep their code.
                            addCodBancoContabilBanco();

                            // adicionando modalidade_extra na tabela EMPENHO
                            updateModalidadeExtraContabilEmpenho();

                            // retirando id_regfuncao na tabela ppa_projeto_atividade
                            dropIdRegfuncaoPpaProjeto();
                        }
                    },
                    new Atualizacao() { // 2
                        @Override
                        protected void executar() throws Exception {
                            // Version 2 opens with an index that is created only when RDB$INDICES
                            // has no index of that name, so a retry does not fail here.
                            createIndexContabilDiarioSel();

                            // add coluna SALDO_ANTERIOR na tabela contabil_reserva
                            addSaldoAnteriorContabilReserva();

                            // foi criada uma tabela para registrar as versoes do banco.
                            createAtualizacaoTable();

                            // adicionado um campo id_contabil_detalhe_liquidacao na tabela de 
                            // contabil_liquidacao
                            addIdDetalheContabilLiquidacao();

                            // campo para controlar bloqueio do mes em compras.
                            addBloquearMesCompraParametro();

                            // coluna NOTA_VERSAO
                            addNotaVersaoAtualizacao();

                            // adionada tabela contabil_programacao_financeira
                            createProgramacaoFinanceiraTable();

                            // add campo tipo na contabil_programacao_financeira
                            addTipoContabilProgramacaoFinanceira();

                            // Fills payment resource ids that are null or 0 with the resource of
                            // the paying account.
                            updateIdRecursoContabilPagamento();

                            // The new cheque retention column is seeded with the sum of the
                            // retentions of each cheque's empenho.
                            addVlRetencaoContabilCheque();
                            
                            // campo QUADRO_SAUDE em CONTABIL_RECURSO
                            addQuadroSaudeContabilRecurso();
                            
                            // Removes ID_ORGAO from EXERCICIO while that column still exists.
                            dropIdOrgaoExercicio();
                            
                            // adicionado o campo obrigatorio na tabela fornecedor_tipo
                            addObrigatorioFornecedorTipo();

                            // adicionado o campo COMP_CADASTRO em cadastro_alteracao_ficha
                            addCompCadastroAlteracaoFichas();

                            // adicionado o campo ID_COMBUSTIVEL em frota_consumo
                            addIdCombustivelFrotaConsumo();
                            
                            // adicionado o campo COMP_CADASTRO em convenio
                            addCompConvenio();
                            
                            // Drops older convenio columns, removing each named foreign key before
                            // the column it uses.
                            dropLegacyConvenioColumns();
                            
                            // adicionado campos em contabil_convenio
                            addColumnsContabilConvenio();
                            
                            // adicionado LEMBRAR_SAIDA_ESTOQUE em contabil_parametro
                            addLembrarSaidaEstoqueParametro();
                            
                            // adicionado ID_REGFUNCAO em orcamento
                            addIdRegfuncaoOrcamentoElemento();
                            
                            // adicionado ID_FORNECEDOR em contabil_variacao
                            addIdFornecedorContabilVariacao();
                            
                            // campo POSTO em FROTA_CONFIGURACAO
                            addConPostoFrotaConfiguracao();
                            
                            // campo ID_FORNECEDOR em CONTABIL_LANCAMENTO_RECEITA
                            addIdFornecedorContabilLanctoReceita();
                        }
                    }, // fim da atualizacao 2
                    new Atualizacao() { // 3
                        @Override
                        protected void executar() throws Exception {
                            // Versions 3 to 9 are single guarded column or table additions, mostly
                            // on CONTABIL_PARAMETRO.
                            addLiquidarPagarEmpenhoField();
                        }}, // fim da atualizacao 3
                    new Atualizacao() { // 4
                        @Override
                        protected void executar() throws Exception {
                            // Version 4 creates CONTABIL_COMPENSADO from a bundled script; the
                            // index on its CHEQUE column in version 10 depends on this table.
                            createContabilCompensadoTable();
                        }}, // fim da atualizacao 4
                    new Atualizacao() { // 5
                        @Override
                        protected void executar() throws Exception {
                            addPagarSemSaldoField();
                        }}, // fim da atualizacao 5
                    new Atualizacao() { // 6
                        @Override
                        protected void executar() throws Exception {
                            addMenuEmpenhoField();
                        }}, // fim da atualizacao 6
                    new Atualizacao() { // 7
                        @Override
                        protected void executar() throws Exception {
                            addLimiteSuplementacaoFields();
                        }}, // fim da atualizacao 7
                    new Atualizacao() { // 8
                        @Override
                        protected void executar() throws Exception {
                            addEmpenhoIdAplicaField();
                        }}, // fim da atualizacao 8
                    new Atualizacao() { // 9
                        @Override
                        protected void executar() throws Exception {
                            addDadosUltimoEmpenhoField();
                        }}, // fim da atualizacao 9
                    new Atualizacao() { // 10
                        @Override
                        protected void executar() throws Exception {
                            // Index creation swallows errors, so version 10 is recorded even when
                            // some indexes already existed.
                            createReservaCompensadoIndexes();
                            // Runs after the previous call whatever that call's outcome, since
                            // both catch their own exceptions.
                            createCompraRcmsCreditoIndexes();
                        }}, // fim da atualizacao 10
                    new Atualizacao() { // 11
                        @Override
                        protected void executar() throws Exception {
                            // Creates the base licitacao tables from a script when
                            // LICITACAO_PROCESSO is missing; many later licitacao steps check for
                            // these tables before altering them.
                            createLicitacaoTables();
                        }}, // fim da atualizacao 11
                    new Atualizacao() { // 12
                        @Override
                        protected void executar() throws Exception {
                            addValidarLicitacaoField();
                        }}, // fim da atualizacao 12
                    new Atualizacao() { // 13
                        @Override
                        protected void executar() throws Exception {
                            addFrotaFornecedorBancoNome();
                        }}, // fim da atualizacao 13
                    new Atualizacao() { // 14
                        @Override
                        protected void executar() throws Exception {
                            addFichaExtraFornecedorField();
                        }}, // fim da atualizacao 14
                    new Atualizacao() { // 15
                        @Override
                        protected void executar() throws Exception {
                            addConvenioFichaContraField();
                        }}, // fim da atualizacao 15
                    new Atualizacao() { // 16
                        @Override
                        protected void executar() throws Exception {
                            addAberturaFichaContaFornecedorFields();
                        }}, // fim da atualizacao 16
                    new Atualizacao() { // 17
                        @Override
                        protected void executar() throws Exception {
                            addAberturaRecursoAplicacaoFields();
                        }}, // fim da atualizacao 17
                    new Atualizacao() { // 18
                        @Override
                        protected void executar() throws Exception {
                            addDiarioReceitaDespesaFields();
                        }}, // fim da atualizacao 18
                    new Atualizacao() { // 19
                        @Override
                        protected void executar() throws Exception {
                            addAberturaReceitaDespesaFields();
                        }}, // fim da atualizacao 19
                    new Atualizacao() { // 20
                        @Override
                        protected void executar() throws Exception {
                            // Unconditional type change on two convenio columns, followed by a
                            // guarded column addition.
                            widenConvenioRecursoColumns();
                            addVariacaoContratoField();
                        }}, // fim da atualizacao 20
                    new Atualizacao() { // 21
                        @Override
                        protected void executar() throws Exception {
                            // Repeats the version 10 index creation; errors such as an existing
                            // index are swallowed, so this step always records its version.
                            createReservaCompensadoIndexes();
                        }}, // fim da atualizacao 21
                    new Atualizacao() { // 22
                        @Override
                        protected void executar() throws Exception {
                            addVariacaoReceitaField();
                        }}, // fim da atualizacao 22
                    new Atualizacao() { // 23
                        @Override
                        protected void executar() throws Exception {
                            // Creates two report tables, each only when missing.
                            createEvolucaoReceitaAndRppsTables();
                        }}, // fim da atualizacao 23
                    new Atualizacao() { // 24
                        @Override
                        protected void executar() throws Exception {
                            // Skipped entirely on databases without FROTA_VEICULO.
                            createFrotaSolicitacaoTable();
                        }}, // fim da atualizacao 24
                    new Atualizacao() { // 25
                        @Override
                        protected void executar() throws Exception {
                            addCreditoLeiField();
                        }}, // fim da atualizacao 25
                    new Atualizacao() { // 26
                        @Override
                        protected void executar() throws Exception {
                            // Stamps a fixed exercise year on existing diary and opening rows when
                            // the new column is added.
                            addExercicioFichaFields();
                        }}, // fim da atualizacao 26
                    new Atualizacao() { // 27
                        @Override
                        protected void executar() throws Exception {
                            addFichaDespesaColumns();
                        }}, // fim da atualizacao 27
                    new Atualizacao() { // 28
                        @Override
                        protected void executar() throws Exception {
                            addCompraPassadoForneField();
                        }}, // fim da atualizacao 28
                    new Atualizacao() { // 29
                        @Override
                        protected void executar() throws Exception {
                            addContaDigitoField();
                        }}, // fim da atualizacao 29
                    new Atualizacao() { // 30
                        @Override
                        protected void executar() throws Exception {
                            addLanctoReceitaConvenioField();
                        }}, // fim da atualizacao 30
                    new Atualizacao() { // 31
                        @Override
                        protected void executar() throws Exception {
                            // Versions 31 and 32 call the same helper; its ID_ESTOQUE check makes
                            // the second call issue nothing once the first has succeeded.
                            addVeiculoEstoqueFields();
                        }}, // fim da atualizacao 31
                    new Atualizacao() { // 32
                        @Override
                        protected void executar() throws Exception {
                            // Second call of addVeiculoEstoqueFields; it only has work to do if
                            // version 31 found FROTA_VEICULO missing and the table appeared since.
                            addVeiculoEstoqueFields();
                        }}, // fim da atualizacao 32
                    new Atualizacao() { // 33
                        @Override
                        protected void executar() throws Exception {
                            // Creates the tribunal export table from a script; versions 34 to 44
                            // reshape its columns and indexes in order.
                            createTribunalExportadoTable();
                        }}, // fim da atualizacao 33
                    new Atualizacao() { // 34
                        @Override
                        protected void executar() throws Exception {
                            addTribunalExportadoTipoField();
                        }}, // fim da atualizacao 34
                    new Atualizacao() { // 35
                        @Override
                        protected void executar() throws Exception {
                            addSolicitacaoNegadaAndViagemFields();
                        }}, // fim da atualizacao 35
                    new Atualizacao() { // 36
                        @Override
                        protected void executar() throws Exception {
                            addViagemMotivoField();
                        }}, // fim da atualizacao 36
                    new Atualizacao() { // 37
                        @Override
                        protected void executar() throws Exception {
                            // Swaps the TIPO column and its index for DOCUMENTO with a new index.
                            replaceTribunalTipoWithDocumento();
                        }}, // fim da atualizacao 37
                    new Atualizacao() { // 38
                        @Override
                        protected void executar() throws Exception {
                            // Unconditional rebuild of the export ID column; version 38 is
                            // recorded only if every statement succeeds.
                            replaceTribunalExportadoId();
                        }}, // fim da atualizacao 38
                    new Atualizacao() { // 39
                        @Override
                        protected void executar() throws Exception {
                            addRecursoDesdobramentoField();
                        }}, // fim da atualizacao 39
                    new Atualizacao() { // 40
                        @Override
                        protected void executar() throws Exception {
                            // Recomputes the net value of annulled payments as value plus
                            // retention.
                            updatePagamentoLiquidoMaisRetencao();
                        }}, // fim da atualizacao 40
                    new Atualizacao() { // 41
                        @Override
                        protected void executar() throws Exception {
                            // Re-adds a TIPO column after version 37 removed the earlier one.
                            addTribunalExportadoTipoIdxField();
                        }}, // fim da atualizacao 41
                    new Atualizacao() { // 42
                        @Override
                        protected void executar() throws Exception {
                            dropTribunalExportadoAcaoField();
                        }}, // fim da atualizacao 42
                    new Atualizacao() { // 43
                        @Override
                        protected void executar() throws Exception {
                            // Versions 43 and 44 widen the same column in two steps; each is
                            // unconditional and runs once because its version is recorded.
                            widenTribunalExportadoId40();
                        }}, // fim da atualizacao 43
                    new Atualizacao() { // 44
                        @Override
                        protected void executar() throws Exception {
                            widenTribunalExportadoId60();
                        }}, // fim da atualizacao 44
                    new Atualizacao() { // 45
                        @Override
                        protected void executar() throws Exception {
                            // Creates the vehicle queue table only when FROTA_CONFIGURACAO exists;
                            // versions 46 and 48 add columns to it when present.
                            createFrotaFilaTable();
                        }}, // fim da atualizacao 45
                    new Atualizacao() { // 46
                        @Override
                        protected void executar() throws Exception {
                            addFrotaFilaTimeFields();
                        }}, // fim da atualizacao 46
                    new Atualizacao() { // 47
                        @Override
                        protected void executar() throws Exception {
                            addContabilParametroLancarReo();
                        }}, // fim da atualizacao 47
                    new Atualizacao() { // 48
                        @Override
                        protected void executar() throws Exception {
                            addFrotaFilaBreakField();
                        }}, // fim da atualizacao 48
                    new Atualizacao() { // 49
                        @Override
                        protected void executar() throws Exception {
                            addPrefeitoColumns();
                        }}, // fim da atualizacao 49
                    new Atualizacao() { // 50
                        @Override
                        protected void executar() throws Exception {
                            createDadosFornecedorTable();
                        }}, // fim da atualizacao 50
                    new Atualizacao() { // 51
                        @Override
                        protected void executar() throws Exception {
                            createContabilContaOrigemTable();
                        }}, // fim da atualizacao 51
                    new Atualizacao() { // 52
                        @Override
                        protected void executar() throws Exception {
                            addUsarFonteOrigemColumn();
                        }}, // fim da atualizacao 52
                    new Atualizacao() { // 53
                        @Override
                        protected void executar() throws Exception {
                            // Type change with errors printed and swallowed, so this version is
                            // always recorded.
                            alterDiarioHistoricoType();
                        }}, // fim da atualizacao 53
                    new Atualizacao() { // 54
                        @Override
                        protected void executar() throws Exception {
                            createContabilCotaMensalTable();
                        }}, // fim da atualizacao 54
                    new Atualizacao() { // 55
                        @Override
                        protected void executar() throws Exception {
                            addCotaMensalColumn();
                        }}, // fim da atualizacao 55
                    new Atualizacao() { // 56
                        @Override
                        protected void executar() throws Exception {
                            addEncerramentoColumn();
                        }}, // fim da atualizacao 56
                    new Atualizacao() { // 57
                        @Override
                        protected void executar() throws Exception {
                            // Replaces the ENCERRAMENTO column added by version 56 with a required
                            // MES column.
                            replaceEncerramentoWithMes();
                        }}, // fim da atualizacao 57
                    new Atualizacao() { // 58
                        @Override
                        protected void executar() throws Exception {
                            addJaClassificadoColumn();
                        }}, // fim da atualizacao 58
                    new Atualizacao() { // 59
                        @Override
                        protected void executar() throws Exception {
                            // Clears NUMERO for two empenho types in one fixed exercise.
                            resetEmpenhoNumero();
                        }}, // fim da atualizacao 59
                    new Atualizacao() { // 60
                        @Override
                        protected void executar() throws Exception {
                            addUnidadeColumn();
                        }}, // fim da atualizacao 60
                    new Atualizacao() { // 61
                        @Override
                        protected void executar() throws Exception {
                            addSalaLicitacoesColumn();
                        }}, // fim da atualizacao 61
                    new Atualizacao() { // 62
                        @Override
                        protected void executar() throws Exception {
                            addUsarMetaColumn();
                        }}, // fim da atualizacao 62
                    new Atualizacao() { // 63
                        @Override
                        protected void executar() throws Exception {
                            addCotacaoDataColumn();
                        }}, // fim da atualizacao 63
                    new Atualizacao() { // 64
                        @Override
                        protected void executar() throws Exception {
                            addQuitadoColumn();
                        }}, // fim da atualizacao 64
                    new Atualizacao() { // 65
                        @Override
                        protected void executar() throws Exception {
                            addGastoFixoColumn();
                        }}, // fim da atualizacao 65
                    new Atualizacao() { // 66
                        @Override
                        protected void executar() throws Exception {
                            addExibirFichaGastoFixoColumn();
                        }}, // fim da atualizacao 66
                    new Atualizacao() { // 67
                        @Override
                        protected void executar() throws Exception {
                            addFiltragemColumns();
                        }}, // fim da atualizacao 67
                    new Atualizacao() { // 68
                        @Override
                        protected void executar() throws Exception {
                            addParcelarPagtoColumns();
                        }}, // fim da atualizacao 68
                    new Atualizacao() { // 69
                        @Override
                        protected void executar() throws Exception {
                            addObsMemorialColumn();
                        }}, // fim da atualizacao 69
                    new Atualizacao() { // 70
                        @Override
                        protected void executar() throws Exception {
                            // Recreates a licitacao foreign key so that it also cascades on
                            // delete.
                            recreateEditalForeignKey();
                        }}, // fim da atualizacao 70
                    new Atualizacao() { // 71
                        @Override
                        protected void executar() throws Exception {
                            addAtivoColumn();
                        }}, // fim da atualizacao 71
                    new Atualizacao() { // 72
                        @Override
                        protected void executar() throws Exception {
                            addCargoColumn();
                        }}, // fim da atualizacao 72
                    new Atualizacao() { // 73
                        @Override
                        protected void executar() throws Exception {
                            addValorColumns();
                        }}, // fim da atualizacao 73
                    new Atualizacao() { // 74
                        // Empty step: running it only advances the stored version from 73 to 74.
                        @Override
                        protected void executar() throws Exception {
                        }}, // fim da atualizacao 74
                    new Atualizacao() { // 75
                        @Override
                        protected void executar() throws Exception {
                            createContratoArquivoTable();
                        }}, // fim da atualizacao 75
                    new Atualizacao() { // 76
                        @Override
                        protected void executar() throws Exception {
                            createCompraPedidoTables();
                        }}, // fim da atualizacao 76
                    new Atualizacao() { // 77
                        @Override
                        protected void executar() throws Exception {
                            addPrevisaoEspecieColumn();
                        }}, // fim da atualizacao 77
                    new Atualizacao() { // 78
                        @Override
                        protected void executar() throws Exception {
                            createEstimativaTable();
                        }}, // fim da atualizacao 78
                    new Atualizacao() { // 79
                        @Override
                        protected void executar() throws Exception {
                            // Drops and rebuilds LICITACAO_PROCESSO_LOTE; any rows it held are not
                            // kept.
                            recreateProcessoLoteTable();
                        }}, // fim da atualizacao 79
                    new Atualizacao() { // 80
                        @Override
                        protected void executar() throws Exception {
                            addSomarBarColumn();
                        }}, // fim da atualizacao 80
                    new Atualizacao() { // 81
                        @Override
                        protected void executar() throws Exception {
                            addBloquearExcluirEntradaParametro();
                        }}, // fim da atualizacao 81
                    new Atualizacao() { // 82
                        @Override
                        protected void executar() throws Exception {
                            addEstoqueDestinoIdColumn();
                        }}, // fim da atualizacao 82
                    new Atualizacao() { // 83
                        @Override
                        protected void executar() throws Exception {
                            // Rebuilds both memorial link tables with a quantity column when that
                            // column is missing.
                            recreateMemorialRcmsTable();
                        }}, // fim da atualizacao 83
                    new Atualizacao() { // 84
                        @Override
                        protected void executar() throws Exception {
                            // Creates CONTABIL_CONVENIO_FICHA, which version 87 fills.
                            createConvenioFichaTable();
                        }}, // fim da atualizacao 84
                    new Atualizacao() { // 85
                        @Override
                        protected void executar() throws Exception {
                        }}, // fim da atualizacao 85
                    new Atualizacao() { // 86
                        @Override
                        protected void executar() throws Exception {
                        }}, // fim da atualizacao 86
                    new Atualizacao() { // 87
                        @Override
                        protected void executar() throws Exception {
                            // Copies each convenio's sheet links into CONTABIL_CONVENIO_FICHA; it
                            // relies on the table created by version 84.
                            migrateConvenioFicha();
                        }}, // fim da atualizacao 87
                    new Atualizacao() { // 88
                        @Override
                        protected void executar() throws Exception {
                        }}, // fim da atualizacao 88
                    new Atualizacao() { // 89
                        @Override
                        protected void executar() throws Exception {
                        }}, // fim da atualizacao 89
                    new Atualizacao() { // 90
                        @Override
                        protected void executar() throws Exception {
                        }}, // fim da atualizacao 90
                    new Atualizacao() { // 91
                        @Override
                        protected void executar() throws Exception {
                        }}, // fim da atualizacao 91
                    new Atualizacao() { // 92
                        @Override
                        protected void executar() throws Exception {
                        }}, // fim da atualizacao 92
                    new Atualizacao() { // 93
                        @Override
                        protected void executar() throws Exception {
                            addCompraNumeroImpresso();
                        }}, // fim da atualizacao 93
                    new Atualizacao() { // 94
                        @Override
                        protected void executar() throws Exception {
                            addLanctoReceitaIdRegplano();
                        }}, // fim da atualizacao 94
                    new Atualizacao() { // 95
                        @Override
                        protected void executar() throws Exception {
                        }}, // fim da atualizacao 95
                    new Atualizacao() { // 96
                        @Override
                        protected void executar() throws Exception {
                            addFrotaDestinoGlobal();
                        }}, // fim da atualizacao 96
                    new Atualizacao() { // 97
                        @Override
                        protected void executar() throws Exception {
                            addContabilParametroColumns();
                        }}, // fim da atualizacao 97
                    new Atualizacao() { // 98
                        @Override
                        protected void executar() throws Exception {
                            addContabilObraTipoInveste();
                        }}, // fim da atualizacao 98
                    new Atualizacao() { // 99
                        @Override
                        protected void executar() throws Exception {
                            addEstoqueResponsavel();
                        }}, // fim da atualizacao 99
                    new Atualizacao() { // 100
                        @Override
                        protected void executar() throws Exception {
                        }}, // fim da atualizacao 100
                    new Atualizacao() { // 101
                        @Override
                        protected void executar() throws Exception {
                            addLicitacaoMemorialBaixaOf();
                        }}, // fim da atualizacao 101
                    new Atualizacao() { // 102
                        @Override
                        protected void executar() throws Exception {
                            addEstoqueParametroBloquearEntrada();
                        }}, // fim da atualizacao 102
                    new Atualizacao() { // 103
                        @Override
                        protected void executar() throws Exception {
                            // Versions 103 to 105 go through small wrapper methods that each call
                            // one helper.
                            atualizarVersao103();
                        }}, // fim da atualizacao 103
                    new Atualizacao() { // 104
                        @Override
                        protected void executar() throws Exception {
                            atualizarVersao104();
                        }}, // fim da atualizacao 104
                    new Atualizacao() { // 105
                        @Override
                        protected void executar() throws Exception {
                            atualizarVersao105();
                        }}, // fim da atualizacao 105
                    new Atualizacao() { // 106
                        @Override
                        protected void executar() throws Exception {
                            // cargo na licitacao configuracao
                            addCargoLicitacaoConfiguracao();
                        }}, // fim da atualizacao 106
                    new Atualizacao() { // 107
                        @Override
                        protected void executar() throws Exception {
                            addUltimaOfFrotaConfiguracao();
                        }}, // fim da atualizacao 107
                    new Atualizacao() { // 108
                        @Override
                        protected void executar() throws Exception {
                        }}, // fim da atualizacao 108
                    new Atualizacao() { // 109
                        @Override
                        protected void executar() throws Exception {
                            addDatesContabilAdiantamento();
                        }}, // fim da atualizacao 109
                    new Atualizacao() { // 110
                        @Override
                        protected void executar() throws Exception {
                            alterHistoricoContabilDiario();
                        }}, // fim da atualizacao 110
                    new Atualizacao() { // 111
                        @Override
                        protected void executar() throws Exception {
                            addAlvaraSanitarioLicitacaoFornecedor();
                        }}, // fim da atualizacao 111
                    new Atualizacao() { // 112
                        @Override
                        protected void executar() throws Exception {
                            // doNothing has an empty body, so version 112 only advances the stored
                            // number.
                            doNothing();
                        }}, // fim da atualizacao 112
                    new Atualizacao() { // 113
                        @Override
                        protected void executar() throws Exception {
                            addSuperavitContabilFichaReceita();
                        }}, // fim da atualizacao 113
                    new Atualizacao() { // 114
                        @Override
                        protected void executar() throws Exception {
                            createEstoqueConferencia();
                        }}, // fim da atualizacao 114
                    new Atualizacao() { // 115
                        @Override
                        protected void executar() throws Exception {
                            createContabilTribunalArquivo();
                        }}, // fim da atualizacao 115
                    new Atualizacao() { // 116
                        @Override
                        protected void executar() throws Exception {
                            // Versions 116 and 117 both drop and recreate the ESTOQUE_CONFERENCIA
                            // view from the same script.
                            recreateEstoqueConferenciaView();
                        }}, // fim da atualizacao 116
                    new Atualizacao() { // 117
                        @Override
                        protected void executar() throws Exception {
                            recreateEstoqueConferenciaView();
                        }}, // fim da atualizacao 117
                    new Atualizacao() { // 118
                        @Override
                        protected void executar() throws Exception {
                            addMesReferenciaContabilTribunalArquivo();
                        }}, // fim da atualizacao 118
                    new Atualizacao() { // 119
                        @Override
                        protected void executar() throws Exception {
                            // Versions 119 and 120 call the same guarded helper; the second finds
                            // both columns present.
                            addObservacaoRemovidoTribunalArquivo();
                        }}, // fim da atualizacao 119
                    new Atualizacao() { // 120
                        @Override
                        protected void executar() throws Exception {
                            addObservacaoRemovidoTribunalArquivo();
                        }}, // fim da atualizacao 120
                    new Atualizacao() { // 121
                        @Override
                        protected void executar() throws Exception {
                            addIdOrgaoContaContabilDiario();
                        }}, // fim da atualizacao 121
                    new Atualizacao() { // 122
                        @Override
                        protected void executar() throws Exception {
                            createFrotaSolicitacaoMsg();
                        }}, // fim da atualizacao 122
                    new Atualizacao() { // 123
                        @Override
                        protected void executar() throws Exception {
                            addFiancaAndRetirarListaLicitacao();
                        }}, // fim da atualizacao 123
                    new Atualizacao() { // 124
                        @Override
                        protected void executar() throws Exception {
                            createFrotaTanque();
                        }}, // fim da atualizacao 124
                    new Atualizacao() { // 125
                        @Override
                        protected void executar() throws Exception {
                            addBloquearCadMaterialEstoqueParametro();
                        }}, // fim da atualizacao 125
                    new Atualizacao() { // 126
                        @Override
                        protected void executar() throws Exception {
                            // The static helper takes the connection as a parameter; the qualified
                            // outer reference picks this instance's field unambiguously from
                            // inside the anonymous class.
                            atualizarRmcsParametros(Atualizacoes2008.this.acesso);
                        }}, // fim da atualizacao 126
                    new Atualizacao() { // 127
                        @Override
                        protected void executar() throws Exception {
                            addContaDestContabilDiario();
                        }}, // fim da atualizacao 127
                    new Atualizacao() { // 128
                        @Override
                        protected void executar() throws Exception {
                            // The contabil plan script runs with no existence check, each time
                            // version 128 is pending.
                            runContabilPlanoScript();
                        }}, // fim da atualizacao 128
                    new Atualizacao() { // 129
                        @Override
                        protected void executar() throws Exception {
                            addIdEstoqueFrota();
                        }}, // fim da atualizacao 129
                    new Atualizacao() { // 130
                        @Override
                        protected void executar() throws Exception {
                            addSeqDiarioContabilParametro();
                        }}, // fim da atualizacao 130
                    new Atualizacao() { // 131
                        @Override
                        protected void executar() throws Exception {
                            addIdCodigoContabilConvenio();
                        }}, // fim da atualizacao 131
                    new Atualizacao() { // 132
                        @Override
                        protected void executar() throws Exception {
                            addResponsavelObservacaoContabilObra();
                        }}, // fim da atualizacao 132
                    new Atualizacao() { // 133
                        @Override
                        protected void executar() throws Exception {
                            addTipoInvesteContabilObra();
                        }}, // fim da atualizacao 133
                    new Atualizacao() { // 134
                        @Override
                        protected void executar() throws Exception {
                            // Versions 134 and 135 both issue the same unconditional DROP NOT
                            // NULL.
                            clearFornecedorCompCadastroNullFlag();
                        }}, // fim da atualizacao 134
                    new Atualizacao() { // 135
                        @Override
                        protected void executar() throws Exception {
                            clearFornecedorCompCadastroNullFlag();
                        }}, // fim da atualizacao 135
                    new Atualizacao() { // 136
                        @Override
                        protected void executar() throws Exception {
                            addCompCadastroContabilProjeto();
                        }}, // fim da atualizacao 136
                    new Atualizacao() { // 137
                        @Override
                        protected void executar() throws Exception {
                            createContabilExcesso();
                        }}, // fim da atualizacao 137
                    new Atualizacao() { // 138
                        @Override
                        protected void executar() throws Exception {
                            // Adds DATA and moves the CONTABIL_EXCESSO foreign key from the
                            // expense sheet to the revenue sheet.
                            addDataAndFkContabilExcesso();
                        }}, // fim da atualizacao 138
                    new Atualizacao() { // 139
                        @Override
                        protected void executar() throws Exception {
                            createFrotaNotaFiscal();
                        }}, // fim da atualizacao 139
                    new Atualizacao() { // 140
                        @Override
                        protected void executar() throws Exception {
                            createContabilTipoFaturamento();
                        }}, // fim da atualizacao 140
                    new Atualizacao() { // 141
                        @Override
                        protected void executar() throws Exception {
                            atualizarVersao141();
                        }}, // fim da atualizacao 141
                    new Atualizacao() { // 142
                        @Override
                        protected void executar() throws Exception {
                            createContabilCliente();
                        }}, // fim da atualizacao 142
                    new Atualizacao() { // 143
                        @Override
                        protected void executar() throws Exception {
                            atualizarVersao143();
                        }}, // fim da atualizacao 143
                    new Atualizacao() { // 144
                        @Override
                        protected void executar() throws Exception {
                            // Needs the tables from versions 140 and 142, checked inside the
                            // helper.
                            createContabilFaturamento();
                        }}, // fim da atualizacao 144
                    new Atualizacao() { // 145
                        @Override
                        protected void executar() throws Exception {
                            // Wrapper creating the faturamento value table when its prerequisite
                            // table exists.
                            atualizarVersao145();
                        }}, // fim da atualizacao 145
                    new Atualizacao() { // 146
                        @Override
                        protected void executar() throws Exception {
                            addObsFrotaConsumo();
                        }}, // fim da atualizacao 146
                    new Atualizacao() { // 147
                        @Override
                        protected void executar() throws Exception {
                            createContabilFaturamentoParcela();
                        }}, // fim da atualizacao 147
                    new Atualizacao() { // 148
                        @Override
                        protected void executar() throws Exception {
                            addVlUnitarioCompraPedidoItem();
                        }}, // fim da atualizacao 148
                    new Atualizacao() { // 149
                        @Override
                        protected void executar() throws Exception {
                            addBoletoContabilBanco();
                        }}, // fim da atualizacao 149
                    new Atualizacao() { // 150
                        @Override
                        protected void executar() throws Exception {
                            addSaidaAutomaticaEstoqueMovimento();
                        }}, // fim da atualizacao 150
                    new Atualizacao() { // 151
                        @Override
                        protected void executar() throws Exception {
                            atualizarVersao151();
                        }}, // fim da atualizacao 151
                    new Atualizacao() { // 152
                        @Override
                        protected void executar() throws Exception {
                            // Removes the faturamento type tables and column introduced by
                            // versions 140 to 145.
                            dropObsoleteFaturamentoTipo();
                        }}, // fim da atualizacao 152
                    new Atualizacao() { // 153
                        @Override
                        protected void executar() throws Exception {
                            createContabilFaturamentoItem();
                        }}, // fim da atualizacao 153
                    new Atualizacao() { // 154
                        @Override
                        protected void executar() throws Exception {
                            atualizarVersao154();
                        }}, // fim da atualizacao 154
                    new Atualizacao() { // 155
                        @Override
                        protected void executar() throws Exception {
                            // Versions 155 and 156 call the same guarded helper.
                            addInativoFichaExtra();
                        }}, // fim da atualizacao 155
                    new Atualizacao() { // 156
                        @Override
                        protected void executar() throws Exception {
                            addInativoFichaExtra();
                        }}, // fim da atualizacao 156
                    new Atualizacao() { // 157
                        @Override
                        protected void executar() throws Exception {
                            addIssIcmsCliente();
                        }}, // fim da atualizacao 157
                    new Atualizacao() { // 158
                        @Override
                        protected void executar() throws Exception {
                            addIcmsIpiFaturamentoItem();
                        }}, // fim da atualizacao 158
                    new Atualizacao() { // 159
                        @Override
                        protected void executar() throws Exception {
                            addLanctoReceitaColumns();
                        }}, // fim da atualizacao 159
                    new Atualizacao() { // 160
                        @Override
                        protected void executar() throws Exception {
                            addValorProporcaoParcela();
                        }}, // fim da atualizacao 160
                    new Atualizacao() { // 161
                        @Override
                        protected void executar() throws Exception {
                            addMaterialLanctoReceita();
                        }}, // fim da atualizacao 161
                    new Atualizacao() { // 162
                        @Override
                        protected void executar() throws Exception {
                            addBoletoInstrucoesConta();
                        }}, // fim da atualizacao 162
                    new Atualizacao() { // 163
                        @Override
                        protected void executar() throws Exception {
                            addAliquotaIcmsParametro();
                        }}, // fim da atualizacao 163
                    new Atualizacao() { // 164
                        @Override
                        protected void executar() throws Exception {
                            addVisualizarSaldoEntrada();
                        }}, // fim da atualizacao 164
                    new Atualizacao() { // 165
                        @Override
                        protected void executar() throws Exception {
                            addAtivoConvenio();
                        }}, // fim da atualizacao 165
                    new Atualizacao() { // 166
                        @Override
                        protected void executar() throws Exception {
                            addObsGeralEmprestimo();
                        }}, // fim da atualizacao 166
                    new Atualizacao() { // 167
                        @Override
                        protected void executar() throws Exception {
                            addValorPedagio();
                        }}, // fim da atualizacao 167
                    new Atualizacao() { // 168
                        @Override
                        protected void executar() throws Exception {
                            addVenctoRetencaoLiquidacao();
                        }}, // fim da atualizacao 168
                    new Atualizacao() { // 169
                        @Override
                        protected void executar() throws Exception {
                            addPlacaAutomaticaParametro();
                        }}, // fim da atualizacao 169
                    new Atualizacao() { // 170
                        @Override
                        protected void executar() throws Exception {
                            addVencimentoRetencao();
                        }}, // fim da atualizacao 170
                    new Atualizacao() { // 171
                        @Override
                        protected void executar() throws Exception {
                            addValorDepreciadoTombamento();
                        }}, // fim da atualizacao 171
                    new Atualizacao() { // 172
                        @Override
                        protected void executar() throws Exception {
                            createPatrimonioDepreciacao();
                        }}, // fim da atualizacao 172
                    new Atualizacao() { // 173
                        @Override
                        protected void executar() throws Exception {
                            addIndiceDepreciacao();
                        }}, // fim da atualizacao 173
                    new Atualizacao() { // 174
                        @Override
                        protected void executar() throws Exception {
                            addValorAtualTombamento();
                        }}, // fim da atualizacao 174
                    new Atualizacao() { // 175
                        @Override
                        protected void executar() throws Exception {
                            createGenRcmsGenerator();
                        }}, // fim da atualizacao 175
                    new Atualizacao() { // 176
                        @Override
                        protected void executar() throws Exception {
                            addConvenioRecursoField();
                        }}, // fim da atualizacao 176
                    new Atualizacao() { // 177
                        @Override
                        protected void executar() throws Exception {
                            addPreempenhoParametro();
                        }}, // fim da atualizacao 177
                    new Atualizacao() { // 178
                        @Override
                        protected void executar() throws Exception {
                            addDataServidorRcms();
                        }}, // fim da atualizacao 178
                    new Atualizacao() { // 179
                        @Override
                        protected void executar() throws Exception {
                            // Moves DATA_SERVIDOR from RCMS, where version 178 added it, to
                            // RCMS_PARAMETRO.
                            moveDataServidorToParametro();
                        }}, // fim da atualizacao 179
                    new Atualizacao() { // 180
                        @Override
                        protected void executar() throws Exception {
                            addNumHabitanteParametro();
                        }}, // fim da atualizacao 180
                    new Atualizacao() { // 181
                        @Override
                        protected void executar() throws Exception {
                            addNumeroSerieTombamento();
                        }}, // fim da atualizacao 181
                    new Atualizacao() { // 182
                        @Override
                        protected void executar() throws Exception {
                            addDtPrestacaoColumn();
                        }}, // fim da atualizacao 182
                    new Atualizacao() { // 183
                        @Override
                        protected void executar() throws Exception {
                            createContabilFaturamentoValor();
                        }}, // fim da atualizacao 183
                    new Atualizacao() { // 184
                        @Override
                        protected void executar() throws Exception {
                            addCompraRcmsField();
                        }}, // fim da atualizacao 184
                    new Atualizacao() { // 185
                        @Override
                        protected void executar() throws Exception {
                            createContabilContratoModelo();
                        }}, // fim da atualizacao 185
                    new Atualizacao() { // 186
                        @Override
                        protected void executar() throws Exception {
                            // A local copy of the outer connection, read through the qualified
                            // outer reference, is used for the check and the ALTER below.
                            Acesso acesso = Atualizacoes2008.this.acesso;
                            // Adds CONVENIO char(1) to CONTABIL_FICHA_RECEITA only when the column
                            // is missing, so a retry of version 186 issues nothing.
                            if (!acesso.campoExiste("CONTABIL_FICHA_RECEITA", "CONVENIO")) {
                                acesso.executarSQLbd("alter table CONTABIL_FICHA_RECEITA add CONVENIO char(1)");
                            }
                        }}, // fim da atualizacao 186
                    new Atualizacao() { // 187
                        @Override
                        protected void executar() throws Exception {
                            addCompraPedidoColumns();
                        }}, // fim da atualizacao 187
                    new Atualizacao() { // 188
                        @Override
                        protected void executar() throws Exception {
                            // Versions 188 to 190 are wrappers; 189 and 190 each run several
                            // helpers in sequence.
                            atualizarVersao188();
                        }}, // fim da atualizacao 188
                    new Atualizacao() { // 189
                        @Override
                        protected void executar() throws Exception {
                            atualizarVersao189();
                        }}, // fim da atualizacao 189
                    new Atualizacao() { // 190
                        @Override
                        protected void executar() throws Exception {
                            atualizarVersao190();
                        }}, // fim da atualizacao 190
                    };
            // Example: with 191 entries (indexes 0 to 190) the target is 190.
            targetVersion = atualizacoes.length - 1;
            // Runs before the constructor returns, so building this object is itself the upgrade.
            applyPendingUpdates();
        } catch (Exception e) {
            // The stack trace is printed here because the exception thrown next keeps only
            // getMessage() text and not the original exception.
            e.printStackTrace();
            throw new RuntimeException("Houve uma falha ao atualizar a estrutura do banco de dados.\n\nCausa: '" + e.getMessage() + "'");
        }
    }




	/**
	 * Runs every step between the stored version and targetVersion in ascending order, writing the
	 * new number to VERSAO_BD after each success. On the first failure it disposes the progress
	 * dialog, shows an error naming the transition and stops. The constructor then returns
	 * normally, with the stored version left at the last successful step, so the next construction
	 * retries the failed step.
	 */
	private void applyPendingUpdates() {
		// Guarantees VERSAO_BD exists and holds a row before it is read; a newly created table
		// starts at 0, so every step from version 1 runs.
		createVersionTable();
		// max(VERSAO) reads the single stored row.
		EddyDataSource.Query query = acesso.newQuery("select max(VERSAO) from VERSAO_BD");
		query.next();
		int version = query.getInt(1);
		DlgProgresso dlg = null;

		// The progress dialog appears only when work remains, so an up-to-date database opens with
		// no window; it shows a busy state and no step count.
		if (version < targetVersion) {
			dlg = new DlgProgresso(null, false);
			dlg.getLabel().setText("Atualizando estrutura do banco de dados. Aguarde...");
			dlg.setIndeterminado(true);
			dlg.setVisible(true);
		}

		// Example: stored version 187 with target 190 runs steps 188, 189 and 190 in that order,
		// recording each before the next.
		for (; version < targetVersion; ++version) {
			int nextVersion = version + 1;
			Atualizacao atualizacao = atualizacoes[nextVersion];

			try {
				// A step whose helpers catch their own exceptions counts as successful here, and
				// its version is recorded.
				atualizacao.executar();

				// Writing after each step, not once at the end, keeps earlier progress if a later
				// step fails. The UPDATE has no WHERE, so it sets the table's only row.
				String sql = "update VERSAO_BD set VERSAO = " + nextVersion;
				acesso.executarSQLbd(sql);
			} catch (Exception eh) {
				// dlg is non-null here, because the loop body runs only when version <
				// targetVersion, the same condition that created the dialog.
				dlg.dispose();
				dlg = null;
				eh.printStackTrace();
				// The message shows the transition that failed, for example 188 para 189;
				// VERSAO_BD still holds 188, so step 189 is retried on the next start.
				Util.mensagemErro("Falha ao atualizar estrutura do banco de dados. Versao "
						+ (nextVersion - 1) + " para " + nextVersion + ". Contacte o administrador do sistema.");

				// Stops at the first failure and leaves later steps for the next run, since they
				// may depend on the failed one.
				break;
			}
		}

		// dlg is null here either because the catch already disposed it or because no update was
		// needed.
		if (dlg != null) {
			dlg.dispose();
		}
	}

	/**
	 * Adds HR_ENTREGA, text up to 150 characters, to COMPRA_PARAMETRO when campoExiste reports it
	 * missing.
	 */
	private void addCompraParametroHrEntrega() {
		if (!acesso.campoExiste("COMPRA_PARAMETRO", "HR_ENTREGA")) {
			acesso.executarSQLbd("ALTER TABLE COMPRA_PARAMETRO ADD HR_ENTREGA VARCHAR(150)");
		}
	}

	/**
	 * Version 47: adds the LANCAR_REO flag to CONTABIL_PARAMETRO once; a retry finds the column
	 * and issues nothing.
	 */
	private void addContabilParametroLancarReo() {
		if (!acesso.campoExiste("CONTABIL_PARAMETRO", "LANCAR_REO")) {
			acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add LANCAR_REO CHAR(1)");
		}
	}

	/**
	 * Reads column metadata through an ordinary query rather than the system tables. If VL_TOTAL,
	 * the first selected column, reports a scale under 4, both value columns are widened to
	 * NUMERIC(15, 4). Example: a NUMERIC(15,2) column reports scale 2, so both ALTERs run;
	 * afterwards it reports 4, and a repeat call issues nothing. ID_ITEM is selected but not
	 * inspected.
	 */
	private void widenEstoqueMovimentoItemPrecision() {
		EddyDataSource.Query query = acesso.newQuery("SELECT VL_TOTAL, ID_ITEM FROM ESTOQUE_MOVIMENTO_ITEM");

		if (query.getFieldAt(1).getScale() < 4) {
			String sql1 = "ALTER TABLE ESTOQUE_MOVIMENTO_ITEM ALTER COLUMN VL_UNITARIO TYPE NUMERIC(15, 4)";
			String sql2 = "ALTER TABLE ESTOQUE_MOVIMENTO_ITEM ALTER COLUMN Vl_TOTAL TYPE NUMERIC(15, 4)";

			acesso.executarSQLbd(sql1);
			acesso.executarSQLbd(sql2);
		}
	}

	/**
	 * Moves the single ID_REGDESPESA link of each stock group into a separate link table. It
	 * creates the table from a bundled script, copies every group's pair and then drops the old
	 * column. The copy must finish before the drop, or the links would be lost.
	 */
	private void createEstoqueGrupoSubelemento() throws IOException {
		if (!acesso.tabelaExiste("ESTOQUE_GRUPO_SUBELEMENTO")) {
			String file = "/sql/20061212_estoque_grupo_subelemento.sql";
			String sql = Util.lerTxt(file, getClass());
			Util.executarSQLbdLote(acesso, sql);

			// Groups with no subelement are left out by the IS NOT NULL filter and get no link
			// row.
			EddyDataSource.Query grupos = acesso.newQuery("SELECT ID_GRUPO, ID_REGDESPESA FROM ESTOQUE_GRUPO " +
					"WHERE ID_REGDESPESA IS NOT NULL");

			while (grupos.next()) {
				String insert = "INSERT INTO ESTOQUE_GRUPO_SUBELEMENTO (ID_GRUPO, ID_REGDESPESA) " +
						"VALUES (" + grupos.getInt(1) + ", " + grupos.getInt(2) + ")";

				// On the first failed insert the whole link table is emptied, so no partial copy
				// remains. The database message is read before the DELETE can replace it and is
				// then put into the thrown exception.
				if (!acesso.executarSQLDireto(insert)) {
					String delete = "DELETE FROM ESTOQUE_GRUPO_SUBELEMENTO";
					String msg = acesso.getUltimaMensagem();
					acesso.executarSQLDireto(delete);
					throw new RuntimeException("Falha ao inserir sub-elementos dos grupos. " + msg);
				}
			}

			// A failed drop is reported through Util.erro but not thrown, so the copied links stay
			// and the old column remains in place.
			if (!acesso.executarSQLDireto("ALTER TABLE ESTOQUE_GRUPO DROP ID_REGDESPESA")) {
				String titulo = "Falha ao remover campo 'ID_REGDESPESA' da tabela 'ESTOQUE_GRUPO'.";
				Util.erro(titulo, acesso.getUltimaMensagem());
			}
		}
	}

	/**
	 * Adds AUTORIZADO to FORNECEDOR and sets 'N' on rows where it is null, so existing suppliers
	 * start unauthorised.
	 */
	private void addFornecedorAutorizado() {
		if (!acesso.campoExiste("FORNECEDOR", "AUTORIZADO")) {
			acesso.executarSQLbd("ALTER TABLE FORNECEDOR ADD AUTORIZADO CHAR(1) NOT NULL");
			acesso.executarSQLbd("UPDATE FORNECEDOR SET AUTORIZADO = 'N' WHERE AUTORIZADO IS NULL");
		}
	}

	/**
	 * Drops FECHADO from ESTOQUE_MOVIMENTO only while it still exists, so a repeat call is
	 * harmless.
	 */
	private void dropEstoqueMovimentoFechado() {
		if (acesso.campoExiste("ESTOQUE_MOVIMENTO", "FECHADO")) {
			acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO DROP FECHADO");
		}
	}

	/**
	 * The presence of NOTA_FISCAL2 stands for all five extra invoice columns, which a single ALTER
	 * drops together; NOTA_FISCAL1 is kept.
	 */
	private void dropEstoqueReciboNotaFiscal2() {
		if (acesso.campoExiste("ESTOQUE_RECIBO", "NOTA_FISCAL2")) {
			String sql = "ALTER TABLE ESTOQUE_RECIBO DROP NOTA_FISCAL2,\n" +
					"DROP NOTA_FISCAL3, DROP NOTA_FISCAL4, DROP NOTA_FISCAL5,\n" +
					"DROP NOTA_FISCAL6";
			acesso.executarSQLbd(sql);
		}
	}

	/**
	 * Creates ESTOQUE_PARAMETRO keyed by exercise, organ and stock, so each combination holds at
	 * most one parameter row; MES_FECHADO holds two characters.
	 */
	private void createEstoqueParametroTable() {
		if (!acesso.tabelaExiste("ESTOQUE_PARAMETRO")) {
			String create = "CREATE TABLE ESTOQUE_PARAMETRO (\n" +
					"ID_EXERCICIO INTEGER NOT NULL,\n" +
					"ID_ORGAO VARCHAR(8) CHARACTER SET ISO8859_1 NOT NULL COLLATE ISO8859_1,\n" +
					"ID_ESTOQUE INTEGER NOT NULL,\n" +
					"MES_FECHADO CHAR(2) CHARACTER SET ISO8859_1 COLLATE ISO8859_1)";
			acesso.executarSQLbd(create);

			// The named primary key is added in its own statement after the table exists.
			String pk = "ALTER TABLE ESTOQUE_PARAMETRO ADD CONSTRAINT PK_ESTOQUE_PARAMETRO PRIMARY KEY (ID_EXERCICIO,ID_ORGAO,ID_ESTOQUE)";
			acesso.executarSQLbd(pk);
		}
	}

	/**
	 * Creates the stock receipt table with six invoice-number columns and receiver and storekeeper
	 * identity fields; the key on ID_RECIBO follows in a separate statement.
	 */
	private void createEstoqueReciboTable() {
		if (!acesso.tabelaExiste("ESTOQUE_RECIBO")) {
			String sql = "CREATE TABLE ESTOQUE_RECIBO (\n" +
					"ID_RECIBO INTEGER NOT NULL,\n" +
					"ID_COMPRA INTEGER,\n" +
					"ID_DESTINO INTEGER,\n" +
					"ID_FORNECEDOR INTEGER,\n" +
					"ID_ESTOQUE INTEGER,\n" +
					"ID_FICHA INTEGER,\n" +
					"ID_ORGAO VARCHAR(8),\n" +
					"DATA DATE,\n" +
					"RECEBEDOR VARCHAR(100) CHARACTER SET NONE COLLATE NONE,\n" +
					"NOTA_FISCAL1 VARCHAR(30) CHARACTER SET NONE COLLATE NONE,\n" +
					"NOTA_FISCAL2 VARCHAR(30) CHARACTER SET NONE COLLATE NONE,\n" +
					"NOTA_FISCAL3 VARCHAR(30) CHARACTER SET NONE COLLATE NONE,\n" +
					"NOTA_FISCAL4 VARCHAR(30) CHARACTER SET NONE COLLATE NONE,\n" +
					"NOTA_FISCAL5 VARCHAR(30) CHARACTER SET NONE COLLATE NONE,\n" +
					"NOTA_FISCAL6 VARCHAR(30) CHARACTER SET NONE COLLATE NONE,\n" +
					"VALOR DOUBLE PRECISION,\n" +
					"ALMOXARIFE VARCHAR(100) CHARACTER SET NONE COLLATE NONE,\n" +
					"RG_ALMOXARIFE VARCHAR(15) CHARACTER SET NONE COLLATE NONE,\n" +
					"CPF_ALMOXARIFE VARCHAR(15) CHARACTER SET NONE COLLATE NONE,\n" +
					"TIPO VARCHAR(8) CHARACTER SET NONE COLLATE NONE);";
			acesso.executarSQLbd(sql);

			String pk = "ALTER TABLE ESTOQUE_RECIBO ADD PRIMARY KEY (ID_RECIBO);";
			acesso.executarSQLbd(pk);
		}
	}

	/**
	 * Adds the exercise column to receipts; existing receipts keep it null.
	 */
	private void addEstoqueReciboIdExercicio() {
		if (!acesso.campoExiste("ESTOQUE_RECIBO", "ID_EXERCICIO")) {
			acesso.executarSQLbd("ALTER TABLE ESTOQUE_RECIBO ADD ID_EXERCICIO INTEGER");
		}
	}

	/**
	 * Adds the EXIGIR_LICITACAO flag to modalities; existing rows start null.
	 */
	private void addLicitacaoModalidadeExigirLicitacao() {
		if (!acesso.campoExiste("LICITACAO_MODALIDADE", "EXIGIR_LICITACAO")) {
			acesso.executarSQLbd("ALTER TABLE LICITACAO_MODALIDADE ADD EXIGIR_LICITACAO CHAR(1)");
		}
	}

	/**
	 * The table check comes first, so databases without FROTA_FORNECEDOR issue no ALTER; the
	 * column check then makes repeat calls harmless.
	 */
	private void addFrotaFornecedorBancoNome() {
		if (acesso.tabelaExiste("FROTA_FORNECEDOR")) {
			if (!acesso.campoExiste("FROTA_FORNECEDOR", "BANCO_NOME")) {
				acesso.executarSQLbd("ALTER TABLE FROTA_FORNECEDOR ADD BANCO_NOME VARCHAR(80)");
			}
		}
	}

	/**
	 * Replaces ID_RECURSO with ID_APLICACAO plus a foreign key to CONTABIL_RECURSO, drops
	 * ID_RECURSO_CONTRA and adds DT_ASSINATURA. Each of the three blocks has its own check. Values
	 * in the dropped ID_RECURSO are not copied, so ID_APLICACAO starts null.
	 */
	private void updateContabilConvenio() {
		if (acesso.campoExiste("CONTABIL_CONVENIO", "ID_RECURSO")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO DROP ID_RECURSO");
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO ADD ID_APLICACAO VARCHAR(8)");
			// ON UPDATE CASCADE: changing a resource id in CONTABIL_RECURSO follows through to the
			// convenio rows that point at it.
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO ADD CONSTRAINT FK_CONTABIL_CONVENIO_APLICACAO FOREIGN KEY (ID_APLICACAO) REFERENCES CONTABIL_RECURSO(ID_RECURSO) ON UPDATE CASCADE");
		}

		if (acesso.campoExiste("CONTABIL_CONVENIO", "ID_RECURSO_CONTRA")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO DROP ID_RECURSO_CONTRA");
		}

		if (!acesso.campoExiste("CONTABIL_CONVENIO", "DT_ASSINATURA")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO ADD DT_ASSINATURA DATE");
		}
	}

	/**
	 * Runs the bundled movement script in batch only when ESTOQUE_MOVIMENTO is absent.
	 */
	private void createEstoqueMovimentoTable() throws IOException {
		if (!acesso.tabelaExiste("ESTOQUE_MOVIMENTO")) {
			String file = "/sql/20070102_estoque_movimento.sql";
			String sql = Util.lerTxt(file, getClass());
			Util.executarSQLbdLote(acesso, sql, false);
		}
	}

	/**
	 * Adds REFORCO char(1) to RCMS, COMPRA and CONTABIL_EMPENHO, each with its own check, so a
	 * partly applied change is completed on retry.
	 */
	private void addReforcoColumns() {
		if (!acesso.campoExiste("RCMS", "REFORCO")) {
			acesso.executarSQLbd("ALTER TABLE RCMS ADD REFORCO CHAR(1)");
		}

		if (!acesso.campoExiste("COMPRA", "REFORCO")) {
			acesso.executarSQLbd("ALTER TABLE COMPRA ADD REFORCO CHAR(1)");
		}

		if (!acesso.campoExiste("CONTABIL_EMPENHO", "REFORCO")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_EMPENHO ADD REFORCO CHAR(1)");
		}
	}

	/**
	 * Adds EXPORTADO as a computed column defined by a count over CONTABIL_EMPENHO; it stores no
	 * data of its own.
	 */
	private void addCompraExportadoColumn() {
		if (!acesso.campoExiste("COMPRA", "EXPORTADO")) {
			String field = "ALTER TABLE COMPRA ADD EXPORTADO COMPUTED BY (" +
					"(SELECT CASE WHEN COUNT(E.ID_REGEMPENHO) = 0 THEN 'N' ELSE 'S' END " +
					"FROM CONTABIL_EMPENHO E " +
					"WHERE E.ID_COMPRA = ID_COMPRA AND E.ID_EXERCICIO = ID_EXERCICIO AND E.ID_ORGAO = ID_ORGAO))";
			acesso.executarSQLbd(field);
		}
	}

	/**
	 * Adds an 18-character CNPJ column to organs, wide enough for the punctuated form.
	 */
	private void addContabilOrgaoCnpj() {
		if (!acesso.campoExiste("CONTABIL_ORGAO", "CNPJ")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_ORGAO ADD CNPJ VARCHAR(18)");
		}
	}

	/**
	 * Adds two unrelated text columns, OPERADOR on COMPRA and ASSINATURA on RCMS_PARAMETRO, each
	 * guarded separately.
	 */
	private void addOperadorColumns() {
		if (!acesso.campoExiste("COMPRA", "OPERADOR")) {
			acesso.executarSQLbd("ALTER TABLE COMPRA ADD OPERADOR VARCHAR(30)");
		}

		if (!acesso.campoExiste("RCMS_PARAMETRO", "ASSINATURA")) {
			acesso.executarSQLbd("ALTER TABLE RCMS_PARAMETRO ADD ASSINATURA VARCHAR(30)");
		}
	}

	/**
	 * Adds current and previous bank balance columns to CONTABIL_CAIXA and ESPECIE to
	 * CONTABIL_PREVISAO_TRANSFERE, one check per column.
	 */
	private void addSaldoBancoColumns() {
		if (!acesso.campoExiste("CONTABIL_CAIXA", "SALDO_BANCO")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CAIXA ADD SALDO_BANCO NUMERIC(18,2)");
		}

		if (!acesso.campoExiste("CONTABIL_CAIXA", "SALDO_BANCO_ANTERIOR")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CAIXA ADD SALDO_BANCO_ANTERIOR NUMERIC(18,2)");
		}

		if (!acesso.campoExiste("CONTABIL_PREVISAO_TRANSFERE", "ESPECIE")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_PREVISAO_TRANSFERE ADD ESPECIE CHAR(1)");
		}
	}

	/**
	 * A batch of independent column additions across several tables. Every column is checked
	 * separately, so a rerun adds only what is still missing.
	 */
	private void addLiquidacaoEmpenhoColumns() {
		if (!acesso.campoExiste("FORNECEDOR", "FEBRABAN")) {
			acesso.executarSQLbd("ALTER TABLE FORNECEDOR ADD FEBRABAN VARCHAR(5)");
		}

		if (!acesso.campoExiste("CONTABIL_LIQUIDACAO", "OPERADOR")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_LIQUIDACAO ADD OPERADOR VARCHAR(25)");
		}

		if (!acesso.campoExiste("CONTABIL_LIQUIDACAO", "IMPRESSO")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_LIQUIDACAO ADD IMPRESSO CHAR(1)");
		}

		if (!acesso.campoExiste("CONTABIL_EMPENHO", "OPERADOR")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_EMPENHO ADD OPERADOR VARCHAR(25)");
		}

		if (!acesso.campoExiste("CONTABIL_UNIDADE", "ID_TRIBUNAL")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_UNIDADE ADD ID_TRIBUNAL INTEGER");
		}

		if (!acesso.campoExiste("CONTABIL_ORDEM_PAGTO", "OPERADOR")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_ORDEM_PAGTO ADD OPERADOR VARCHAR(20)");
		}

		if (!acesso.campoExiste("CONTABIL_CREDITO", "CREDITO_ADICIONAL")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CREDITO ADD CREDITO_ADICIONAL CHAR(1)");
		}

		if (!acesso.campoExiste("CONTABIL_BANCO", "FEBRABAN")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_BANCO ADD FEBRABAN VARCHAR(5)");
		}

		if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "ID_REGEMPENHO")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_LANCTO_RECEITA ADD ID_REGEMPENHO INTEGER");
		}

		if (!acesso.campoExiste("COMPRA", "ID_CONTRATO")) {
			acesso.executarSQLbd("ALTER TABLE COMPRA ADD ID_CONTRATO VARCHAR(8)");
		}

		// The ID_EXTRA check guards three statements: the two new columns and the foreign key to
		// CONTABIL_FICHA_EXTRA on exercise, organ, extra id and sheet type. The key must come
		// after both columns exist, because it uses them.
		if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "ID_EXTRA")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_LANCTO_RECEITA ADD ID_EXTRA INTEGER");
			acesso.executarSQLbd("ALTER TABLE CONTABIL_LANCTO_RECEITA ADD TIPO_FICHA CHAR(1)");
			acesso.executarSQLbd("ALTER TABLE CONTABIL_LANCTO_RECEITA ADD CONSTRAINT " +
					"FK_CONTABIL_LANCTO_RECEITA133 FOREIGN KEY (ID_EXERCICIO,ID_ORGAO,ID_EXTRA,TIPO_FICHA) " +
					"REFERENCES CONTABIL_FICHA_EXTRA(ID_EXERCICIO,ID_ORGAO,ID_EXTRA,TIPO_FICHA) " +
					"ON UPDATE CASCADE");
		}
	}

	/**
	 * Widens RCMS_FORNECE_ITEM.VALOR to four decimals when its reported scale is below 4;
	 * ID_COMPRA is selected alongside but not inspected.
	 */
	private void widenRcmsForneceItemValor() {
		String sql = "SELECT VALOR, ID_COMPRA FROM RCMS_FORNECE_ITEM";
		EddyDataSource.Query query = acesso.newQuery(sql);

		if (query.getFieldAt(1).getScale() < 4) {
			String alter = "ALTER TABLE RCMS_FORNECE_ITEM ALTER COLUMN VALOR TYPE NUMERIC(15, 4)";
			acesso.executarSQLbd(alter);
		}
	}

	/**
	 * Adds trade name and two tax flags to FORNECEDOR, each with its own check.
	 */
	private void addFornecedorFantasiaInssIrrf() {
		if (!acesso.campoExiste("FORNECEDOR", "FANTASIA")) {
			acesso.executarSQLbd("ALTER TABLE FORNECEDOR ADD FANTASIA VARCHAR(70)");
		}

		if (!acesso.campoExiste("FORNECEDOR", "INSS")) {
			acesso.executarSQLbd("ALTER TABLE FORNECEDOR ADD INSS CHAR(1)");
		}

		if (!acesso.campoExiste("FORNECEDOR", "IRRF")) {
			acesso.executarSQLbd("ALTER TABLE FORNECEDOR ADD IRRF CHAR(1)");
		}
	}

	/**
	 * Either column with a scale under 4 triggers both ALTERs. Example: VALOR at scale 4 with
	 * VL_UNITARIO at 2 still re-issues the ALTER for VALOR, which keeps its type.
	 */
	private void widenCompraItemValores() {
		String sql = "SELECT VALOR, VL_UNITARIO FROM COMPRA_ITEM";
		EddyDataSource.Query query = acesso.newQuery(sql);

		if (query.getFieldAt(1).getScale() < 4 || query.getFieldAt(2).getScale() < 4) {
			String alter1 = "ALTER TABLE COMPRA_ITEM ALTER COLUMN VALOR TYPE NUMERIC(15, 4)";
			String alter2 = "ALTER TABLE COMPRA_ITEM ALTER COLUMN VL_UNITARIO TYPE NUMERIC(15, 4)";
			acesso.executarSQLbd(alter1);
			acesso.executarSQLbd(alter2);
		}
	}

	/**
	 * When CONTABIL_CHEQUE lacks REGISTRADO, both cheque tables are dropped and rebuilt from a
	 * bundled script, and existing cheque rows are not kept. The drops go through
	 * executarSQLDireto with its result ignored, so a missing table does not stop the rebuild.
	 */
	private void recreateContabilCheque() throws IOException {
		if (!acesso.campoExiste("CONTABIL_CHEQUE", "REGISTRADO")) {
			acesso.executarSQLDireto("DROP TABLE CONTABIL_CHEQUE");
			acesso.executarSQLDireto("DROP TABLE CONTABIL_CHEQUE_LAYOUT");

			String file = "/sql/20070111_cheque.sql";
			String sql = Util.lerTxt(file, getClass());
			Util.executarSQLbdLote(acesso, sql, false);

			// EXPORTADO is dropped here and then redefined just below.
			acesso.executarSQLbd("ALTER TABLE COMPRA DROP EXPORTADO");

			// This definition qualifies the outer columns with COMPRA., so each purchase is
			// compared with empenhos of the same purchase, exercise and organ. Example: a purchase
			// with two matching empenhos counts 2 and yields 'S'; one with none counts 0 and
			// yields 'N'.
			String field = "ALTER TABLE COMPRA ADD EXPORTADO COMPUTED BY (" +
					"(SELECT CASE WHEN COUNT(E.ID_REGEMPENHO) = 0 THEN 'N' ELSE 'S' END " +
					"FROM CONTABIL_EMPENHO E " +
					"WHERE E.ID_COMPRA = COMPRA.ID_COMPRA AND E.ID_EXERCICIO = COMPRA.ID_EXERCICIO " +
					"AND E.ID_ORGAO = COMPRA.ID_ORGAO))";

			acesso.executarSQLbd(field);
		}
	}

	/**
	 * Version 1: drops ESPECIE if present. When ID_RECURSO is missing, it adds six link columns in
	 * one ALTER; the six are treated as a unit, so only ID_RECURSO is checked.
	 */
	private void updateContabilDiario() {
		if (acesso.campoExiste("CONTABIL_DIARIO", "ESPECIE")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_DIARIO DROP ESPECIE");
		}

		if (!acesso.campoExiste("CONTABIL_DIARIO", "ID_RECURSO")) {
			String sql = "alter table CONTABIL_DIARIO " +
					"add ID_RECURSO varchar(8), add ID_APLICACAO varchar(8), " +
					"add ID_CONTA integer, add ID_FORNECEDOR integer, " +
					"add ID_FICHA integer, add ID_REGEMPENHO integer";
			acesso.executarSQLbd(sql);
		}
	}

	/**
	 * Adds the PIS text column to FORNECEDOR when missing.
	 */
	private void addFornecedorPis() {
		if (!acesso.campoExiste("FORNECEDOR", "PIS")) {
			acesso.executarSQLbd("ALTER TABLE FORNECEDOR ADD PIS VARCHAR(18)");
		}
	}

	/**
	 * Uses query metadata to see whether ID_CREDORA or ID_DEVEDORA rejects nulls. If either does,
	 * NOT NULL is dropped on both. Example: only ID_DEVEDORA being NOT NULL still issues both
	 * ALTERs.
	 */
	private void removeNotNullContabilDiarioIds() {
		String sql = "SELECT ID_CREDORA, ID_DEVEDORA FROM CONTABIL_DIARIO";
		EddyDataSource.Query query = acesso.newQuery(sql);

		if (!query.getFieldAt(1).isAllowNull() || !query.getFieldAt(2).isAllowNull()) {
			// Clears the NOT NULL flag
			String sql1 = "ALTER TABLE CONTABIL_DIARIO ALTER ID_CREDORA DROP NOT NULL";
			acesso.executarSQLbd(sql1);

			String sql2 = "ALTER TABLE CONTABIL_DIARIO ALTER ID_DEVEDORA DROP NOT NULL";
			acesso.executarSQLbd(sql2);
		}
	}

	/**
	 * Adds the IMPRESSO flag to liquidations when missing.
	 */
	private void addContabilLiquidacaoImpresso() {
		if (!acesso.campoExiste("CONTABIL_LIQUIDACAO", "IMPRESSO")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_LIQUIDACAO ADD IMPRESSO CHAR(1)");
		}
	}

	/**
	 * Reads ANO's row from RDB$RELATION_FIELDS and drops NOT NULL when query.isAllowNull(1) is
	 * false for that row. Nothing is done when the table has no ANO column.
	 */
	private void removeNotNullContabilContratoAno() {
		if (acesso.campoExiste("CONTABIL_CONTRATO", "ANO")) {
			String sql = "select rdb$null_flag FROM rdb$relation_fields " +
					"where (rdb$field_name = 'ANO') and (rdb$relation_name = 'CONTABIL_CONTRATO')";
			EddyDataSource.Query query = acesso.newQuery(sql);
			query.next();

			if (!query.isAllowNull(1)) {
				sql = "ALTER TABLE CONTABIL_CONTRATO ALTER ANO DROP NOT NULL";
				acesso.executarSQLbd(sql);
			}
		}
	}

	/**
	 * Adds a DATA date column to reservations; existing rows start null.
	 */
	private void addContabilReservaData() {
		if (!acesso.campoExiste("CONTABIL_RESERVA", "DATA")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_RESERVA ADD DATA DATE");
		}
	}





    /**
     * Adds ENSINO and SAUDE integer columns to both the revenue and the expense sheet tables, with
     * four separate checks.
     */
    private void addFichaEnsinoSaude() {
        if (!acesso.campoExiste("CONTABIL_FICHA_RECEITA", "ENSINO")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_FICHA_RECEITA ADD ENSINO INTEGER");
        }
        if (!acesso.campoExiste("CONTABIL_FICHA_RECEITA", "SAUDE")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_FICHA_RECEITA ADD SAUDE INTEGER");
        }
        if (!acesso.campoExiste("CONTABIL_FICHA_DESPESA", "ENSINO")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_FICHA_DESPESA ADD ENSINO INTEGER");
        }
        if (!acesso.campoExiste("CONTABIL_FICHA_DESPESA", "SAUDE")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_FICHA_DESPESA ADD SAUDE INTEGER");
        }
    }


    /**
     * Adds the IPI value column, two decimals, to COMPRA.
     */
    private void addCompraVlIpi() {
        if (!acesso.campoExiste("COMPRA", "VL_IPI")) {
            acesso.executarSQLbd("ALTER TABLE COMPRA ADD VL_IPI NUMERIC(18, 2)");
        }
    }

    /**
     * Adds the IMPRIMIR_OF flag to CONTABIL_PARAMETRO.
     */
    private void addContabilParametroImprimirOf() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "IMPRIMIR_OF")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_PARAMETRO ADD IMPRIMIR_OF CHAR(1)");
        }
    }

    /**
     * CONTROLAR_COTA is added and set to 'S' on every existing sheet, so quota control starts on
     * for old rows. VL_COTA is checked separately and starts null.
     */
    private void addFichaDespesaControlarCota() {
        if (!acesso.campoExiste("CONTABIL_FICHA_DESPESA", "CONTROLAR_COTA")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_FICHA_DESPESA ADD CONTROLAR_COTA CHAR(1)");
            acesso.executarSQLbd("UPDATE CONTABIL_FICHA_DESPESA SET CONTROLAR_COTA = 'S' WHERE CONTROLAR_COTA IS NULL");
        }
        if (!acesso.campoExiste("CONTABIL_FICHA_DESPESA", "VL_COTA")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_FICHA_DESPESA ADD VL_COTA NUMERIC(18, 2)");
        }
    }

    /**
     * Adds a four-decimal minimum stock column to materials.
     */
    private void addEstoqueMinimo() {
        if (!acesso.campoExiste("ESTOQUE_MATERIAL", "ESTOQUE_MINIMO")) {
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_MATERIAL ADD ESTOQUE_MINIMO NUMERIC(15, 4)");
        }
    }

    /**
     * Creates CONTABIL_ADIANTAMENTO from a script if absent, then adds AGENCIA and FEBRABAN when
     * missing, which also upgrades a table that already existed without them.
     */
    private void createAdiantamentoTable() throws IOException {
        if (!acesso.tabelaExiste("CONTABIL_ADIANTAMENTO")) {
            String sql = Util.lerTxt("/sql/20070129_adiantamento.sql", this.getClass());
            Util.executarSQLbdLote(acesso, sql, false);
        }
        if (!acesso.campoExiste("CONTABIL_ADIANTAMENTO", "AGENCIA")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_ADIANTAMENTO ADD AGENCIA VARCHAR(8)");
        }
        if (!acesso.campoExiste("CONTABIL_ADIANTAMENTO", "FEBRABAN")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_ADIANTAMENTO ADD FEBRABAN VARCHAR(5)");
        }
    }


    /**
     * The first three blocks remove columns from CONTABIL_CREDITO, each gated on the same column
     * being absent from CONTABIL_DECRETO; a failed drop is reported with the database message and
     * the method continues. The last three blocks add those columns to CONTABIL_DECRETO, so the
     * removals run only while the decree side still lacks them.
     */
    private void updateDecretoCreditos() {
        if (!acesso.campoExiste("CONTABIL_DECRETO", "CREDITO_ADICIONAL")) {
            if (!acesso.executarSQLDireto("ALTER TABLE CONTABIL_CREDITO DROP CREDITO_ADICIONAL;")) {
                Util.erro("Falha ao remover campo 'CREDITO_ADICIONAL' da tabela 'CONTABIL_CREDITO'.", acesso.getUltimaMensagem());
            }
        }
        if (!acesso.campoExiste("CONTABIL_DECRETO", "ID_LEI")) {
            if (!acesso.executarSQLDireto("ALTER TABLE CONTABIL_CREDITO DROP ID_LEI;")) {
                Util.erro("Falha ao remover campo 'ID_LEI' da tabela 'CONTABIL_CREDITO'.", acesso.getUltimaMensagem());
            }
        }
        if (!acesso.campoExiste("CONTABIL_DECRETO", "DATA")) {
            if (!acesso.executarSQLDireto("ALTER TABLE CONTABIL_CREDITO DROP DATA;")) {
                Util.erro("Falha ao remover campo 'DATA' da tabela 'CONTABIL_CREDITO'.", acesso.getUltimaMensagem());
            }
        }
        if (!acesso.campoExiste("CONTABIL_DECRETO", "ID_LEI")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_DECRETO ADD ID_LEI VARCHAR(8)");
        }
        if (!acesso.campoExiste("CONTABIL_DECRETO", "ID_TIPOCRED")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_DECRETO ADD ID_TIPOCRED INTEGER");
        }
        if (!acesso.campoExiste("CONTABIL_DECRETO", "CREDITO_ADICIONAL")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_DECRETO ADD CREDITO_ADICIONAL INTEGER");
        }
    }

    /**
     * Adds the COLORIR_GRID flag to RCMS_PARAMETRO.
     */
    private void addRcmsParametroColorirGrid() {
        if (!acesso.campoExiste("RCMS_PARAMETRO", "COLORIR_GRID")) {
            acesso.executarSQLbd("ALTER TABLE RCMS_PARAMETRO ADD COLORIR_GRID CHAR(1)");
        }
    }

    /**
     * Adds ID_TIPOCRED and ID_LEI to CONTABIL_DECRETO, each with an unnamed foreign key that
     * cascades on update. A column that already exists, with or without its key, is left alone.
     */
    private void addDecretoForeignKeys() {
        if (!acesso.campoExiste("CONTABIL_DECRETO", "ID_TIPOCRED")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_DECRETO ADD ID_TIPOCRED INTEGER");
            acesso.executarSQLbd("ALTER TABLE CONTABIL_DECRETO ADD FOREIGN KEY (ID_TIPOCRED) " +
                          "REFERENCES CONTABIL_TIPO_CREDITO(ID_TIPOCRED) ON UPDATE CASCADE");
        }
        if (!acesso.campoExiste("CONTABIL_DECRETO", "ID_LEI")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_DECRETO ADD ID_LEI INTEGER");
            acesso.executarSQLbd("ALTER TABLE CONTABIL_DECRETO ADD FOREIGN KEY (ID_LEI) " +
                          "REFERENCES CONTABIL_LEI(ID_LEI) ON UPDATE CASCADE");
        }
    }

    /**
     * Adds ID_REAL and fills it from ID_GRUPO on rows where it is null, so existing groups start
     * with ID_REAL equal to their own id.
     */
    private void addEstoqueGrupoIdReal() {
        if (!acesso.campoExiste("ESTOQUE_GRUPO", "ID_REAL")) {
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_GRUPO ADD ID_REAL INTEGER NOT NULL");
            acesso.executarSQLbd("UPDATE ESTOQUE_GRUPO SET ID_REAL = ID_GRUPO WHERE ID_REAL IS NULL");
        }
    }

    /**
     * Version 1: adds the contract guarantee value column with two decimals.
     */
    private void addContratoValorCalcao() {
        if (!acesso.campoExiste("CONTABIL_CONTRATO", "VALOR_CALCAO")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_CONTRATO ADD VALOR_CALCAO NUMERIC(18,2)");
        }
    }

    /**
     * Does nothing once the current date is past the fixed cutoff written below. Before that, it
     * fills ID_SUBELEMENTO and TIPO_EMPENHO on EOA rows from the EMO row with NUMERO 0 of the same
     * empenho, organ and exercise. It also copies a liquidation due date onto annulled
     * liquidations of the same empenho.
     */
    private void updateEmpenhoData() {
        if (Util.parseBrStrToDate(Util.hoje()).getTime()
            > Util.parseBrStrToDate("26/02/2007").getTime()) {
            return;
        }
        acesso.executarSQLbd("UPDATE CONTABIL_EMPENHO E SET E.ID_SUBELEMENTO = " +
                      "(SELECT EE.ID_SUBELEMENTO FROM CONTABIL_EMPENHO EE " +
                      "WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_ORGAO = E.ID_ORGAO " +
                      "AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.TIPO_DESPESA = 'EMO' " +
                      "AND EE.NUMERO = 0) WHERE E.TIPO_DESPESA = 'EOA' " +
                      "AND E.ID_SUBELEMENTO IS NULL ");
        acesso.executarSQLbd("UPDATE CONTABIL_EMPENHO E SET E.TIPO_EMPENHO = " +
                      "(SELECT EE.TIPO_EMPENHO FROM CONTABIL_EMPENHO EE " +
                      "WHERE EE.ID_EMPENHO = E.ID_EMPENHO AND EE.ID_ORGAO = E.ID_ORGAO " +
                      "AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.TIPO_DESPESA = 'EMO' " +
                      "AND EE.NUMERO = 0) WHERE E.TIPO_DESPESA = 'EOA' " +
                      "AND E.ID_SUBELEMENTO IS NULL ");
        // FIRST 1 picks one non-annulled liquidation when several exist; the subquery has no ORDER
        // BY, so which one is not fixed.
        acesso.executarSQLbd("UPDATE CONTABIL_LIQUIDACAO E SET E.VENCIMENTO = " +
                      "(SELECT FIRST 1 EE.VENCIMENTO FROM CONTABIL_LIQUIDACAO EE " +
                      "WHERE EE.ID_REGEMPENHO = E.ID_REGEMPENHO " +
                      "AND EE.ANULACAO = 'N') WHERE E.ANULACAO = 'S'");
    }

    /**
     * Adds the COTA_ANUAL flag to purchase parameters.
     */
    private void addCompraParametroCotaAnual() {
        if (!acesso.campoExiste("COMPRA_PARAMETRO", "COTA_ANUAL")) {
            acesso.executarSQLbd("ALTER TABLE COMPRA_PARAMETRO ADD COTA_ANUAL CHAR(1)");
        }
    }

    /**
     * Runs the signature script only while EXERCICIO_ASSINATURA is absent.
     */
    private void createExercicioAssinaturaTable() throws IOException {
        if (!acesso.tabelaExiste("EXERCICIO_ASSINATURA")) {
            String sql = Util.lerTxt("/sql/20070106_exercicio_assinatura.sql", this.getClass());
            Util.executarSQLbdLote(acesso, sql, false);
        }
    }

    /**
     * Both parts check the table before the column: ID_LEI is dropped from CONTABIL_CREDITO, and
     * CREDITO_ADICIONAL is added to CONTABIL_DECRETO as char(1).
     */
    private void fixDecretoCreditoFields() {
        if (acesso.tabelaExiste("CONTABIL_CREDITO") &&
            acesso.campoExiste("CONTABIL_CREDITO", "ID_LEI")) {
            acesso.executarSQLbd(
                "ALTER TABLE CONTABIL_CREDITO DROP ID_LEI");
        }

        if (acesso.tabelaExiste("CONTABIL_DECRETO") &&
            !acesso.campoExiste("CONTABIL_DECRETO", "CREDITO_ADICIONAL")) {
            acesso.executarSQLbd(
                "ALTER TABLE CONTABIL_DECRETO ADD CREDITO_ADICIONAL CHAR(1)");
        }
    }

    /**
     * Adds two grid flags to RCMS_PARAMETRO, each with its own check.
     */
    private void addRcmsParametroGridFields() {
        if (!acesso.campoExiste("RCMS_PARAMETRO", "PREENCHER_AUTOMATICAMENTE_GRID")) {
            acesso.executarSQLbd(
                "ALTER TABLE RCMS_PARAMETRO ADD PREENCHER_AUTOMATICAMENTE_GRID CHAR(1)");
        }

        if (!acesso.campoExiste("RCMS_PARAMETRO", "EXIBIR_SALDO")) {
            acesso.executarSQLbd(
                "ALTER TABLE RCMS_PARAMETRO ADD EXIBIR_SALDO CHAR(1)");
        }
    }



    /**
     * Returns at once when the current date is past a fixed cutoff.
     */
    private void updatePagamentoLiquidoMenosRetencao() {
        if (Util.parseBrStrToDate(Util.hoje()).getTime()
            > Util.parseBrStrToDate("26/02/2007").getTime()) {
            return;
        }

        String sql = "update contabil_pagamento set vl_liquido = "
            + "coalesce(valor, 0.00) - coalesce(vl_retencao, 0.00) "
            + "where anulacao = 'S'";

    }

    /**
     * Version 40: for annulled payments sets VL_LIQUIDO to VALOR plus VL_RETENCAO, with nulls
     * counted as 0.00. Example: VALOR 100.00 and VL_RETENCAO 7.50 give 107.50; a null VL_RETENCAO
     * gives 100.00. The UPDATE has no guard, so rerunning it recomputes the same values.
     */
    private void updatePagamentoLiquidoMaisRetencao() {
        String sql = "update contabil_pagamento set vl_liquido = "
            + "coalesce(valor, 0.00) + coalesce(vl_retencao, 0.00) "
            + "where anulacao = 'S'";
        acesso.executarSQLbd(sql);
    }

    /**
     * Adds a 25-character DOCUMENTO to COMPRA.
     */
    private void addCompraDocumento() {
        if (!acesso.campoExiste("COMPRA", "DOCUMENTO")) {
            acesso.executarSQLbd("alter table COMPRA add DOCUMENTO VARCHAR(25)");
        }
    }

    /**
     * Adds a one-character agency check digit to accounts.
     */
    private void addContaDigitoAgencia() {
        if (!acesso.campoExiste("CONTABIL_CONTA", "DIGITO_AGENCIA")) {
            acesso.executarSQLbd("alter table CONTABIL_CONTA add DIGITO_AGENCIA CHAR(1)");
        }
    }

    /**
     * Adds the DEDUZ_COTA flag to reservations.
     */
    private void addReservaDeduzCota() {
        if (!acesso.campoExiste("CONTABIL_RESERVA", "DEDUZ_COTA")) {
            acesso.executarSQLbd("alter table CONTABIL_RESERVA add DEDUZ_COTA CHAR(1)");
        }
    }

    /**
     * Runs the quota adjustment script only while RCMS_AJUSTE_COTA is absent.
     */
    private void createRcmsAjusteCotaTable() throws IOException {
        if (!acesso.tabelaExiste("RCMS_AJUSTE_COTA")) {
            String sql = Util.lerTxt("/sql/20070318_rcms_ajuste_cota.sql", this.getClass());
            Util.executarSQLbdLote(acesso, sql, false);
        }
    }

    /**
     * Each generator has its own try, so a failure on GEN_DIARIO does not stop GEN_ROTINA. The SET
     * runs only when its CREATE did not throw, so an existing generator keeps its current value.
     * Any exception is silently dropped.
     */
    private void createGenerators() {
        try {
            acesso.executarSQLbd("CREATE GENERATOR GEN_DIARIO");
            acesso.executarSQLbd("SET GENERATOR GEN_DIARIO TO 150000");
        } catch(Exception e) {
        }
        try {
            acesso.executarSQLbd("CREATE GENERATOR GEN_ROTINA");
            acesso.executarSQLbd("SET GENERATOR GEN_ROTINA TO 2500000");
        } catch(Exception e) {
        }
    }

    /**
     * Adds a 100-character ATIVIDADE description to FORNECEDOR.
     */
    private void addFornecedorAtividade() {
        if (!acesso.campoExiste("FORNECEDOR", "ATIVIDADE")) {
            acesso.executarSQLbd("ALTER TABLE FORNECEDOR ADD ATIVIDADE VARCHAR(100)");
        }
    }

    /**
     * Version 2: creates the monthly programming table keyed by month, organ, exercise and type,
     * then foreign keys to CONTABIL_ORGAO and EXERCICIO that cascade on update. TIPO is part of
     * the create, so the later addTipoContabilProgramacaoFinanceira finds it and adds nothing.
     */
    private void createProgramacaoFinanceiraTable() {
        if (acesso.tabelaExiste("CONTABIL_PROGRAMACAO_FINANCEIRA")) return;
        acesso.executarSQLbd("create table CONTABIL_PROGRAMACAO_FINANCEIRA ("
                + "MES INTEGER NOT NULL,"
                + "ID_ORGAO VARCHAR(8) NOT NULL,"
                + "ID_EXERCICIO INTEGER NOT NULL,"
                + "TIPO CHAR(1) NOT NULL,"
                + "VALOR NUMERIC(15, 4) NOT NULL)");
        acesso.executarSQLbd("alter table CONTABIL_PROGRAMACAO_FINANCEIRA "
                    + "add PRIMARY KEY (MES, ID_ORGAO, ID_EXERCICIO, TIPO)");
        acesso.executarSQLbd("alter table CONTABIL_PROGRAMACAO_FINANCEIRA "
                    + "add FOREIGN KEY (ID_ORGAO) references CONTABIL_ORGAO (ID_ORGAO) on update cascade");
        acesso.executarSQLbd("alter table CONTABIL_PROGRAMACAO_FINANCEIRA "
                    + "add FOREIGN KEY (ID_EXERCICIO) references EXERCICIO (ID_EXERCICIO) on update cascade");
    }




    /**
     * Widens USUARIO_ROTINA.TABELA to 50 characters when its reported precision is under 50.
     * Example: a VARCHAR(30) column reports 30 and is altered; after that it reports 50 and later
     * calls skip it.
     */
    private void widenUsuarioRotinaTabela() {
        if(acesso.newQuery("select TABELA from USUARIO_ROTINA").getFieldAt(1).getPrecision() < 50) {
            acesso.executarSQLbd("ALTER TABLE USUARIO_ROTINA ALTER COLUMN TABELA "
                        + "TYPE VARCHAR(50)");
        }
    }

    /**
     * Adds the QUADRO integer to CONTABIL_RECURSO.
     */
    private void addRecursoQuadro() {
        if (!acesso.campoExiste("CONTABIL_RECURSO", "QUADRO")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_RECURSO ADD QUADRO INTEGER");
        }
    }

    /**
     * Creates the grouping table and its key first, then the referencing column and foreign key on
     * ESTOQUE_GRUPO, since a key can only point at an existing table. Existing groups start with a
     * null ID_GRUPOAUDESP.
     */
    private void createEstoqueGrupoAudespTable() {
        if (!acesso.tabelaExiste("ESTOQUE_GRUPO_AUDESP")) {
            acesso.executarSQLbd("CREATE TABLE ESTOQUE_GRUPO_AUDESP (\n"
                    +"ID_GRUPOAUDESP INTEGER NOT NULL,\n"
                    +"ID_AUDESP VARCHAR(15) CHARACTER SET ISO8859_1 NOT NULL COLLATE ISO8859_1,\n"
                    +"NOME VARCHAR(50) CHARACTER SET ISO8859_1 NOT NULL COLLATE ISO8859_1)");
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_GRUPO_AUDESP ADD PRIMARY KEY (ID_GRUPOAUDESP);");
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_GRUPO ADD ID_GRUPOAUDESP INTEGER");
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_GRUPO ADD CONSTRAINT FK_GRUPO_AUDESP "
                    +"FOREIGN KEY (ID_GRUPOAUDESP) REFERENCES ESTOQUE_GRUPO_AUDESP(ID_GRUPOAUDESP);");

        }
    }

    /**
     * Returns at once when the grouping table is absent. Otherwise it checks, through JDBC
     * metadata, whether ESTOQUE_GRUPO.ID_GRUPOAUDESP is declared non-nullable and drops that
     * constraint if so. Any error, including from the query, is rethrown unchecked.
     */
    private void dropNotNullGrupoAudesp() {
        if (!acesso.tabelaExiste("ESTOQUE_GRUPO_AUDESP")) return;

        String sql = "select ID_GRUPOAUDESP from ESTOQUE_GRUPO";
        try {
            ResultSet rs = acesso.getQuery(sql);
            if (rs.getMetaData().isNullable(1) == ResultSetMetaData.columnNoNulls) {
                acesso.executarSQLbd("ALTER TABLE ESTOQUE_GRUPO ALTER ID_GRUPOAUDESP DROP NOT NULL");
            }

            // The statement behind the metadata query is closed through the result set.
            rs.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void addEstoqueParametroCadGrupo() {
        if (!acesso.campoExiste("ESTOQUE_PARAMETRO", "CAD_GRUPO")) {
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_PARAMETRO ADD CAD_GRUPO CHAR(1)");
        }
    }

    /**
     * Creates VERSAO, one row per system name with a minimum version number; this is a separate
     * table from VERSAO_BD, which the upgrade loop uses.
     */
    private void createVersaoTable() {
        if (acesso.tabelaExiste("VERSAO")) return;

        acesso.executarSQLbd("create table VERSAO (SISTEMA varchar(15) not null, MIN_VERSAO integer)");
        acesso.executarSQLbd("alter table VERSAO add primary key (SISTEMA)");
    }

    /**
     * One ALTER adds both competence columns, so only COMP_CADASTRO is checked.
     */
    private void addMovimentoBancoCompetencia() {
        if (!acesso.campoExiste("CONTABIL_MOVIMENTO_BANCO", "COMP_CADASTRO")) {
            acesso.executarSQLbd("alter table CONTABIL_MOVIMENTO_BANCO "
                    + "add COMP_CADASTRO integer, "
                    + "add COMP_ALTERACAO integer");
        }
    }

    /**
     * Adds integer competence columns and converts the text COMPETENCIA into COMP_CADASTRO in four
     * ordered passes, then drops two procedures and relaxes COMPETENCIA's NOT NULL. The early
     * return on an existing COMP_CADASTRO keeps the passes from running twice, since the additive
     * ones would otherwise shift values again.
     */
    private void addLanctoReceitaCompetencia() {
        if (acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "COMP_CADASTRO")) return;
        acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA "
                + "add COMP_CADASTRO integer, "
                + "add COMP_ALTERACAO integer");

        // The first pass handles short values (cast below 200000) by moving characters 3 to 6 in
        // front of characters 1 and 2. Example: '012007' casts to 12007 and becomes '2007' || '01'
        // = 200701.
        acesso.executarSQLbd("update CONTABIL_LANCTO_RECEITA set COMP_CADASTRO = "
                + "cast((substring(COMPETENCIA from 3 for 4) || substring(COMPETENCIA from 1 for 2)) "
                + "as integer) "
                + "where COMPETENCIA is not null and COMPETENCIA <> '' "
                + "and cast(COMPETENCIA as integer) < 200000");

        // Values already above 200000 are copied unchanged, for example '200701' becomes 200701.
        acesso.executarSQLbd("update CONTABIL_LANCTO_RECEITA set COMP_CADASTRO = "
                + "cast(COMPETENCIA as integer) "
                + "where COMPETENCIA is not null and COMPETENCIA <> '' "
                + "and cast(COMPETENCIA as integer) > 200000");

        // Results still under 200000 get 200000 added. Example: '0107' casts to 107, is rebuilt as
        // '07' || '01' = 701, and becomes 200701.
        acesso.executarSQLbd("update CONTABIL_LANCTO_RECEITA set COMP_CADASTRO = "
                + "COMP_CADASTRO + 200000 "
                + "where COMP_CADASTRO < 200000");

        // Results still under 200099 get 700 more. Example: '01' has nothing from position 3, so
        // it gives '01' = 1, then 200001 and finally 200701. This must follow the previous pass,
        // which produces these values.
        acesso.executarSQLbd("update CONTABIL_LANCTO_RECEITA set COMP_CADASTRO = "
                + "COMP_CADASTRO + 700 "
                + "where COMP_CADASTRO < 200099");

        // Both procedure drops share one try: if the first fails, the second is not attempted, and
        // the error is ignored.
        try {
            acesso.executarSQLbd("drop procedure ACERTO_MOVIMENTO");
            acesso.executarSQLbd("drop procedure ACERTO_RETENCAO");
        } catch(Exception e) {
        }

        String sql = "ALTER TABLE CONTABIL_LANCTO_RECEITA ALTER COMPETENCIA DROP NOT NULL";
        acesso.executarSQLbd(sql);
    }

    /**
     * Adds an eight-character patrimony id to liquidations.
     */
    private void addLiquidacaoIdPatrimonio() {
        if (!acesso.campoExiste("CONTABIL_LIQUIDACAO", "ID_PATRIMONIO")) {
            String sql = "ALTER TABLE CONTABIL_LIQUIDACAO ADD ID_PATRIMONIO VARCHAR(8)";
            acesso.executarSQLbd(sql);
        }
    }

    /**
     * Creates the usage statistics table keyed by ID_ESTATISTICA, with system, module and date
     * columns; no generator is created here.
     */
    private void createUsuarioEstatisticaTable() {
        if (acesso.tabelaExiste("USUARIO_ESTATISTICA")) return;

        acesso.executarSQLbd("create table USUARIO_ESTATISTICA ("
                + "ID_ESTATISTICA integer not null,"
                + "SISTEMA varchar(15), "
                + "MODULO varchar(50), "
                + "data date)");
        acesso.executarSQLbd("alter table USUARIO_ESTATISTICA add constraint PK_USUARIO_ESTATISTICA primary key ("
                + "ID_ESTATISTICA)");
    }

    /**
     * Adds AUTORIZADO_COMPRA to RCMS; the early return keeps repeat calls harmless.
     */
    private void addRcmsAutorizadoCompra() {
        if (acesso.campoExiste("RCMS", "AUTORIZADO_COMPRA")) return;

        acesso.executarSQLbd("alter table RCMS add AUTORIZADO_COMPRA char(1)");
    }

    /**
     * Existing modalities all get EXIGIR_CONTRATO 'S', except ids 5 and 9, which stay null.
     */
    private void addModalidadeExigirContrato() {
        if (acesso.campoExiste("LICITACAO_MODALIDADE", "EXIGIR_CONTRATO")) return;

        acesso.executarSQLbd("alter table LICITACAO_MODALIDADE add EXIGIR_CONTRATO char(1)");
        acesso.executarSQLbd("update LICITACAO_MODALIDADE set EXIGIR_CONTRATO = 'S' where ID_MODALIDADE not in (5, 9)");
    }

    /**
     * Adds the INCORPORAR flag to liquidations when missing.
     */
    private void addLiquidacaoIncorporar() {
        if (acesso.campoExiste("CONTABIL_LIQUIDACAO", "INCORPORAR")) return;

        acesso.executarSQLbd("alter table CONTABIL_LIQUIDACAO add INCORPORAR char(1)");
    }

    /**
     * Adds a 50-character CARGO to RCMS_PARAMETRO.
     */
    private void addRcmsCargo() {
        if (acesso.campoExiste("RCMS_PARAMETRO", "CARGO")) return;

        acesso.executarSQLbd("alter table RCMS_PARAMETRO add CARGO VARCHAR(50)");
    }

    /**
     * Adds the LIBERAR_OF flag to stock parameters.
     */
    private void addEstoqueParametroLiberarOf() {
        if (!acesso.campoExiste("ESTOQUE_PARAMETRO", "LIBERAR_OF")) {
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_PARAMETRO ADD LIBERAR_OF CHAR(1)");
        }
    }

    /**
     * Adds the DESCONTO flag to stock parameters.
     */
    private void addEstoqueParametroDesconto() {
        if (acesso.campoExiste("ESTOQUE_PARAMETRO", "DESCONTO")) return;

        acesso.executarSQLbd("ALTER TABLE ESTOQUE_PARAMETRO ADD DESCONTO CHAR(1)");
    }

    /**
     * The presence of VL_DESCONTO also stands for DEDUZIDO, which is added in the same branch.
     */
    private void addMovimentoVlDesconto() {
        if (acesso.campoExiste("ESTOQUE_MOVIMENTO", "VL_DESCONTO")) return;

        acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO ADD VL_DESCONTO NUMERIC(15,4)");
        acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO ADD DEDUZIDO CHAR(1)");
    }




    /**
     * Adds the CAD_GRUPO flag to purchase parameters.
     */
    private void addCadGrupoCompraParametro() {
        if (!acesso.campoExiste("COMPRA_PARAMETRO", "CAD_GRUPO")) {
            acesso.executarSQLbd("ALTER TABLE COMPRA_PARAMETRO ADD CAD_GRUPO CHAR(1)");
        }
    }

    /**
     * ID_ORIGEM's index is created in the same branch, so it is built only when the column is new
     * and never twice.
     */
    private void addOrigemIdOrigemContabilEmpenho() {
        if (!acesso.campoExiste("CONTABIL_EMPENHO", "ORIGEM")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_EMPENHO ADD ORIGEM VARCHAR(10)");
        }
        if (!acesso.campoExiste("CONTABIL_EMPENHO", "ID_ORIGEM")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_EMPENHO ADD ID_ORIGEM INTEGER");
            acesso.executarSQLbd("CREATE INDEX IDX_IDORIGEM ON CONTABIL_EMPENHO (ID_ORIGEM)");
        }
    }

    /**
     * Existing empenhos with ID_APLICACAO '04' are flagged 'S' and the rest are left null;
     * ID_APLICACAO then becomes nullable. The whole branch runs once, gated on ADIANTAMENTO.
     */
    private void addAdiantamentoContabilEmpenho() {
        if (!acesso.campoExiste("CONTABIL_EMPENHO", "ADIANTAMENTO")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_EMPENHO ADD ADIANTAMENTO CHAR(1)");
            acesso.executarSQLbd("UPDATE CONTABIL_EMPENHO SET ADIANTAMENTO = 'S' WHERE ID_APLICACAO = '04';");
            // Remove a restrição NOT NULL de ID_APLICACAO
            acesso.executarSQLbd("ALTER TABLE CONTABIL_EMPENHO ALTER ID_APLICACAO DROP NOT NULL");
        }
    }

    /**
     * Same pattern for COMPRA and RCMS. RCMS.SERVICO is then set to 'S' where ID_APLICACAO is
     * neither '01' nor '02'. Rows with a null ID_APLICACAO fail both comparisons in SQL and keep a
     * null SERVICO.
     */
    private void addAdiantamentoAndServicoRcms() {
        if (!acesso.campoExiste("COMPRA", "ADIANTAMENTO")) {
            acesso.executarSQLbd("ALTER TABLE COMPRA ADD ADIANTAMENTO CHAR(1)");
            acesso.executarSQLbd("UPDATE COMPRA SET ADIANTAMENTO = 'S' WHERE ID_APLICACAO = '04';");
            acesso.executarSQLbd("ALTER TABLE COMPRA ALTER ID_APLICACAO DROP NOT NULL");
        }
        if (!acesso.campoExiste("RCMS", "ADIANTAMENTO")) {
            acesso.executarSQLbd("ALTER TABLE RCMS ADD ADIANTAMENTO CHAR(1)");
            acesso.executarSQLbd("UPDATE RCMS SET ADIANTAMENTO = 'S' WHERE ID_APLICACAO = '04';");
            acesso.executarSQLbd("ALTER TABLE RCMS ALTER ID_APLICACAO DROP NOT NULL");
        }
        if (!acesso.campoExiste("RCMS", "SERVICO")) {
            acesso.executarSQLbd("ALTER TABLE RCMS ADD SERVICO CHAR(1)");
            acesso.executarSQLbd("UPDATE RCMS SET SERVICO = 'S' WHERE ID_APLICACAO <> '01' and ID_APLICACAO <> '02';");
        }
    }

    /**
     * Adds a 60-character ASSINATURA to COMPRA_PARAMETRO; a second call finds the column and
     * issues nothing.
     */
    private void addAssinaturaCompraParametro() {
        if (!acesso.campoExiste("COMPRA_PARAMETRO", "ASSINATURA")) {
            acesso.executarSQLbd("ALTER TABLE COMPRA_PARAMETRO ADD ASSINATURA VARCHAR(60)");
        }
    }

    /**
     * Adds the IMPRESSO flag to cheques.
     */
    private void addImpressoContabilCheque() {
        if (!acesso.campoExiste("CONTABIL_CHEQUE", "IMPRESSO")) {
            acesso.executarSQLbd("alter table CONTABIL_CHEQUE add IMPRESSO char(1)");
        }
    }

    /**
     * When COD_BANCO is first added, every bank's COD_BANCO is set from its FEBRABAN value.
     */
    private void addCodBancoContabilBanco() {
        if (!acesso.campoExiste("CONTABIL_BANCO", "COD_BANCO")) {
            acesso.executarSQLbd("alter table CONTABIL_BANCO add COD_BANCO integer");
            acesso.executarSQLbd("update CONTABIL_BANCO set COD_BANCO = FEBRABAN");
        }
    }

    /**
     * Unguarded, but it touches only rows whose target column is still null, so a rerun changes
     * nothing new. SEO, EOA and SOA rows take the modality of the EMO row with the same empenho,
     * organ and exercise. SER, ERA and SRA rows take the modality, extra id and sheet type of the
     * matching EMR row.
     */
    private void updateModalidadeExtraContabilEmpenho() {
        acesso.executarSQLbd("update contabil_empenho e set e.id_modalidade = \n" +
                "(select first 1 ee.id_modalidade from contabil_empenho ee\n" +
                "where ee.id_empenho = e.id_empenho\nand ee.id_orgao = e.id_orgao\n" +
                "and ee.id_exercicio = e.id_exercicio and ee.tipo_despesa = 'EMO')\n" +
                "where e.tipo_despesa in ('SEO', 'EOA', 'SOA') and e.id_modalidade is null");
        acesso.executarSQLbd("update contabil_empenho e set e.id_modalidade = \n" +
                "(select first 1 ee.id_modalidade from contabil_empenho ee\n" +
                "where ee.id_empenho = e.id_empenho\nand ee.id_orgao = e.id_orgao\n" +
                "and ee.id_exercicio = e.id_exercicio and ee.tipo_despesa = 'EMR')\n" +
                "where e.tipo_despesa in ('SER', 'ERA', 'SRA') and e.id_modalidade is null");
        // The extra id and the sheet type are filled in one statement, each from a FIRST 1
        // subquery over the same EMR rows.
        acesso.executarSQLbd("update contabil_empenho e set e.id_extra = \n" +
                "(select first 1 ee.id_extra from contabil_empenho ee\n" +
                "where ee.id_empenho = e.id_empenho\nand ee.id_orgao = e.id_orgao\n" +
                "and ee.id_exercicio = e.id_exercicio and ee.tipo_despesa = 'EMR'),\n" +
                "e.tipo_ficha = \n" +
                "(select first 1 ee.tipo_ficha from contabil_empenho ee\n" +
                "where ee.id_empenho = e.id_empenho\nand ee.id_orgao = e.id_orgao\n" +
                "and ee.id_exercicio = e.id_exercicio and ee.tipo_despesa = 'EMR')\n" +
                "where e.tipo_despesa in ('SER', 'ERA', 'SRA') and e.id_extra is null");
    }

    /**
     * The foreign key is dropped before the columns; ID_REGFUNCAO and ID_PROGRAMA are dropped
     * together once ID_REGFUNCAO is found.
     */
    private void dropIdRegfuncaoPpaProjeto() {
        if (acesso.campoExiste("PPA_PROJETO", "ID_REGFUNCAO")) {
            acesso.executarSQLbd("ALTER TABLE PPA_PROJETO DROP CONSTRAINT FK_PPA_PROJETO");
            acesso.executarSQLbd("ALTER TABLE PPA_PROJETO DROP ID_REGFUNCAO");
            acesso.executarSQLbd("ALTER TABLE PPA_PROJETO DROP ID_PROGRAMA");
        }
    }

    /**
     * Looks up the index name in Firebird's RDB$INDICES, so a repeat run does not try to create
     * the index twice.
     */
    private void createIndexContabilDiarioSel() {
        EddyDataSource.Query query = acesso.newQuery("select count(*) from RDB$INDICES\n"
            + "where RDB$INDEX_NAME = 'IDX_CONTABIL_DIARIO_SEL'");
        query.next();
        if (query.getInt(1) == 0) {
            acesso.executarSQLbd("CREATE INDEX IDX_CONTABIL_DIARIO_SEL ON CONTABIL_DIARIO\n" +
                    "(ID_LANCTO, ID_ORGAO, TIPO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA)");
        }
    }

    /**
     * Adds the previous balance, two decimals, to reservations.
     */
    private void addSaldoAnteriorContabilReserva() {
        if (!acesso.campoExiste("CONTABIL_RESERVA", "SALDO_ANTERIOR")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_RESERVA ADD SALDO_ANTERIOR NUMERIC(18, 2)");
        }
    }

    /**
     * ATUALIZACAO keys stored binaries by system and path, with a version number and blob content;
     * the NOTA_VERSAO text is added later by addNotaVersaoAtualizacao.
     */
    private void createAtualizacaoTable() {
        if (!acesso.tabelaExiste("ATUALIZACAO")) {
            acesso.executarSQLbd("create table ATUALIZACAO "
                    + "(SISTEMA varchar(15) not null, CAMINHO varchar(60) not null, VERSAO integer, "
                    + "BINARIO blob, primary key(SISTEMA, CAMINHO))");
        }
    }

    /**
     * Adds ID_DETALHE to liquidations.
     */
    private void addIdDetalheContabilLiquidacao() {
        if (!acesso.campoExiste("CONTABIL_LIQUIDACAO", "ID_DETALHE")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_LIQUIDACAO ADD ID_DETALHE INTEGER");
        }
    }

    /**
     * Adds the BLOQUEAR_MES flag to purchase parameters.
     */
    private void addBloquearMesCompraParametro() {
        if (!acesso.campoExiste("COMPRA_PARAMETRO", "BLOQUEAR_MES")) {
            acesso.executarSQLbd("alter table COMPRA_PARAMETRO add BLOQUEAR_MES char(1)");
        }
    }

    /**
     * blob sub_type 1 is Firebird's text blob, so the note holds character data of any length.
     */
    private void addNotaVersaoAtualizacao() {
        if (!acesso.campoExiste("ATUALIZACAO", "NOTA_VERSAO")) {
            acesso.executarSQLbd("alter table ATUALIZACAO add NOTA_VERSAO blob sub_type 1");
        }
    }

    /**
     * Adds TIPO when missing; tables created by createProgramacaoFinanceiraTable already have it.
     */
    private void addTipoContabilProgramacaoFinanceira() {
        if (!acesso.campoExiste("CONTABIL_PROGRAMACAO_FINANCEIRA", "TIPO")) {
            acesso.executarSQLbd("alter table CONTABIL_PROGRAMACAO_FINANCEIRA add TIPO char(1)");
        }
    }

    /**
     * Preenche o recurso dos pagamentos sem recurso com o recurso da conta.
     */
    private void updateIdRecursoContabilPagamento() {
        // The count only decides whether the UPDATE is issued; both the count and the UPDATE treat
        // null and 0 as missing. Example: a payment with ID_RECURSO 0 on account 12 takes account
        // 12's resource within the same organ; if no such account exists, the subquery yields
        // null.
        EddyDataSource.Query query = acesso.newQuery("select count(*) from CONTABIL_PAGAMENTO\n"
            + "where (ID_RECURSO IS NULL or ID_RECURSO = 0)");
        query.next();
        if (query.getInt(1) > 0) {
            acesso.executarSQLbd("UPDATE CONTABIL_PAGAMENTO P SET P.ID_RECURSO = "
                    + "(SELECT C.ID_RECURSO FROM CONTABIL_CONTA C WHERE C.ID_CONTA = P.ID_CONTA AND "
                    + "C.ID_ORGAO = P.ID_ORGAO) WHERE (P.ID_RECURSO IS NULL or P.ID_RECURSO = 0)");
        }
    }

    /**
     * Seeds VL_RETENCAO with the sum of retentions for the cheque's empenho. Example: retentions
     * of 10.00 and 5.50 give 15.50; an empenho with none gives 0.00 through coalesce.
     */
    private void addVlRetencaoContabilCheque() {
        if (!acesso.campoExiste("CONTABIL_CHEQUE", "VL_RETENCAO")) {
            acesso.executarSQLbd("alter table CONTABIL_CHEQUE add VL_RETENCAO numeric(18,2)");
            acesso.executarSQLbd("update CONTABIL_CHEQUE C set C.VL_RETENCAO = "
                    + "(select coalesce(sum(R.VALOR), 0.00) from CONTABIL_RETENCAO R "
                    + "where R.ID_REGEMPENHO = C.ID_REGEMPENHO)");
        }
    }

    /**
     * Adds the QUADRO_SAUDE integer to resources.
     */
    private void addQuadroSaudeContabilRecurso() {
        if (!acesso.campoExiste("CONTABIL_RECURSO", "QUADRO_SAUDE")) {
            acesso.executarSQLbd("alter table CONTABIL_RECURSO add QUADRO_SAUDE INTEGER");
        }
    }

    /**
     * Drops EXERCICIO.ID_ORGAO only while present.
     */
    private void dropIdOrgaoExercicio() {
        if (acesso.campoExiste("EXERCICIO", "ID_ORGAO")) {
            acesso.executarSQLbd("alter table EXERCICIO drop ID_ORGAO");
        }
    }

    /**
     * Adds the OBRIGATORIO flag to supplier types.
     */
    private void addObrigatorioFornecedorTipo() {
        if (!acesso.campoExiste("FORNECEDOR_TIPO", "OBRIGATORIO")) {
            acesso.executarSQLbd("alter table FORNECEDOR_TIPO add OBRIGATORIO CHAR(1)");
        }
    }

    /**
     * Adds tribunal codes and competence columns to the three sheet tables, law and date fields to
     * ORCAMENTO_PARAMETRO, and OBJETIVO to CONTABIL_PROGRAMA. Every column has its own check, so a
     * partly applied run is completed on retry.
     */
    private void addCompCadastroAlteracaoFichas() {
        if (!acesso.campoExiste("CONTABIL_FICHA_EXTRA", "ID_RTCE")) {
            acesso.executarSQLbd("alter table CONTABIL_FICHA_EXTRA add ID_RTCE VARCHAR(10)");
        }
        if (!acesso.campoExiste("CONTABIL_FICHA_EXTRA", "ID_DTCE")) {
            acesso.executarSQLbd("alter table CONTABIL_FICHA_EXTRA add ID_DTCE VARCHAR(10)");
        }
        if (!acesso.campoExiste("CONTABIL_FICHA_EXTRA", "COMP_CADASTRO")) {
            acesso.executarSQLbd("alter table CONTABIL_FICHA_EXTRA add COMP_CADASTRO INTEGER");
        }
        if (!acesso.campoExiste("CONTABIL_FICHA_EXTRA", "COMP_ALTERACAO")) {
            acesso.executarSQLbd("alter table CONTABIL_FICHA_EXTRA add COMP_ALTERACAO INTEGER");
        }
        if (!acesso.campoExiste("CONTABIL_FICHA_RECEITA", "COMP_CADASTRO")) {
            acesso.executarSQLbd("alter table CONTABIL_FICHA_RECEITA add COMP_CADASTRO INTEGER");
        }
        if (!acesso.campoExiste("CONTABIL_FICHA_RECEITA", "COMP_ALTERACAO")) {
            acesso.executarSQLbd("alter table CONTABIL_FICHA_RECEITA add COMP_ALTERACAO INTEGER");
        }
        if (!acesso.campoExiste("CONTABIL_FICHA_DESPESA", "COMP_CADASTRO")) {
            acesso.executarSQLbd("alter table CONTABIL_FICHA_DESPESA add COMP_CADASTRO INTEGER");
        }
        if (!acesso.campoExiste("CONTABIL_FICHA_DESPESA", "COMP_ALTERACAO")) {
            acesso.executarSQLbd("alter table CONTABIL_FICHA_DESPESA add COMP_ALTERACAO INTEGER");
        }
        if (!acesso.campoExiste("ORCAMENTO_PARAMETRO", "DT_LDO")) {
            acesso.executarSQLbd("alter table ORCAMENTO_PARAMETRO add DT_LDO DATE");
        }
        if (!acesso.campoExiste("ORCAMENTO_PARAMETRO", "LEI_LDO")) {
            acesso.executarSQLbd("alter table ORCAMENTO_PARAMETRO add LEI_LDO VARCHAR(10)");
        }
        if (!acesso.campoExiste("ORCAMENTO_PARAMETRO", "DT_DIRETRIZES")) {
            acesso.executarSQLbd("alter table ORCAMENTO_PARAMETRO add DT_DIRETRIZES DATE");
        }
        if (!acesso.campoExiste("ORCAMENTO_PARAMETRO", "LEI_DIRETRIZES")) {
            acesso.executarSQLbd("alter table ORCAMENTO_PARAMETRO add LEI_DIRETRIZES VARCHAR(10)");
        }
        if (!acesso.campoExiste("CONTABIL_PROGRAMA", "OBJETIVO")) {
            acesso.executarSQLbd("alter table CONTABIL_PROGRAMA add OBJETIVO VARCHAR(150)");
        }
    }

    /**
     * Unquoted names in the ALTER are case-insensitive in Firebird, so the lower-case spelling
     * refers to FROTA_CONSUMO.
     */
    private void addIdCombustivelFrotaConsumo() {
        if (acesso.tabelaExiste("frota_consumo")) {
            if (!acesso.campoExiste("frota_consumo", "id_combustivel")) {
                acesso.executarSQLbd("alter table frota_consumo add id_combustivel INTEGER");
            }
        }
    }

    /**
     * Adds the two competence integers to CONTABIL_CONVENIO, each checked.
     */
    private void addCompConvenio() {
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "COMP_CADASTRO")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add COMP_CADASTRO integer");
        }
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "COMP_ALTERACAO")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add COMP_ALTERACAO integer");
        }
    }

    /**
     * Each legacy column is dropped only while present. ID_TIPO and ID_FORNECEDOR first lose their
     * named foreign keys, which have to go before the columns they use.
     */
    private void dropLegacyConvenioColumns() {
        if(acesso.campoExiste("CONTABIL_CONVENIO", "ID_TIPO")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO DROP CONSTRAINT FK_CONTABIL_CONVENIO;");
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO drop ID_TIPO");  
        }
        if(acesso.campoExiste("CONTABIL_CONVENIO", "ID_FORNECEDOR")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO DROP CONSTRAINT FK_CONTABIL_CONVENIO1");
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO drop ID_FORNECEDOR");
        }
        if(acesso.campoExiste("CONTABIL_CONVENIO", "AUTORIZACAO")) {
        	acesso.executarSQLbd("alter table CONTABIL_CONVENIO drop AUTORIZACAO");
        }
        if(acesso.campoExiste("CONTABIL_CONVENIO", "DT_PREFEITO")) {
        	acesso.executarSQLbd("alter table CONTABIL_CONVENIO drop DT_PREFEITO");
        }
    }

    /**
     * Adds the newer convenio columns one by one. ID_TIPO_FORNECEDOR also gets FK_TIPO_FORNECE to
     * FORNECEDOR_TIPO in the same branch, after the column exists.
     */
    private void addColumnsContabilConvenio() {
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "VALOR_CONVENENTE")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add VALOR_CONVENENTE NUMERIC(18,2)");
        }
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "OBSERVACAO")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add OBSERVACAO VARCHAR(600)");
        }
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "TRANSITA")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add TRANSITA CHAR(1)");
        }
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "PRESTA_CONTA")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add PRESTA_CONTA CHAR(1)");
        }
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "ID_RECURSO")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add ID_RECURSO INTEGER");
        }
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "ID_RECURSO_CONTRA")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add ID_RECURSO_CONTRA INTEGER");
        }
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "ID_FICHA")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add ID_FICHA INTEGER");
        }
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "ID_EXERCICIO")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add ID_EXERCICIO INTEGER");
        }
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "CONTROLE_ARQUIVO")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add CONTROLE_ARQUIVO VARCHAR(5)");
        }
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "CLASSIFICACAO_ORCAMENTARIA")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add CLASSIFICACAO_ORCAMENTARIA VARCHAR(15)");
        }
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "ID_TIPO_FORNECEDOR")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add ID_TIPO_FORNECEDOR integer");
            acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO ADD CONSTRAINT FK_TIPO_FORNECE FOREIGN KEY (ID_TIPO_FORNECEDOR) REFERENCES FORNECEDOR_TIPO(ID_TIPO)");
        }
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "CPF_CNPJ")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add CPF_CNPJ VARCHAR(18)");
        }
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "TIPO_FORNECEDOR")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add TIPO_FORNECEDOR CHAR(1)");
        }
    }

    /**
     * Adds the LEMBRAR_SAIDA flag to stock parameters.
     */
    private void addLembrarSaidaEstoqueParametro() {
        if (!acesso.campoExiste("ESTOQUE_PARAMETRO", "LEMBRAR_SAIDA")) {
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_PARAMETRO ADD LEMBRAR_SAIDA CHAR(1)");
        }
    }

    /**
     * Adds ID_REGFUNCAO with its foreign key, then fills it by walking PPA_PROJETO, PPA_ACAO,
     * PPA_META and CONTABIL_FUNCAO for the element's project, PPA and organ. FIRST 1 takes one
     * function when several metas match; rows with no match stay null.
     */
    private void addIdRegfuncaoOrcamentoElemento() {
        if (!acesso.campoExiste("ORCAMENTO_ELEMENTO", "ID_REGFUNCAO")) {
            acesso.executarSQLbd("alter table ORCAMENTO_ELEMENTO add ID_REGFUNCAO integer");
            acesso.executarSQLbd("alter table ORCAMENTO_ELEMENTO add foreign key (ID_REGFUNCAO) references CONTABIL_FUNCAO (ID_REGFUNCAO) on update cascade");
            acesso.executarSQLbd("update ORCAMENTO_ELEMENTO E set E.ID_REGFUNCAO = " +
                    "(select first 1 F.ID_REGFUNCAO from PPA_PROJETO P\n" +
                    "inner join PPA_ACAO A on A.ID_PROJETO = P.ID_PROJETO and A.ID_PPA = P.ID_PPA and A.ID_ORGAO = P.ID_ORGAO\n" +
                    "inner join PPA_META M on M.ID_META = A.ID_META\n" +
                    "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = M.ID_REGFUNCAO\n" +
                    "where P.ID_PROJETO = E.ID_PROJETO and P.ID_PPA = E.ID_PPA and P.ID_ORGAO = E.ID_ORGAO) " +
                    "where E.ID_REGFUNCAO is null");
        }
    }

    /**
     * The table check lets databases without CONTABIL_VARIACAO skip the step. The new column joins
     * ID_ORGAO in a composite foreign key to FORNECEDOR.
     */
    private void addIdFornecedorContabilVariacao() {
        if (acesso.tabelaExiste("CONTABIL_VARIACAO")) {
            if (!acesso.campoExiste("CONTABIL_VARIACAO", "ID_FORNECEDOR")) {
                acesso.executarSQLbd("alter table CONTABIL_VARIACAO add ID_FORNECEDOR integer");
                acesso.executarSQLbd("alter table CONTABIL_VARIACAO add foreign key (ID_ORGAO, " +
                        "ID_FORNECEDOR) references FORNECEDOR (ID_ORGAO, ID_FORNECEDOR) on update cascade");
            }
        }
    }

    /**
     * CON_VALOR_CONSUMIDO is set to 0 on every configuration row when first added; CON_POSTO
     * starts null.
     */
    private void addConPostoFrotaConfiguracao() {
       if (acesso.tabelaExiste("frota_configuracao")){
           if (!acesso.campoExiste("frota_configuracao", "CON_POSTO")) {
               acesso.executarSQLbd("alter table frota_configuracao add CON_POSTO SMALLINT");
           }
       }        
       if (acesso.tabelaExiste("frota_configuracao")){
           if (!acesso.campoExiste("frota_configuracao", "CON_VALOR_CONSUMIDO")) {
               acesso.executarSQLbd("alter table frota_configuracao add CON_VALOR_CONSUMIDO SMALLINT");
               acesso.executarSQLbd("update frota_configuracao set con_valor_consumido=0");
           }
       }
    }

    /**
     * The new supplier column forms a composite key with ID_ORGAO to FORNECEDOR, cascading on
     * update.
     */
    private void addIdFornecedorContabilLanctoReceita() {
        if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "ID_FORNECEDOR")) {
            acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add ID_FORNECEDOR integer");
            acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add foreign key (ID_ORGAO, " +
                    "ID_FORNECEDOR) references FORNECEDOR (ID_ORGAO, ID_FORNECEDOR) on update cascade");
        }
    }




    /**
     * Creates VERSAO_BD with exactly one row at 0. Every later read takes max(VERSAO) and every
     * write updates all rows, so the table keeps that single row.
     */
    private void createVersionTable() {
        if (!acesso.tabelaExiste("versao_bd")) {
            acesso.executarSQLbd("create table VERSAO_BD (VERSAO integer not null)");
            acesso.executarSQLbd("insert into VERSAO_BD (VERSAO) values (0)");
        }
    }

    /**
     * Version 3: adds the LIQUIDAR_PAGAR_EMPENHO flag to CONTABIL_PARAMETRO.
     */
    private void addLiquidarPagarEmpenhoField() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "LIQUIDAR_PAGAR_EMPENHO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add LIQUIDAR_PAGAR_EMPENHO char(1)");
        }
    }

    /**
     * Runs the compensated-cheque script in batch while CONTABIL_COMPENSADO is absent.
     */
    private void createContabilCompensadoTable() throws IOException {
        if (!acesso.tabelaExiste("CONTABIL_COMPENSADO")) {
            Util.executarSQLbdLote(acesso, Util.lerTxt("/sql/20071005_contabil_compensado.sql", this.getClass()));
        }
    }

    /**
     * Version 5: adds the PAGAR_SEM_SALDO flag.
     */
    private void addPagarSemSaldoField() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "PAGAR_SEM_SALDO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add PAGAR_SEM_SALDO char(1)");
        }
    }

    /**
     * Version 6: adds the MENU_EMPENHO flag.
     */
    private void addMenuEmpenhoField() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "MENU_EMPENHO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add MENU_EMPENHO char(1)");
        }
    }

    /**
     * LIMITE_SUPLEMENTACAO's presence stands for the value and flag columns added with it.
     */
    private void addLimiteSuplementacaoFields() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "LIMITE_SUPLEMENTACAO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add LIMITE_SUPLEMENTACAO numeric(18, 2)");
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add LIMITE_SUPLEMENTACAO_VALOR numeric(18, 2)");
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add USAR_LIMITE_SUPLEMENTACAO char(1)");
        }
    }

    /**
     * Version 8: adds a five-character ID_APLICA to empenhos.
     */
    private void addEmpenhoIdAplicaField() {
        if (!acesso.campoExiste("CONTABIL_EMPENHO", "ID_APLICA")) {
            acesso.executarSQLbd("alter table CONTABIL_EMPENHO add ID_APLICA varchar(5)");
        }
    }

    /**
     * Version 9: adds the DADOS_ULTIMO_EMPENHO flag.
     */
    private void addDadosUltimoEmpenhoField() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "DADOS_ULTIMO_EMPENHO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add DADOS_ULTIMO_EMPENHO char(1)");
        }
    }

    /**
     * One try covers both CREATE INDEX statements: if the first throws, for example because that
     * index exists, the second is not attempted and nothing is reported.
     */
    private void createReservaCompensadoIndexes() {
        try {
            acesso.executarSQLbd("CREATE INDEX CONTABIL_RESERVA_IDXDATA ON CONTABIL_RESERVA (DATA)");
            acesso.executarSQLbd("CREATE INDEX CONTABIL_COMPENSADO_IDXCHEQUE ON CONTABIL_COMPENSADO (CHEQUE)");
        }
        catch(Exception e) {
            // indexes may already exist
        }
    }

    /**
     * Same single-try pattern over three date indexes: a failure on one skips the ones after it.
     */
    private void createCompraRcmsCreditoIndexes() {
        try {
            acesso.executarSQLbd("CREATE INDEX COMPRA_IDXDATA ON COMPRA (DATA)");
            acesso.executarSQLbd("CREATE INDEX RCMS_IDXDATA ON RCMS (DATA)");
            acesso.executarSQLbd("CREATE INDEX CONTABIL_CREDITO_IDXDATA ON CONTABIL_CREDITO (DATA)");
        }
        catch(Exception e) {
            // indexes may already exist
        }
    }

    /**
     * Runs the basic licitacao script while LICITACAO_PROCESSO is absent.
     */
    private void createLicitacaoTables() throws IOException {
        if (!acesso.tabelaExiste("LICITACAO_PROCESSO")) {
            Util.executarSQLbdLote(acesso, Util.lerTxt("/sql/20071010_licitacao_basico.sql", this.getClass()));
        }
    }

    /**
     * Version 12: adds the VALIDAR_LICITACAO flag.
     */
    private void addValidarLicitacaoField() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "VALIDAR_LICITACAO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add VALIDAR_LICITACAO char(1)");
        }
    }

    /**
     * Adds a supplier link to extra-budget sheets.
     */
    private void addFichaExtraFornecedorField() {
        if (!acesso.campoExiste("CONTABIL_FICHA_EXTRA", "ID_FORNECEDOR")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_FICHA_EXTRA ADD ID_FORNECEDOR INTEGER");
        }
    }

    /**
     * Adds the counterpart sheet id to convenios; migrateConvenioFicha later reads it.
     */
    private void addConvenioFichaContraField() {
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "ID_FICHA_CONTRA")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add ID_FICHA_CONTRA INTEGER");
        }
    }

    /**
     * Adds sheet, account and supplier ids to the opening table, each checked.
     */
    private void addAberturaFichaContaFornecedorFields() {
        if (!acesso.campoExiste("CONTABIL_ABERTURA", "ID_FICHA")) {
            acesso.executarSQLbd("alter table CONTABIL_ABERTURA add ID_FICHA INTEGER");
        }

        if (!acesso.campoExiste("CONTABIL_ABERTURA", "ID_CONTA")) {
            acesso.executarSQLbd("alter table CONTABIL_ABERTURA add ID_CONTA INTEGER");
        }

        if (!acesso.campoExiste("CONTABIL_ABERTURA", "ID_FORNECEDOR")) {
            acesso.executarSQLbd("alter table CONTABIL_ABERTURA add ID_FORNECEDOR INTEGER");
        }
    }

    /**
     * Adds resource and application ids, 15 characters each, to openings.
     */
    private void addAberturaRecursoAplicacaoFields() {
        if (!acesso.campoExiste("CONTABIL_ABERTURA", "ID_RECURSO")) {
            acesso.executarSQLbd("alter table CONTABIL_ABERTURA add ID_RECURSO VARCHAR(15)");
        }

        if (!acesso.campoExiste("CONTABIL_ABERTURA", "ID_APLICACAO")) {
            acesso.executarSQLbd("alter table CONTABIL_ABERTURA add ID_APLICACAO VARCHAR(15)");
        }
    }

    /**
     * Unconditional: changes both convenio resource columns to VARCHAR(15) in one ALTER, used by
     * version 20.
     */
    private void widenConvenioRecursoColumns() {
        acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO " +
                "ALTER COLUMN ID_RECURSO_CONTRA TYPE VARCHAR(15), " +
                "ALTER COLUMN ID_RECURSO TYPE VARCHAR(15)");
    }

    /**
     * Adds a contract id to variations.
     */
    private void addVariacaoContratoField() {
        if (!acesso.campoExiste("CONTABIL_VARIACAO", "ID_CONTRATO")) {
            acesso.executarSQLbd("alter table CONTABIL_VARIACAO add ID_CONTRATO VARCHAR(8)");
        }
    }

    /**
     * Adds revenue and expense ids to the diary, each checked.
     */
    private void addDiarioReceitaDespesaFields() {
        if (!acesso.campoExiste("CONTABIL_DIARIO", "ID_RECEITA")) {
            acesso.executarSQLbd("alter table CONTABIL_DIARIO add ID_RECEITA varchar(15)");
        }

        if (!acesso.campoExiste("CONTABIL_DIARIO", "ID_DESPESA")) {
            acesso.executarSQLbd("alter table CONTABIL_DIARIO add ID_DESPESA varchar(15)");
        }
    }
    
    /**
     * Same two columns for openings.
     */
    private void addAberturaReceitaDespesaFields() {
        if (!acesso.campoExiste("CONTABIL_ABERTURA", "ID_RECEITA")) {
            acesso.executarSQLbd("alter table CONTABIL_ABERTURA add ID_RECEITA varchar(15)");
        }

        if (!acesso.campoExiste("CONTABIL_ABERTURA", "ID_DESPESA")) {
            acesso.executarSQLbd("alter table CONTABIL_ABERTURA add ID_DESPESA varchar(15)");
        }
    }    

    /**
     * Creates the diary indexes on ID_RECEITA and ID_DESPESA; an error stops the second one and is
     * printed, not rethrown.
     */
    private void createDiarioReceitaDespesaIndexes() {
        try {
            acesso.executarSQLbd("CREATE INDEX CONTABIL_DIARIO_IDXID_RECEITA ON CONTABIL_DIARIO (ID_RECEITA)");
            acesso.executarSQLbd("CREATE INDEX CONTABIL_DIARIO_IDXID_DESPESA ON CONTABIL_DIARIO (ID_DESPESA)");
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds a revenue id to variations.
     */
    private void addVariacaoReceitaField() {
        if (!acesso.campoExiste("CONTABIL_VARIACAO", "ID_RECEITA")) {
            acesso.executarSQLbd("alter table CONTABIL_VARIACAO add ID_RECEITA VARCHAR(15)");
        }
    }

    /**
     * Creates two report tables, each only when missing: monthly revenue evolution with twelve
     * month values, and the RPPS demonstrative with six bimonthly values. Both get foreign keys to
     * the revenue records, and the RPPS table also to expense records.
     */
    private void createEvolucaoReceitaAndRppsTables() {
        if (!acesso.tabelaExiste("CONTABIL_EVOLUCAO_RECEITA")) {
            acesso.executarSQLbd("create table CONTABIL_EVOLUCAO_RECEITA (ID_EVOLUCAO " +
                    "integer not null, ID_EXERCICIO integer, ID_ORGAO varchar(8), ID_REGRECEITA " +
                    "integer, VL_PREVISAO numeric(18,2), VL_JAN numeric(18,2), VL_FEV numeric(18,2), " +
                    "VL_MAR numeric(18,2), VL_ABR numeric(18,2), VL_MAI numeric(18,2), VL_JUN numeric(18,2)," +
                    "VL_JUL numeric(18,2), VL_AGO numeric(18,2), VL_SET numeric(18,2), VL_OUT numeric(18,2), " +
                    "VL_NOV numeric(18,2), VL_DEZ numeric(18,2), " +
                    "primary key(ID_EVOLUCAO))");
            acesso.executarSQLbd("alter table CONTABIL_EVOLUCAO_RECEITA add constraint FK_CONTABIL_EVOLUCAO_RECEITA_2 " +
                    "foreign key (ID_REGRECEITA) references CONTABIL_RECEITA(ID_REGRECEITA) on update CASCADE");
        }

        if (!acesso.tabelaExiste("CONTABIL_DEMONSTRATIVO_RPPS")) {
            acesso.executarSQLbd("create table CONTABIL_DEMONSTRATIVO_RPPS (ID_RPPS integer not null, " +
                    "ID_EXERCICIO integer, ID_ORGAO varchar(8), ID_REGRECEITA integer, ID_REGDESPESA integer, " +
                    "VL_BIM1 numeric(18,2), VL_BIM2 numeric(18,2), VL_BIM3 numeric(18,2), VL_BIM4 numeric(18,2), " +
                    "VL_BIM5 numeric(18,2), VL_BIM6 numeric(18,2), primary key(ID_RPPS))");
            acesso.executarSQLbd("alter table CONTABIL_DEMONSTRATIVO_RPPS add constraint FK_CONTABIL_DEMONSTRATIVO_RPP_1 " +
                    "foreign key (ID_REGRECEITA) references CONTABIL_RECEITA(ID_REGRECEITA) on update CASCADE");
            acesso.executarSQLbd("alter table CONTABIL_DEMONSTRATIVO_RPPS add constraint FK_CONTABIL_DEMONSTRATIVO_RPP_2 " +
                    "foreign key (ID_REGDESPESA) references CONTABIL_DESPESA(ID_REGDESPESA) on update CASCADE");
        }
    }

    /**
     * Runs only where FROTA_VEICULO exists and FROTA_SOLICITACAO does not. Besides the table, its
     * keys and a grant, it adds two columns to FROTA_CONFIGURACAO without checking them, relying
     * on the table guard for a single run.
     */
    private void createFrotaSolicitacaoTable() {
        if (!acesso.tabelaExiste("FROTA_SOLICITACAO") && acesso.tabelaExiste("FROTA_VEICULO")) {

            acesso.executarSQLbd("CREATE TABLE FROTA_SOLICITACAO ("+
                    "ID_SOLICITACAO    INTEGER NOT NULL,"+
                    "USUARIO_NOME      VARCHAR(100) NOT NULL,"+
                    "DESTINO           VARCHAR(255),"+
                    "INTERESSADO       VARCHAR(255),"+
                    "MOTIVO            VARCHAR(1000),"+
                    "DATA_SAIDA        DATE,"+
                    "HORA_SAIDA        TIME,"+
                    "ORDEM             BIGINT,"+
                    "MOTORISTA         VARCHAR(255),"+
                    "HORA              TIME,"+
                    "OBS               VARCHAR(600),"+
                    "BAIXA             SMALLINT,"+
                    "VEICULO           VARCHAR(400),"+
                    "ID_VEICULO        INTEGER,"+
                    "ID_MOTORISTA      INTEGER,"+
                    "HORA_SOLICITACAO  TIME)");

            // The primary key pairs the request id with the requesting user's name.
            acesso.executarSQLbd("ALTER TABLE FROTA_SOLICITACAO ADD CONSTRAINT PK_FROTA_SOLICITACAO PRIMARY KEY (ID_SOLICITACAO, USUARIO_NOME)");
            acesso.executarSQLbd("ALTER TABLE FROTA_SOLICITACAO ADD CONSTRAINT FK_FROTA_SOLICITACAO_1 FOREIGN KEY (ID_VEICULO) REFERENCES FROTA_VEICULO (ID_VEICULO)");
            acesso.executarSQLbd("ALTER TABLE FROTA_SOLICITACAO ADD CONSTRAINT FK_FROTA_SOLICITACAO_2 FOREIGN KEY (ID_MOTORISTA) REFERENCES FROTA_MOTORISTA (ID_MOTORISTA)");
            acesso.executarSQLbd("GRANT ALL ON FROTA_SOLICITACAO TO \"APPUSER_2007//0001\" WITH GRANT OPTION");

            acesso.executarSQLbd("ALTER TABLE FROTA_CONFIGURACAO ADD GER_SOLICITACAO SMALLINT");
            acesso.executarSQLbd("ALTER TABLE FROTA_CONFIGURACAO ADD GER_SOLICITACAO_SEG SMALLINT");
        }
    }

    /**
     * The UPDATE runs even when ID_LEI already existed. It copies the law of the decree matching
     * decree, credit type, additional-credit flag, organ and exercise; a credit with no matching
     * decree gets null.
     */
    private void addCreditoLeiField() {
        if (!acesso.campoExiste("CONTABIL_CREDITO", "ID_LEI")) {
            acesso.executarSQLbd("alter table CONTABIL_CREDITO add ID_LEI varchar(8)");
        }

        acesso.executarSQLbd("update contabil_credito c set c.id_lei = (select d.id_lei from contabil_decreto " +
                "d where d.id_decreto = c.id_decreto and d.id_tipocred = c.id_tipocred " +
                "and d.credito_adicional = c.credito_adicional and d.id_orgao = c.id_orgao " +
                "and d.id_exercicio = c.id_exercicio)");
    }

    /**
     * Existing diary and opening rows are stamped with a fixed exercise year when the column is
     * first added, each table with its own check.
     */
    private void addExercicioFichaFields() {
        if (!acesso.campoExiste("CONTABIL_DIARIO", "ID_EXERCICIO_FICHA")) {
            acesso.executarSQLbd("alter table CONTABIL_DIARIO add ID_EXERCICIO_FICHA integer");
            acesso.executarSQLbd("update CONTABIL_DIARIO set ID_EXERCICIO_FICHA = 2007 where ID_EXERCICIO_FICHA is null");
        }

        if (!acesso.campoExiste("CONTABIL_ABERTURA", "ID_EXERCICIO_FICHA")) {
            acesso.executarSQLbd("alter table CONTABIL_ABERTURA add ID_EXERCICIO_FICHA integer");
            acesso.executarSQLbd("update CONTABIL_ABERTURA set ID_EXERCICIO_FICHA = 2007 where ID_EXERCICIO_FICHA is null");
        }
    }

    /**
     * ID_CONTRATO and its index come in the same branch, so the index is created only with the new
     * column.
     */
    private void addDiarioContratoField() {
        if (!acesso.campoExiste("CONTABIL_DIARIO", "ID_CONTRATO")) {
            acesso.executarSQLbd("alter table CONTABIL_DIARIO add ID_CONTRATO varchar(8)");
            acesso.executarSQLbd("CREATE INDEX CONTABIL_DIARIO_IDXID_CONTRATO ON CONTABIL_DIARIO (ID_CONTRATO)");
        }
    }

    /**
     * Adds a contract id to openings.
     */
    private void addAberturaContratoField() {
        if (!acesso.campoExiste("CONTABIL_ABERTURA", "ID_CONTRATO")) {
            acesso.executarSQLbd("alter table CONTABIL_ABERTURA add ID_CONTRATO varchar(8)");
        }
    }

    /**
     * Version 28: adds the PASSADO_FORNE flag to COMPRA.
     */
    private void addCompraPassadoForneField() {
        if (!acesso.campoExiste("COMPRA", "PASSADO_FORNE")) {
            acesso.executarSQLbd("alter table COMPRA add PASSADO_FORNE char(1)");
        }
    }

    /**
     * Version 29: adds a one-character account check digit.
     */
    private void addContaDigitoField() {
        if (!acesso.campoExiste("CONTABIL_CONTA", "DIGITO_CONTA")) {
            acesso.executarSQLbd("alter table CONTABIL_CONTA add DIGITO_CONTA char(1)");
        }
    }

    /**
     * On first run ties every vehicle to stock 1 and a fixed organ code, and adds GER_ALMOXARIFADO
     * to FROTA_CONFIGURACAO without a check. Versions 31 and 32 both call this; the ID_ESTOQUE
     * check makes the second call do nothing.
     */
    private void addVeiculoEstoqueFields() {
        if (acesso.tabelaExiste("FROTA_VEICULO")) {
            if (!acesso.campoExiste("FROTA_VEICULO", "ID_ESTOQUE")) {
                acesso.executarSQLbd("alter table FROTA_VEICULO add ID_ESTOQUE INTEGER");
                acesso.executarSQLbd("alter table FROTA_VEICULO add ID_ORGAO varchar(8)");
                acesso.executarSQLbd("alter table FROTA_CONFIGURACAO ADD GER_ALMOXARIFADO SMALLINT");

                acesso.executarSQLbd("update frota_veiculo set id_estoque=1");
                acesso.executarSQLbd("update frota_veiculo set id_orgao='020000'");
            }
        }
    }

    /**
     * Adds a convenio id to revenue entries.
     */
    private void addLanctoReceitaConvenioField() {
        if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "ID_CONVENIO")) {
            acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add ID_CONVENIO varchar(8)");
        }
    }

    /**
     * Runs the tribunal export script while its table is absent.
     */
    private void createTribunalExportadoTable() throws IOException {
        if (!acesso.tabelaExiste("CONTABIL_TRIBUNAL_EXPORTADO")) {
            Util.executarSQLbdLote(acesso, Util.lerTxt("/sql/20071114_contabil_tribunal_exportado.sql", this.getClass()));
        }
    }

    /**
     * TIPO and its index come together; replaceTribunalTipoWithDocumento later removes both by
     * these names.
     */
    private void addTribunalExportadoTipoField() {
        if (!acesso.campoExiste("CONTABIL_TRIBUNAL_EXPORTADO", "TIPO")) {
            acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO add TIPO varchar(15)");
            acesso.executarSQLbd("create index CONTABIL_TRIBUNAL_EXPORTADO_1 on CONTABIL_TRIBUNAL_EXPORTADO (TIPO)");
        }
    }

    /**
     * The index is dropped before TIPO, because a column used by an index cannot be dropped;
     * DOCUMENTO then gets its own index. DADOS has a separate check, so it is added even when TIPO
     * was already gone.
     */
    private void replaceTribunalTipoWithDocumento() {
        if (acesso.campoExiste("CONTABIL_TRIBUNAL_EXPORTADO", "TIPO")) {
            acesso.executarSQLbd("drop index CONTABIL_TRIBUNAL_EXPORTADO_1");
            acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO drop TIPO");

            acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO add DOCUMENTO varchar(30)");
            acesso.executarSQLbd("create index CONTABIL_TRIBUNAL_EXPORTADO_3 on CONTABIL_TRIBUNAL_EXPORTADO (DOCUMENTO)");
        }

        if (!acesso.campoExiste("CONTABIL_TRIBUNAL_EXPORTADO", "DADOS")) {
            acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO add DADOS blob");
        }
    }

    /**
     * NEGADA is checked, but the two FROTA_VIAGEM columns are added whenever that table exists.
     */
    private void addSolicitacaoNegadaAndViagemFields() {
        if (acesso.tabelaExiste("FROTA_SOLICITACAO")) {
            if (!acesso.campoExiste("FROTA_SOLICITACAO", "NEGADA")) {
                acesso.executarSQLbd("alter table FROTA_SOLICITACAO add NEGADA SMALLINT");
            }
        }

        if (acesso.tabelaExiste("FROTA_VIAGEM")) {
            acesso.executarSQLbd("ALTER TABLE FROTA_VIAGEM ADD DESTINO VARCHAR(255)");
            acesso.executarSQLbd("ALTER TABLE FROTA_VIAGEM ADD INTERESSADO VARCHAR(255)");
        }
    }

    /**
     * Adds the trip MOTIVO only when the table exists and lacks it.
     */
    private void addViagemMotivoField() {
        if (acesso.tabelaExiste("FROTA_VIAGEM") && !acesso.campoExiste("FROTA_VIAGEM", "MOTIVO")) {
            acesso.executarSQLbd("alter table FROTA_VIAGEM add MOTIVO VARCHAR(500)");
        }
    }

    /**
     * Unguarded rebuild of ID as VARCHAR(20): its index is dropped, the column is dropped and
     * re-added, then the index is recreated on MES and the new ID. Existing rows get a null ID.
     */
    private void replaceTribunalExportadoId() {
        acesso.executarSQLbd("drop index CONTABIL_TRIBUNAL_EXPORTADO_0");
        acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO drop ID");

        acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO add ID varchar(20)");
        acesso.executarSQLbd("create index CONTABIL_TRIBUNAL_EXPORTADO_0 on CONTABIL_TRIBUNAL_EXPORTADO (MES, ID)");
    }

    /**
     * Adds a five-character DESDOBRAMENTO to resources.
     */
    private void addRecursoDesdobramentoField() {
        if (!acesso.campoExiste("CONTABIL_RECURSO", "DESDOBRAMENTO")) {
            acesso.executarSQLbd("alter table CONTABIL_RECURSO add DESDOBRAMENTO VARCHAR(5)");
        }
    }

    /**
     * Adds TIPO (10 characters) again with a differently named index, after version 37 removed the
     * earlier TIPO column.
     */
    private void addTribunalExportadoTipoIdxField() {
        if (!acesso.campoExiste("CONTABIL_TRIBUNAL_EXPORTADO", "TIPO")) {
            acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO add TIPO varchar(10)");
            acesso.executarSQLbd("CREATE INDEX IDX_CONTABIL_TRIBUNAL_EXPORTADO ON CONTABIL_TRIBUNAL_EXPORTADO(TIPO)");
        }
    }

    /**
     * Drops ACAO only while present.
     */
    private void dropTribunalExportadoAcaoField() {
        if (acesso.campoExiste("CONTABIL_TRIBUNAL_EXPORTADO", "ACAO")) {
            acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO drop ACAO");
        }
    }

    /**
     * Unconditional widening for version 43; the version record keeps it from running twice.
     */
    private void widenTribunalExportadoId40() {
        acesso.executarSQLbd("ALTER TABLE CONTABIL_TRIBUNAL_EXPORTADO " +
                "ALTER COLUMN ID TYPE VARCHAR(40)");
    }

    /**
     * Unconditional widening for version 44.
     */
    private void widenTribunalExportadoId60() {
        acesso.executarSQLbd("ALTER TABLE CONTABIL_TRIBUNAL_EXPORTADO " +
                "ALTER COLUMN ID TYPE VARCHAR(60)");
    }

    /**
     * Needs FROTA_CONFIGURACAO and no existing FROTA_FILA. It creates the queue keyed by vehicle
     * and driver and adds four configuration columns without individual checks.
     */
    private void createFrotaFilaTable() {
        if (!acesso.tabelaExiste("FROTA_FILA") && acesso.tabelaExiste("FROTA_CONFIGURACAO")) {
            acesso.executarSQLbd("CREATE TABLE FROTA_FILA (" +
                    "ID_VEICULO INTEGER NOT NULL," +
                    "ID_MOTORISTA INTEGER NOT NULL," +
                    "ORDEM INTEGER," +
                    "DISPONIVEL SMALLINT, " +
                    "ULTIMA_CHEGADA TIMESTAMP)");
            acesso.executarSQLbd("alter table frota_fila add constraint pk_frota_fila primary key (id_veiculo, id_motorista)");
            acesso.executarSQLbd("alter table FROTA_CONFIGURACAO add obs_padrao varchar(1000)");
            acesso.executarSQLbd("alter table FROTA_CONFIGURACAO add obs_negacao varchar(1000)");
            acesso.executarSQLbd("alter table FROTA_CONFIGURACAO add tempo_antes integer");
            acesso.executarSQLbd("alter table FROTA_CONFIGURACAO add usar_fila smallint");
        }
    }

    /**
     * Four unchecked ALTERs; the FROTA_FILA check alone decides whether they run.
     */
    private void addFrotaFilaTimeFields() {
        if (acesso.tabelaExiste("FROTA_FILA")) {
            acesso.executarSQLbd("alter table FROTA_FILA ADD INICIO TIME");
            acesso.executarSQLbd("alter table FROTA_FILA ADD SAIDA_ALMOCO TIME");
            acesso.executarSQLbd("alter table FROTA_FILA ADD VOLTA_ALMOCO TIME");
            acesso.executarSQLbd("alter table FROTA_FILA ADD FIM TIME");
        }
    }

    /**
     * Adds BREAK to the queue whenever the table exists.
     */
    private void addFrotaFilaBreakField() {
        if (acesso.tabelaExiste("FROTA_FILA")) {
            acesso.executarSQLbd("alter table FROTA_FILA ADD BREAK SMALLINT");
        }
    }



    /**
     * PREFEITO's presence stands for DIRETOR_JURIDICO as well, added in the same run.
     */
    private void addPrefeitoColumns() {
        if (!acesso.tabelaExiste("LICITACAO_CONFIGURACAO")
                || acesso.campoExiste("LICITACAO_CONFIGURACAO", "PREFEITO")) {
            return;
        }

        acesso.executarSQLbd("alter table LICITACAO_CONFIGURACAO ADD PREFEITO VARCHAR(1000)");
        acesso.executarSQLbd("alter table LICITACAO_CONFIGURACAO ADD DIRETOR_JURIDICO VARCHAR(1000)");
    }

    /**
     * Creates the supplier data table keyed by supplier and organ. Under the same guard it also
     * adds REGISTRO_OAB to the configuration and sets a default classification on
     * LICITACAO_COTACAO.
     */
    private void createDadosFornecedorTable() {
        if (acesso.tabelaExiste("LICITACAO_DADOS_FORNECEDOR")
                || !acesso.tabelaExiste("LICITACAO_CONFIGURACAO")) {
            return;
        }

        String sql =
                "CREATE TABLE LICITACAO_DADOS_FORNECEDOR (ID_FORNECEDOR             INTEGER NOT NULL,"
                        + "ID_ORGAO                  VARCHAR(8) NOT NULL,"
                        + "CAPITAL_SOCIAL            NUMERIC(15,4),"
                        + "DT_VENCIMENTO             DATE,"
                        + "DT_FGTS                   DATE,"
                        + "SITUACAO_CADASTRAL        VARCHAR(100),"
                        + "DT_DIV_ATIVA_UNIAO        DATE,"
                        + "DT_ENTIDADE_PROFISSIONAL  DATE,"
                        + "DT_INSS                   DATE,"
                        + "DT_ICMS                   DATE,"
                        + "DT_DIV_ATIVA_MUNIC        DATE,"
                        + "DT_RECEITA_FEDERAL        DATE)";

        acesso.executarSQLbd(sql);
        acesso.executarSQLbd("alter table licitacao_dados_fornecedor add constraint pk_licitacao_dados_fornecedor primary key (id_fornecedor,id_orgao)");
        acesso.executarSQLbd("alter table licitacao_configuracao add registro_oab varchar(40)");
        acesso.executarSQLbd("alter table licitacao_cotacao alter classificacao set default 5000");
    }

    /**
     * Loads the origin account script only when the table is missing.
     */
    private void createContabilContaOrigemTable() throws IOException {
        if (acesso.tabelaExiste("CONTABIL_CONTA_ORIGEM")) {
            return;
        }

        String s = Util.lerTxt("/sql/20071227_contabil_conta_origem.sql", getClass());
        Util.executarSQLbdLote(acesso, s);
    }

    /**
     * Adds the USAR_FONTE_ORIGEM flag.
     */
    private void addUsarFonteOrigemColumn() {
        if (acesso.campoExiste("CONTABIL_PARAMETRO", "USAR_FONTE_ORIGEM")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add USAR_FONTE_ORIGEM char(1)");
    }

    /**
     * Errors are printed and swallowed, so version 53 is recorded even if the type change fails.
     */
    private void alterDiarioHistoricoType() {
        try {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_DIARIO ALTER COLUMN HISTORICO TYPE VARCHAR(80)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the monthly quota script only when the table is missing.
     */
    private void createContabilCotaMensalTable() throws IOException {
        if (acesso.tabelaExiste("CONTABIL_COTA_MENSAL")) {
            return;
        }

        String s = Util.lerTxt("/sql/20071228_contabil_cota_mensal.sql", getClass());
        Util.executarSQLbdLote(acesso, s);
    }

    /**
     * Adds the COTA_MENSAL flag to purchase parameters.
     */
    private void addCotaMensalColumn() {
        if (acesso.campoExiste("COMPRA_PARAMETRO", "COTA_MENSAL")) {
            return;
        }

        acesso.executarSQLbd("alter table COMPRA_PARAMETRO add COTA_MENSAL char(1)");
    }

    /**
     * ENCERRAMENTO gets an index in the same branch; both are removed by the next version.
     */
    private void addEncerramentoColumn() {
        if (acesso.campoExiste("CONTABIL_DIARIO", "ENCERRAMENTO")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_DIARIO add ENCERRAMENTO char(1)");
        acesso.executarSQLbd("CREATE INDEX IDX_CONTABIL_ENCERRAMENTO ON CONTABIL_DIARIO(ENCERRAMENTO)");
    }

    /**
     * Drops the index before the column it covers, adds MES with its own index, fills it from DATA
     * and only then sets NOT NULL, since the constraint cannot be set while rows hold null.
     * Example: a DATA in March gives MES 3.
     */
    private void replaceEncerramentoWithMes() {
        if (!acesso.campoExiste("CONTABIL_DIARIO", "ENCERRAMENTO")) {
            return;
        }

        acesso.executarSQLbd("DROP INDEX IDX_CONTABIL_ENCERRAMENTO");
        acesso.executarSQLbd("alter table CONTABIL_DIARIO drop ENCERRAMENTO");
        acesso.executarSQLbd("alter table CONTABIL_DIARIO add MES int");
        acesso.executarSQLbd("CREATE INDEX IDX_CONTABIL_DIARIO_MES ON CONTABIL_DIARIO(MES)");
        acesso.executarSQLbd("update CONTABIL_DIARIO set MES = extract(month from DATA)");
        acesso.executarSQLbd("alter table CONTABIL_DIARIO alter MES set not null");
    }

    /**
     * Adds JA_CLASSIFICADO to process items when the table exists.
     */
    private void addJaClassificadoColumn() {
        if (!acesso.tabelaExiste("LICITACAO_PROCESSO_ITEM") ||
                acesso.campoExiste("LICITACAO_PROCESSO_ITEM", "JA_CLASSIFICADO")) {
            return;
        }

        acesso.executarSQLbd("alter table LICITACAO_PROCESSO_ITEM add JA_CLASSIFICADO SMALLINT");
    }

    /**
     * Clears NUMERO for EME and EEA empenhos of one fixed exercise; the table and column checks
     * let databases without them skip the step.
     */
    private void resetEmpenhoNumero() {
        if (!acesso.tabelaExiste("CONTABIL_EMPENHO")
                || !acesso.campoExiste("CONTABIL_EMPENHO", "NUMERO")) {
            return;
        }

        acesso.executarSQLbd("update CONTABIL_EMPENHO set NUMERO = 0 where TIPO_DESPESA in ('EME', 'EEA') and ID_EXERCICIO = 2008");
    }

    /**
     * Adds a ten-character UNIDADE to process items.
     */
    private void addUnidadeColumn() {
        if (!acesso.tabelaExiste("LICITACAO_PROCESSO_ITEM")
                || acesso.campoExiste("LICITACAO_PROCESSO_ITEM", "UNIDADE")) {
            return;
        }

        acesso.executarSQLbd("alter table LICITACAO_PROCESSO_ITEM add " +
                "UNIDADE VARCHAR(10)");
    }

    /**
     * Adds the SALA_LICITACOES text to the licitacao configuration.
     */
    private void addSalaLicitacoesColumn() {
        if (!acesso.tabelaExiste("LICITACAO_CONFIGURACAO")
                || acesso.campoExiste("LICITACAO_CONFIGURACAO", "SALA_LICITACOES")) {
            return;
        }

        acesso.executarSQLbd("alter table LICITACAO_CONFIGURACAO add " +
                "SALA_LICITACOES VARCHAR(80)");
    }

    /**
     * Adds the USAR_META flag.
     */
    private void addUsarMetaColumn() {
        if (acesso.campoExiste("CONTABIL_PARAMETRO", "USAR_META")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add USAR_META CHAR(1)");
    }

    /**
     * Adds a DATA column to quotations.
     */
    private void addCotacaoDataColumn() {
        if (!acesso.tabelaExiste("LICITACAO_COTACAO")
                || acesso.campoExiste("LICITACAO_COTACAO", "DATA")) {
            return;
        }

        acesso.executarSQLbd("alter table LICITACAO_COTACAO add DATA DATE");
    }

    /**
     * Adds the QUITADO flag to empenhos.
     */
    private void addQuitadoColumn() {
        if (acesso.campoExiste("CONTABIL_EMPENHO", "QUITADO")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_EMPENHO add QUITADO char(1)");
    }

    /**
     * Adds the GASTO_FIXO flag to expense sheets.
     */
    private void addGastoFixoColumn() {
        if (acesso.campoExiste("CONTABIL_FICHA_DESPESA", "GASTO_FIXO")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_FICHA_DESPESA add GASTO_FIXO char(1)");
    }

    /**
     * Adds the matching RCMS display flag.
     */
    private void addExibirFichaGastoFixoColumn() {
        if (acesso.campoExiste("RCMS_PARAMETRO", "EXIBIR_FICHA_GASTO_FIXO")) {
            return;
        }

        acesso.executarSQLbd("alter table RCMS_PARAMETRO add EXIBIR_FICHA_GASTO_FIXO char(1)");
    }

    /**
     * FILTRAGEM stands for the four process columns added with it. The RCMS link columns go onto
     * the process item and lot tables under their own check, and LICITACAO_PROCESSO_SUB is created
     * when absent.
     */
    private void addFiltragemColumns() {
        if (!acesso.tabelaExiste("LICITACAO_PROCESSO")
                || acesso.campoExiste("LICITACAO_PROCESSO", "FILTRAGEM")) {
            return;
        }

        acesso.executarSQLbd("alter table LICITACAO_PROCESSO ADD FILTRAGEM SMALLINT");
        acesso.executarSQLbd("alter table LICITACAO_PROCESSO ADD DT_PUBL_RAT DATE");
        acesso.executarSQLbd("alter table LICITACAO_PROCESSO ADD DT_ASS_CONTRATO DATE");
        acesso.executarSQLbd("alter table LICITACAO_PROCESSO ADD DEPTO_REQ VARCHAR(600)");

        if (!acesso.campoExiste("LICITACAO_PROCESSO_ITEM", "ID_RCMS")
                && acesso.tabelaExiste("LICITACAO_PROCESSO_ITEM")) {
            acesso.executarSQLbd("alter table LICITACAO_PROCESSO_ITEM ADD ID_RCMS INTEGER");
            acesso.executarSQLbd("alter table LICITACAO_PROCESSO_LOTE ADD ID_RCMS INTEGER");
        }

        if (!acesso.tabelaExiste("LICITACAO_PROCESSO_SUB")) {
            String s =
                    "CREATE TABLE LICITACAO_PROCESSO_SUB (ID_PROCESSO_FICHA  INTEGER NOT NULL,"
                            + "ID_REGDESPESA      INTEGER NOT NULL,"
                            + "DESCRICAO          VARCHAR(700),"
                            + "ID_EXERCICIO       INTEGER NOT NULL,"
                            + "ID_ORGAO           VARCHAR(8) NOT NULL,"
                            + "ID_DESPESA         VARCHAR(15) NOT NULL,"
                            + "ID_PROCESSO        VARCHAR(10) NOT NULL,"
                            + "ID_MODALIDADE      INTEGER NOT NULL)";

            acesso.executarSQLbd(s);
            acesso.executarSQLbd("ALTER TABLE LICITACAO_PROCESSO_SUB ADD CONSTRAINT PK_LICITACAO_PROCESSO_SUB PRIMARY KEY (ID_PROCESSO_FICHA, ID_REGDESPESA, ID_EXERCICIO, ID_ORGAO, ID_PROCESSO, ID_MODALIDADE)");
        }
    }

    /**
     * Adds two payment flags to CONTABIL_PARAMETRO, each checked.
     */
    private void addParcelarPagtoColumns() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "PARCELAR_PAGTO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add PARCELAR_PAGTO char(1)");
        }

        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "IMPRIMIR_RETENCAO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add IMPRIMIR_RETENCAO char(1)");
        }
    }

    /**
     * Adds a 3000-character memorial note to processes when the table exists.
     */
    private void addObsMemorialColumn() {
        if (!acesso.tabelaExiste("licitacao_processo")
                || acesso.campoExiste("LICITACAO_PROCESSO", "OBS_MEMORIAL")) {
            return;
        }

        acesso.executarSQLbd("alter table LICITACAO_PROCESSO add " +
                "OBS_MEMORIAL VARCHAR(3000)");
    }

    /**
     * Drops and re-adds FK_LICITACAO_EDITAL_1 so it cascades on delete as well as on update; USING
     * INDEX gives its index the same name.
     */
    private void recreateEditalForeignKey() {
        if (!acesso.tabelaExiste("LICITACAO_EDITAL")) {
            return;
        }

        acesso.executarSQLbd("ALTER TABLE LICITACAO_EDITAL DROP CONSTRAINT FK_LICITACAO_EDITAL_1");
        acesso.executarSQLbd("alter table LICITACAO_EDITAL add constraint FK_LICITACAO_EDITAL_1 foreign key (ID_MODELO_EDITAL) references LICITACAO_EDITAL_MODELO(ID_MODELO_EDITAL) on delete CASCADE on update CASCADE using index FK_LICITACAO_EDITAL_1");
    }

    /**
     * Existing expense records at level 5 are marked active; other levels stay null.
     */
    private void addAtivoColumn() {
        if (!acesso.campoExiste("CONTABIL_DESPESA", "ATIVO")) {
            acesso.executarSQLbd("alter table CONTABIL_DESPESA add ATIVO CHAR(1)");
            acesso.executarSQLbd("update CONTABIL_DESPESA set ATIVO = 'S' where nivel = 5");
        }
    }

    /**
     * Adds a 45-character CARGO to purchase parameters.
     */
    private void addCargoColumn() {
        if (!acesso.campoExiste("COMPRA_PARAMETRO", "CARGO")) {
            acesso.executarSQLbd("alter table COMPRA_PARAMETRO add CARGO VARCHAR(45)");
        }
    }

    /**
     * Adds five tax value columns to empenhos, each checked on its own.
     */
    private void addValorColumns() {
        if (!acesso.campoExiste("CONTABIL_EMPENHO", "VL_ISS")) {
            acesso.executarSQLbd("alter table CONTABIL_EMPENHO add VL_ISS NUMERIC(18,2)");
        }

        if (!acesso.campoExiste("CONTABIL_EMPENHO", "VL_INSS")) {
            acesso.executarSQLbd("alter table CONTABIL_EMPENHO add VL_INSS NUMERIC(18,2)");
        }

        if (!acesso.campoExiste("CONTABIL_EMPENHO", "VL_IRRF")) {
            acesso.executarSQLbd("alter table CONTABIL_EMPENHO add VL_IRRF NUMERIC(18,2)");
        }

        if (!acesso.campoExiste("CONTABIL_EMPENHO", "VL_PREV")) {
            acesso.executarSQLbd("alter table CONTABIL_EMPENHO add VL_PREV NUMERIC(18,2)");
        }

        if (!acesso.campoExiste("CONTABIL_EMPENHO", "VL_CONS")) {
            acesso.executarSQLbd("alter table CONTABIL_EMPENHO add VL_CONS NUMERIC(18,2)");
        }
    }

    /**
     * Also adds ID_CONTRATO to LICITACAO_PROCESSO without a check. Its foreign key to
     * CONTABIL_CONTRATO is attempted and any error ignored, so the step succeeds with or without
     * the key.
     */
    private void createContratoArquivoTable() {
        if (acesso.tabelaExiste("CONTABIL_CONTRATO_ARQUIVO")) {
            return;
        }

        String s =
                "CREATE TABLE CONTABIL_CONTRATO_ARQUIVO (ID_ARQUIVO          INTEGER NOT NULL,"
                        + "ID_CONTRATO         VARCHAR(20),"
                        + "ARQUIVO             BLOB SUB_TYPE 0 SEGMENT SIZE 80,"
                        + "DESCRICAO           VARCHAR(150),"
                        + "ULTIMA_MODIFICACAO  DATE,"
                        + "ABERTO              SMALLINT)";

        acesso.executarSQLbd(s);
        acesso.executarSQLbd("ALTER TABLE CONTABIL_CONTRATO_ARQUIVO ADD CONSTRAINT PK_CONTABIL_CONTRATO_ARQUIVO PRIMARY KEY (ID_ARQUIVO)");

        acesso.executarSQLbd("alter table licitacao_processo add id_contrato integer");

        try {
            acesso.executarSQLbd("alter table LICITACAO_PROCESSO add constraint FK_LICITACAO_PROCESSO_3 foreign key (ID_CONTRATO) references CONTABIL_CONTRATO(ID_CONTRATO) on update CASCADE");
        } catch (Exception e) {}
    }

    /**
     * COMPRA_PEDIDO and its key are created first, because the item table's second foreign key
     * references that key. Items cascade on delete from both purchase items and orders.
     */
    private void createCompraPedidoTables() {
        if (acesso.tabelaExiste("COMPRA_PEDIDO")) {
            return;
        }

        acesso.executarSQLbd("CREATE TABLE COMPRA_PEDIDO (ID_PEDIDO     INTEGER NOT NULL,"
                + "DATA          DATE,ID_EXERCICIO  SMALLINT NOT NULL,REQUISITANTE  VARCHAR(500))");
        acesso.executarSQLbd("ALTER TABLE COMPRA_PEDIDO ADD CONSTRAINT PK_COMPRA_PEDIDO PRIMARY KEY (ID_PEDIDO, ID_EXERCICIO)");

        acesso.executarSQLbd("CREATE TABLE COMPRA_PEDIDO_ITEM ("
                + " ID_ITEMCOMPRA  INTEGER NOT NULL,"
                + " QUANTIDADE     NUMERIC(15,0), ID_PEDIDO      INTEGER NOT NULL,"
                + " ID_EXERCICIO   INTEGER NOT NULL)");
        acesso.executarSQLbd("ALTER TABLE COMPRA_PEDIDO_ITEM ADD CONSTRAINT PK_COMPRA_PEDIDO_ITEM PRIMARY KEY (ID_ITEMCOMPRA, ID_PEDIDO, ID_EXERCICIO)");
        acesso.executarSQLbd("ALTER TABLE COMPRA_PEDIDO_ITEM ADD CONSTRAINT FK_COMPRA_PEDIDO_ITEM_2 FOREIGN KEY (ID_ITEMCOMPRA) REFERENCES COMPRA_ITEM (ID_ITEMCOMPRA) ON DELETE CASCADE ON UPDATE CASCADE");
        acesso.executarSQLbd("ALTER TABLE COMPRA_PEDIDO_ITEM ADD CONSTRAINT FK_COMPRA_PEDIDO_ITEM_3 FOREIGN KEY (ID_PEDIDO, ID_EXERCICIO) REFERENCES COMPRA_PEDIDO (ID_PEDIDO, ID_EXERCICIO) ON DELETE CASCADE ON UPDATE CASCADE");
    }

    /**
     * Adds PREVISAO_ESPECIE to the diary.
     */
    private void addPrevisaoEspecieColumn() {
        if (acesso.campoExiste("CONTABIL_DIARIO", "PREVISAO_ESPECIE")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_DIARIO add PREVISAO_ESPECIE CHAR(1)");
    }

    /**
     * Only LICITACAO_ESTIMATIVA is checked; LICITACAO_MEMORIAL_RCMS is created in the same run.
     * Key failures are printed and skipped, leaving the tables without those keys.
     */
    private void createEstimativaTable() {
        if (acesso.tabelaExiste("LICITACAO_ESTIMATIVA")) {
            return;
        }

        acesso.executarSQLbd("CREATE TABLE LICITACAO_ESTIMATIVA (ID_ESTIMATIVA     INTEGER NOT NULL,"
                +"ID_PROCESSO_ITEM  INTEGER NOT NULL,"
                +"PRECO_UNITARIO    NUMERIC(15,4))");

        try {
            acesso.executarSQLbd("ALTER TABLE LICITACAO_ESTIMATIVA "
                    + "ADD CONSTRAINT PK_LICITACAO_ESTIMATIVA PRIMARY KEY (ID_ESTIMATIVA, "
                    + "ID_PROCESSO_ITEM)");

            acesso.executarSQLbd("ALTER TABLE LICITACAO_ESTIMATIVA ADD CONSTRAINT FK_LICITACAO_ESTIMATIVA_1 FOREIGN KEY (ID_PROCESSO_ITEM) REFERENCES LICITACAO_PROCESSO_ITEM (ID_PROCESSO_ITEM) ON DELETE CASCADE ON UPDATE CASCADE");
        } catch (Exception e) {
            e.printStackTrace();
        }

        acesso.executarSQLbd("CREATE TABLE LICITACAO_MEMORIAL_RCMS ( "
                + "ID_PROCESSO_ITEM  INTEGER NOT NULL, "
                + "ID_RCMS INTEGER NOT NULL)");

        try {
            acesso.executarSQLbd("ALTER TABLE LICITACAO_MEMORIAL_RCMS ADD CONSTRAINT PK_LICITACAO_MEMORIAL_RCMS PRIMARY KEY (ID_PROCESSO_ITEM, ID_RCMS)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any existing lot table is dropped with its rows before the PROCESSO_ITEM check, then rebuilt
     * with a key and a cascading foreign key; LICITACAO_LOTE_RCMS is created when missing.
     */
    private void recreateProcessoLoteTable() {
        if (acesso.tabelaExiste("LICITACAO_PROCESSO_LOTE")) {
            acesso.executarSQLbd("DROP TABLE LICITACAO_PROCESSO_LOTE");
        }

        if (!acesso.tabelaExiste("LICITACAO_PROCESSO_ITEM")) {
            return;
        }

        String s = "CREATE TABLE LICITACAO_PROCESSO_LOTE " +
                "(ID_PROCESSO_ITEM  INTEGER NOT NULL," +
                "ID_LOTE_ITEM      INTEGER NOT NULL," +
                "DESCRICAO         VARCHAR(1000)," +
                "QUANTIDADE        NUMERIC(15,4)," +
                "ID_MATERIAL       VARCHAR(8)," +
                "ID_ESTOQUE        INTEGER)";

        acesso.executarSQLbd(s);

        s = "ALTER TABLE LICITACAO_PROCESSO_LOTE ADD CONSTRAINT PK_LICITACAO_PROCESSO_LOTE " +
                "PRIMARY KEY (ID_PROCESSO_ITEM, ID_LOTE_ITEM)";

        acesso.executarSQLbd(s);

        s = "ALTER TABLE LICITACAO_PROCESSO_LOTE ADD CONSTRAINT FK_LICITACAO_PROCESSO_LOTE_1 " +
                "FOREIGN KEY (ID_PROCESSO_ITEM) REFERENCES LICITACAO_PROCESSO_ITEM " +
                "(ID_PROCESSO_ITEM) ON DELETE CASCADE ON UPDATE CASCADE";

        acesso.executarSQLbd(s);

        if (!acesso.tabelaExiste("LICITACAO_LOTE_RCMS")) {
            s = "CREATE TABLE LICITACAO_LOTE_RCMS ( " +
                "ID_PROCESSO_ITEM  INTEGER NOT NULL," +
                "ID_LOTE_ITEM      INTEGER NOT NULL," +
                "ID_RCMS           INTEGER NOT NULL)";

            acesso.executarSQLbd(s);
        }
    }

    /**
     * Adds the SOMAR_BAR flag.
     */
    private void addSomarBarColumn() {
        if (acesso.campoExiste("CONTABIL_PARAMETRO", "SOMAR_BAR")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add SOMAR_BAR CHAR(1)");
    }

    /**
     * Adds the DT_PRESTACAO date to convenios.
     */
    private void addDtPrestacaoColumn() {
        if (acesso.campoExiste("CONTABIL_CONVENIO", "DT_PRESTACAO")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_CONVENIO add DT_PRESTACAO DATE");
    }

    /**
     * The foreign key to ESTOQUE follows the column in the same branch.
     */
    private void addEstoqueDestinoIdColumn() {
        if (acesso.campoExiste("ESTOQUE_DESTINO", "ID_ESTOQUE")) {
            return;
        }

        acesso.executarSQLbd("alter table ESTOQUE_DESTINO add ID_ESTOQUE INTEGER");
        acesso.executarSQLbd("alter table ESTOQUE_DESTINO add " +
                "constraint FK_ESTOQUE_DESTINO_2 foreign key (ID_ESTOQUE) " +
                "references ESTOQUE(ID_ESTOQUE) on update CASCADE");
    }

    /**
     * Runs while the memorial table lacks QUANTIDADE. Both link tables are dropped and recreated
     * with a required quantity that is part of each primary key, so the same item and requisition
     * may appear again with a different quantity, for example (10, 5, 2.0) and (10, 5, 3.0).
     * Existing link rows are not kept, and the first CREATE text is printed to standard output.
     */
    private void recreateMemorialRcmsTable() {
        if (!acesso.tabelaExiste("LICITACAO_MEMORIAL_RCMS") ||
                acesso.campoExiste("LICITACAO_MEMORIAL_RCMS", "QUANTIDADE")) {
            return;
        }

        acesso.executarSQLbd("drop table licitacao_memorial_rcms");
        String s = "create table licitacao_memorial_rcms (id_processo_item integer NOT NULL," +
                "id_rcms integer NOT NULL," +
                "quantidade NUMERIC(15,4) NOT NULL)";

        System.out.println(s);

        acesso.executarSQLbd(s);
        acesso.executarSQLbd("alter table licitacao_memorial_rcms add constraint pk_licitacao_memorial_rcms " +
                "primary key (id_processo_item, id_rcms, quantidade)");

        if (acesso.tabelaExiste("licitacao_lote_rcms")) {
            acesso.executarSQLbd("drop table licitacao_lote_rcms");
        }

        s = "create table licitacao_lote_rcms (id_processo_item integer NOT NULL," +
                "id_lote_item integer NOT NULL," +
                "id_rcms integer NOT NULL," +
                "quantidade NUMERIC(15,4) NOT NULL)";

        acesso.executarSQLbd(s);
        acesso.executarSQLbd("alter table licitacao_lote_rcms add constraint pk_licitacao_lote_rcms " +
                "primary key (id_processo_item, id_lote_item, id_rcms, quantidade)");
    }

    /**
     * Loads the convenio sheet script when the table is missing.
     */
    private void createConvenioFichaTable() throws IOException {
        if (acesso.tabelaExiste("CONTABIL_CONVENIO_FICHA")) {
            return;
        }

        String s = Util.lerTxt("/sql/20080128_contabil_convenio_ficha.sql", getClass());
        Util.executarSQLbdLote(acesso, s, false);
    }




	// Cria a tabela ESTOQUE_DESTINO_ALMOXARIFADO ligando todo almoxarifado a todo destino.
	private void createEstoqueDestinoAlmoxarifado() {
		// Builds the cross join in Java: for every stock the destination list is queried again and
		// one row inserted per pair. Example: 2 stocks and 3 destinations give 6 rows.
		if (!acesso.tabelaExiste("ESTOQUE_DESTINO_ALMOXARIFADO")) {
			acesso.executarSQLbd(" CREATE TABLE ESTOQUE_DESTINO_ALMOXARIFADO ( " + 
                " ID_ESTOQUE INTEGER NOT NULL, " + 
                " ID_DESTINO INTEGER NOT NULL)");
			acesso.executarSQLbd("ALTER TABLE ESTOQUE_DESTINO_ALMOXARIFADO ADD CONSTRAINT PK_ESTOQUE_DESTINO_ALMOXARIFADO PRIMARY KEY (ID_ESTOQUE,ID_DESTINO)");
			acesso.executarSQLbd("ALTER TABLE ESTOQUE_DESTINO_ALMOXARIFADO ADD CONSTRAINT FK_ESTOQUE_DESTINO_ALMOXARIFADO FOREIGN KEY (ID_ESTOQUE) REFERENCES ESTOQUE(ID_ESTOQUE)");
			
			EddyDataSource.Query query = acesso.newQuery("select ID_ESTOQUE from ESTOQUE");
			while (query.next()) {
				EddyDataSource.Query query1 = acesso.newQuery("select ID_DESTINO from ESTOQUE_DESTINO");
				while (query1.next()) {
					String s = " INSERT INTO ESTOQUE_DESTINO_ALMOXARIFADO (ID_ESTOQUE, ID_DESTINO)" + 
		                "  VALUES (" + query.getInt(1) + ", " + query1.getInt(1) + ")";
					acesso.executarSQLbd(s);
				}
			}
		}
	}
	
	
	
    // Migra o relacionamento CONTABIL_CONVENIO com as fichas de despesa.
    private void migrateConvenioFicha() {
        // Each CONTABIL_CONVENIO row yields up to two link rows: ID_FICHA with CONTRAPARTIDA 'N'
        // and ID_FICHA_CONTRA with 'S'. Columns arrive in select order: 0 organ, 1 exercise, 2
        // sheet, 3 counterpart sheet, 4 convenio.
        final Vector<Object[]> vec = acesso.getVector("select " +
            "ID_ORGAO, ID_EXERCICIO, ID_FICHA, " +
            "ID_FICHA_CONTRA, ID_CONVENIO " +
            "from CONTABIL_CONVENIO");
        for (final Object[] item : vec) {
            // Failures are printed per convenio and the loop continues, so one bad row does not
            // stop the others or fail the version step.
            try {
                // String values pass through Util.quotarStr; exercise and sheet numbers are
                // concatenated into the SQL as they are.
                final String idConvenio = Util.quotarStr(item[4]);
                if (item[2] != null) {
                    final String q = "insert into CONTABIL_CONVENIO_FICHA (" +
                        "ID_ORGAO, ID_EXERCICIO, ID_FICHA, " +
                        "CONTRAPARTIDA, ID_CONVENIO) " +
                        "values (" + Util.quotarStr(item[0]) + ", " + 
                            item[1] + ", " + 
                            item[2] + ", 'N', " + idConvenio + ")";
                    acesso.executarSQLbd(q);
                }
                // Example: a convenio with sheet 10 and counterpart 11 yields (10, 'N') and (11,
                // 'S'); one with only sheet 10 yields a single row.
                if (item[3] != null) {
                    final String q = "insert into CONTABIL_CONVENIO_FICHA (" +
                        "ID_ORGAO, ID_EXERCICIO, ID_FICHA, " +
                        "CONTRAPARTIDA, ID_CONVENIO) " +
                        "values (" + Util.quotarStr(item[0]) + ", " + 
                            item[1] + ", " + 
                            item[3] + ", 'S', " + idConvenio + ")";
                    acesso.executarSQLbd(q);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    

    // Cria a tabela ESTOQUE_GRUPO_ALMOXARIFADO ligando todo almoxarifado a todo grupo.
    private void createEstoqueGrupoAlmoxarifado() {
        // Same per-stock cross join as the destination table, inserting each group id read with
        // getString.
        if (!acesso.tabelaExiste("ESTOQUE_GRUPO_ALMOXARIFADO")) {
            acesso.executarSQLbd(" CREATE TABLE ESTOQUE_GRUPO_ALMOXARIFADO ( " + 
                " ID_ESTOQUE INTEGER NOT NULL, " + 
                " ID_GRUPO INTEGER NOT NULL) ");
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_GRUPO_ALMOXARIFADO ADD CONSTRAINT PK_ESTOQUE_GRUPO_ALMOXARIFADO PRIMARY KEY (ID_ESTOQUE,ID_GRUPO)");
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_GRUPO_ALMOXARIFADO ADD CONSTRAINT FK_ESTOQUE_GRUPO_ALMOXARIFADO_2 FOREIGN KEY (ID_ESTOQUE) REFERENCES ESTOQUE(ID_ESTOQUE) ON DELETE CASCADE ON UPDATE CASCADE");
            
            EddyDataSource.Query query = acesso.newQuery("select ID_ESTOQUE from ESTOQUE");
            while (query.next()) {
                EddyDataSource.Query query1 = acesso.newQuery("select ID_GRUPO from ESTOQUE_GRUPO");
                while (query1.next()) {
                    String s = " INSERT INTO ESTOQUE_GRUPO_ALMOXARIFADO (ID_ESTOQUE, ID_GRUPO)" + 
                        "  VALUES (" + query.getInt(1) + ", " + query1.getString(1) + ")";
                    acesso.executarSQLbd(s);
                }
            }
        }
    }
    

    // Cria a tabela ESTOQUE_SALDO e a preenche com os materiais no almoxarifado 1.
    private void createEstoqueSaldo() {
        // Creates the per-stock balance table and places every existing material in stock 1, with
        // minimum and maximum left null.
        if (!acesso.tabelaExiste("ESTOQUE_SALDO")) {
            acesso.executarSQLbd("CREATE TABLE ESTOQUE_SALDO (" + 
                "ID_ESTOQUE INTEGER NOT NULL," + 
                "ID_MATERIAL VARCHAR(8) CHARACTER SET ISO8859_1 NOT NULL COLLATE ISO8859_1," + 
                "ESTOQUE_MINIMO NUMERIC(15, 4)," + 
                "ESTOQUE_MAXIMO NUMERIC(15, 4))");
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_SALDO ADD CONSTRAINT PK_ESTOQUE_SALDO PRIMARY KEY (ID_ESTOQUE,ID_MATERIAL)");
            
            EddyDataSource.Query query = acesso.newQuery("select ID_MATERIAL from ESTOQUE_MATERIAL");
            while (query.next()) {
                String s = " INSERT INTO ESTOQUE_SALDO (ID_ESTOQUE, ID_MATERIAL)" + 
                    "  VALUES (1, " + Util.quotarStr(query.getString(1)) + ")";
                acesso.executarSQLbd(s);
            }
        }
    }
	
	
	// Adiciona o campo BLOQUEAR_IMPRIMIR na tabela RCMS_PARAMETRO.
	private void addRcmsParametroBloquearImprimir() {
		// Adds the BLOQUEAR_IMPRIMIR flag to RCMS_PARAMETRO.
		if (!acesso.campoExiste("RCMS_PARAMETRO", "BLOQUEAR_IMPRIMIR")) {
			acesso.executarSQLbd("alter table RCMS_PARAMETRO add BLOQUEAR_IMPRIMIR char(1)");
		}
	}
	
	
	// Executa o script do patrimonio quando a tabela PATRIMONIO_TOMBAMENTO ainda nao existe.
	private void insertPatrimonioTombamento() throws IOException {
		// Runs the patrimony script while PATRIMONIO_TOMBAMENTO is absent.
		if (!acesso.tabelaExiste("PATRIMONIO_TOMBAMENTO")) {
			final String s = Util.lerTxt("/sql/20080102_inserir_patrimonio.sql", this.getClass());
			Util.executarSQLbdLote(acesso, s, false);
		}
	}
	
	
    // Troca a chave de ESTOQUE_MATERIAL e refaz as foreign keys para ESTOQUE_SALDO.
	private void recreateForeignKeys() {
	    // Moves material references from ESTOQUE_MATERIAL to ESTOQUE_SALDO. Every constraint
	    // pointing at the old material key, then that key and ID_ESTOQUE itself, is removed before
	    // the new single-column key is added. ESTOQUE_SALDO must already exist with its
	    // (ID_ESTOQUE, ID_MATERIAL) key. No statement is guarded, so every constraint named here
	    // must exist.
	    acesso.executarSQLbd("ALTER TABLE COMPRA_ITEM DROP CONSTRAINT FK_COMPRA_ITEM1");
	    acesso.executarSQLbd("ALTER TABLE COMPRA_PEDIDO_ITEM DROP CONSTRAINT FK_COMPRA_PEDIDO_ITEM1");
	    acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO_ITEM DROP CONSTRAINT INTEG_1425");
	    acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO_ITEM DROP CONSTRAINT FK_ESTOQUE_MOVIMENTO_ITEM1");
	    acesso.executarSQLbd("ALTER TABLE PATRIMONIO_TOMBAMENTO DROP CONSTRAINT FK_PATRIMONIO_TOMBAMENTO4");
	    acesso.executarSQLbd("ALTER TABLE RCMS_ITEM DROP CONSTRAINT FK_RCMS_ITEM1");
	    acesso.executarSQLbd("ALTER TABLE ESTOQUE_MATERIAL DROP CONSTRAINT FK_ESTOQUE_MATERIAL");
	    acesso.executarSQLbd("ALTER TABLE ESTOQUE_MATERIAL DROP CONSTRAINT INTEG_633");
	    acesso.executarSQLbd("ALTER TABLE ESTOQUE_MATERIAL DROP ID_ESTOQUE");
	    // The new key on ID_MATERIAL alone is what FK_ESTOQUE_SALDO references next.
	    acesso.executarSQLbd("ALTER TABLE ESTOQUE_MATERIAL ADD CONSTRAINT PK_ESTOQUE_MATERIAL PRIMARY KEY (ID_MATERIAL)");
        acesso.executarSQLbd("ALTER TABLE ESTOQUE_SALDO ADD CONSTRAINT FK_ESTOQUE_SALDO FOREIGN KEY (ID_MATERIAL) REFERENCES ESTOQUE_MATERIAL(ID_MATERIAL) ON UPDATE CASCADE");
        acesso.executarSQLbd("ALTER TABLE ESTOQUE_SALDO ADD CONSTRAINT FK_ESTOQUE_SALDO1 FOREIGN KEY (ID_ESTOQUE) REFERENCES ESTOQUE(ID_ESTOQUE)");
        // Item tables now reference the stock-and-material pair in ESTOQUE_SALDO, so each material
        // they use must have a balance row for that stock.
        acesso.executarSQLbd("ALTER TABLE RCMS_ITEM ADD CONSTRAINT FK_RCMS_ITEM1 FOREIGN KEY (ID_ESTOQUE,ID_MATERIAL) REFERENCES ESTOQUE_SALDO(ID_ESTOQUE,ID_MATERIAL) ON UPDATE CASCADE");
        acesso.executarSQLbd("ALTER TABLE COMPRA_ITEM ADD CONSTRAINT FK_COMPRA_ITEM1 FOREIGN KEY (ID_ESTOQUE,ID_MATERIAL) REFERENCES ESTOQUE_SALDO(ID_ESTOQUE,ID_MATERIAL) ON UPDATE CASCADE");
        acesso.executarSQLbd("ALTER TABLE COMPRA_PEDIDO_ITEM ADD CONSTRAINT FK_COMPRA_PEDIDO_ITEM FOREIGN KEY (ID_ESTOQUE,ID_MATERIAL) REFERENCES ESTOQUE_SALDO(ID_ESTOQUE,ID_MATERIAL) ON UPDATE CASCADE");
        acesso.executarSQLbd("ALTER TABLE PATRIMONIO_TOMBAMENTO ADD CONSTRAINT FK_PATRIMONIO_TOMBAMENTO4 FOREIGN KEY (ID_ESTOQUE,ID_MATERIAL) REFERENCES ESTOQUE_SALDO(ID_ESTOQUE,ID_MATERIAL) ON UPDATE CASCADE");
        acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO_ITEM ADD CONSTRAINT FK_ESTOQUE_MOVIMENTO_ITEM1 FOREIGN KEY (ID_MOVIMENTO) REFERENCES ESTOQUE_MOVIMENTO(ID_MOVIMENTO) ON DELETE CASCADE ON UPDATE CASCADE");
        acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO_ITEM ADD CONSTRAINT FK_ESTOQUE_MOVIMENTO_ITEM FOREIGN KEY (ID_ESTOQUE,ID_MATERIAL) REFERENCES ESTOQUE_SALDO(ID_ESTOQUE,ID_MATERIAL) ON UPDATE CASCADE");
	}
	
	
	// Adiciona o campo IMPRESSO na tabela RCMS.
	private void addRcmsImpresso() {
		// Adds the IMPRESSO flag to RCMS.
		if (!acesso.campoExiste("RCMS", "IMPRESSO")) {
			acesso.executarSQLbd("alter table RCMS add IMPRESSO char(1)");
		}
	}
	
	
	// Executa os scripts das tabelas de resultado nominal e primario que ainda nao existem.
	private void importResultadoContabil() throws IOException {
		// Each results table has its own check and script, so one can be created while the other
		// already exists.
		if (!acesso.tabelaExiste("CONTABIL_RESULTADO_NOMINAL")) {
			final String s = Util.lerTxt("/sql/20080207_contabil_resultado_nominal.sql", this.getClass());
			Util.executarSQLbdLote(acesso, s, false);
		}
		if (!acesso.tabelaExiste("CONTABIL_RESULTADO_PRIMARIO")) {
			final String s = Util.lerTxt("/sql/20080207_contabil_resultado_primario.sql", this.getClass());
			Util.executarSQLbdLote(acesso, s, false);
		}
	}
	
	
	// Adiciona o campo NUMERO_IMPRESSO na tabela COMPRA.
	private void addCompraNumeroImpresso() {
		// Adds the printed number to COMPRA.
		if (!acesso.campoExiste("COMPRA", "NUMERO_IMPRESSO")) {
			acesso.executarSQLbd("alter table COMPRA add NUMERO_IMPRESSO integer");
		}
	}
	
	
	// Adiciona o campo ID_REGPLANO na tabela CONTABIL_LANCTO_RECEITA.
	private void addLanctoReceitaIdRegplano() {
		// Adds the plan link to revenue entries.
		if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "ID_REGPLANO")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_LANCTO_RECEITA ADD ID_REGPLANO INTEGER");
		}
	}
	
	
	// Adiciona os campos RESPONSAVEL e TELEFONE na tabela ESTOQUE.
	private void addEstoqueResponsavel() {
		// TELEFONE rides on the RESPONSAVEL check and is added in the same branch.
		if (!acesso.campoExiste("ESTOQUE", "RESPONSAVEL")) {
			acesso.executarSQLbd("ALTER TABLE ESTOQUE ADD RESPONSAVEL VARCHAR(70)");
			acesso.executarSQLbd("ALTER TABLE ESTOQUE ADD TELEFONE VARCHAR(20)");
		}
	}
	
	
	// Adiciona o campo DESTINO_GLOBAL nas tabelas FROTA_SOLICITACAO e FROTA_VIAGEM.
	private void addFrotaDestinoGlobal() {
		// Uses executarSQL rather than the executarSQLbd calls used elsewhere; FROTA_VIAGEM is
		// altered without its own check.
		if (acesso.tabelaExiste("FROTA_SOLICITACAO")) {
			if (!acesso.campoExiste("FROTA_SOLICITACAO", "DESTINO_GLOBAL")) {
				acesso.executarSQL("ALTER TABLE FROTA_SOLICITACAO ADD DESTINO_GLOBAL SMALLINT");
				acesso.executarSQL("ALTER TABLE FROTA_VIAGEM ADD DESTINO_GLOBAL SMALLINT");
			}
		}
	}
	
	
	// Adiciona os campos IMPRIMIR_EMPENHO_SALVAR e CAMPOS_COMP_FORNECEDOR na tabela CONTABIL_PARAMETRO.
	private void addContabilParametroColumns() {
		// CAMPOS_COMP_FORNECEDOR starts 'S' on every parameter row; IMPRIMIR_EMPENHO_SALVAR starts
		// null.
		if (!acesso.campoExiste("CONTABIL_PARAMETRO", "IMPRIMIR_EMPENHO_SALVAR")) {
			acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add IMPRIMIR_EMPENHO_SALVAR char(1)");
		}
		if (!acesso.campoExiste("CONTABIL_PARAMETRO", "CAMPOS_COMP_FORNECEDOR")) {
			acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add CAMPOS_COMP_FORNECEDOR char(1)");
			acesso.executarSQLbd("update CONTABIL_PARAMETRO set CAMPOS_COMP_FORNECEDOR = 'S'");
		}
	}
	
	
	// Adiciona o campo TIPO_INVESTE na tabela CONTABIL_OBRA.
	private void addContabilObraTipoInveste() {
		// Adds TIPO_INVESTE to CONTABIL_OBRA when missing.
		if (!acesso.campoExiste("CONTABIL_OBRA", "TIPO_INVESTE")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_OBRA ADD TIPO_INVESTE INTEGER");
		}
	}
	
	
    // Recria as constraints de estoque e preenche as tabelas por almoxarifado.
    private void recreateEstoqueConstraints() {
        // Re-adds the material key and all foreign keys onto ESTOQUE_SALDO, printing each
        // statement to standard output first. Then, when ESTOQUE_DESTINO_ALMOXARIFADO is absent,
        // it fills the destination, group and balance link tables for every stock.
        String sql = "ALTER TABLE ESTOQUE_MATERIAL ADD CONSTRAINT PK_ESTOQUE_MATERIAL PRIMARY KEY (ID_MATERIAL)"; 
        System.out.println(sql);
        acesso.executarSQLbd(sql);
        
        sql = 
            "ALTER TABLE ESTOQUE_SALDO ADD CONSTRAINT FK_ESTOQUE_SALDO FOREIGN KEY (ID_MATERIAL) " +
            "REFERENCES ESTOQUE_MATERIAL(ID_MATERIAL) ON UPDATE CASCADE"; 
        System.out.println(sql);
        acesso.executarSQLbd(sql);
        
        sql = 
            "ALTER TABLE ESTOQUE_SALDO ADD CONSTRAINT FK_ESTOQUE_SALDO1 " +
            "FOREIGN KEY (ID_ESTOQUE) REFERENCES ESTOQUE(ID_ESTOQUE)"; 
        System.out.println(sql);
        acesso.executarSQLbd(sql);

        sql = 
            "ALTER TABLE RCMS_ITEM ADD CONSTRAINT FK_RCMS_ITEM1 " +
            "FOREIGN KEY (ID_ESTOQUE,ID_MATERIAL) REFERENCES ESTOQUE_SALDO(ID_ESTOQUE,ID_MATERIAL) ON UPDATE CASCADE"; 
        System.out.println(sql);
        acesso.executarSQLbd(sql);

        sql = 
            "ALTER TABLE COMPRA_ITEM ADD CONSTRAINT FK_COMPRA_ITEM1 " +
            "FOREIGN KEY (ID_ESTOQUE,ID_MATERIAL) REFERENCES ESTOQUE_SALDO(ID_ESTOQUE,ID_MATERIAL) ON UPDATE CASCADE"; 
        System.out.println(sql);
        acesso.executarSQLbd(sql);

        sql = 
            "ALTER TABLE COMPRA_PEDIDO_ITEM ADD CONSTRAINT FK_COMPRA_PEDIDO_ITEM " +
            "FOREIGN KEY (ID_ESTOQUE,ID_MATERIAL) REFERENCES ESTOQUE_SALDO(ID_ESTOQUE,ID_MATERIAL) ON UPDATE CASCADE"; 
        System.out.println(sql);
        acesso.executarSQLbd(sql);

        sql = 
            "ALTER TABLE PATRIMONIO_TOMBAMENTO ADD CONSTRAINT FK_PATRIMONIO_TOMBAMENTO4 " +
            "FOREIGN KEY (ID_ESTOQUE,ID_MATERIAL) REFERENCES ESTOQUE_SALDO(ID_ESTOQUE,ID_MATERIAL) ON UPDATE CASCADE"; 
        System.out.println(sql);
        acesso.executarSQLbd(sql);

        sql = 
            "ALTER TABLE ESTOQUE_MOVIMENTO_ITEM ADD CONSTRAINT FK_ESTOQUE_MOVIMENTO_ITEM1 " +
            "FOREIGN KEY (ID_MOVIMENTO) REFERENCES ESTOQUE_MOVIMENTO(ID_MOVIMENTO) ON DELETE CASCADE ON UPDATE CASCADE"; 
        System.out.println(sql);
        acesso.executarSQLbd(sql);

        sql = 
            "ALTER TABLE ESTOQUE_MOVIMENTO_ITEM ADD CONSTRAINT FK_ESTOQUE_MOVIMENTO_ITEM " +
            "FOREIGN KEY (ID_ESTOQUE,ID_MATERIAL) REFERENCES ESTOQUE_SALDO(ID_ESTOQUE,ID_MATERIAL) ON UPDATE CASCADE"; 
        System.out.println(sql);
        acesso.executarSQLbd(sql);
        
        
        // The three licitacao foreign keys need the licitacao tables; only LICITACAO_PROCESSO_ITEM
        // is checked.
        if (acesso.tabelaExiste("LICITACAO_PROCESSO_ITEM")) {
            sql = 
                "ALTER TABLE LICITACAO_PROCESSO_ITEM ADD CONSTRAINT FK_LPI10 " +
                "FOREIGN KEY (ID_MATERIAL) REFERENCES ESTOQUE_MATERIAL(ID_MATERIAL) ON UPDATE CASCADE ON DELETE CASCADE"; 
            System.out.println(sql);
            acesso.executarSQLbd(sql);

            sql = 
                "ALTER TABLE LICITACAO_LOTE_ITEM ADD CONSTRAINT FK_LLI " +
                "FOREIGN KEY (ID_MATERIAL) REFERENCES ESTOQUE_MATERIAL(ID_MATERIAL) ON UPDATE CASCADE ON DELETE CASCADE"; 
            System.out.println(sql);
            acesso.executarSQLbd(sql);

            sql = 
                "ALTER TABLE LICITACAO_PROCESSO_LOTE ADD CONSTRAINT FK_LPL " +
                "FOREIGN KEY (ID_MATERIAL) REFERENCES ESTOQUE_MATERIAL(ID_MATERIAL) ON UPDATE CASCADE ON DELETE CASCADE"; 
            System.out.println(sql);
            acesso.executarSQLbd(sql);
        }

        
        
        if (!acesso.tabelaExiste("ESTOQUE_DESTINO_ALMOXARIFADO")) {
            acesso.executarSQLbd(" CREATE TABLE ESTOQUE_DESTINO_ALMOXARIFADO ( " + 
                " ID_ESTOQUE INTEGER NOT NULL, " + 
                " ID_DESTINO INTEGER NOT NULL)");
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_DESTINO_ALMOXARIFADO ADD CONSTRAINT PK_ESTOQUE_DESTINO_ALMOXARIFADO PRIMARY KEY (ID_ESTOQUE,ID_DESTINO)");
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_DESTINO_ALMOXARIFADO ADD CONSTRAINT FK_ESTOQUE_DESTINO_ALMOXARIFADO FOREIGN KEY (ID_ESTOQUE) REFERENCES ESTOQUE(ID_ESTOQUE)");
            
            EddyDataSource.Query query = acesso.newQuery("select ID_ESTOQUE from ESTOQUE");
            // Collects the stock ids during the outer loop for the balance pass below.
            final Vector<Integer> vec_estoque = new Vector<>();
            while (query.next()) {
                EddyDataSource.Query query1 = acesso.newQuery("select ID_DESTINO from ESTOQUE_DESTINO");
                while (query1.next()) {
                    String s = " INSERT INTO ESTOQUE_DESTINO_ALMOXARIFADO (ID_ESTOQUE, ID_DESTINO)" + 
                        "  VALUES (" + query.getInt(1) + ", " + query1.getInt(1) + ")";
                    acesso.executarSQLbd(s);
                }
                
                query1 = acesso.newQuery("select id_grupo from estoque_grupo");
                while (query1.next()) {
                	// Group inserts are tried one by one with errors ignored, so pairs already in
                	// ESTOQUE_GRUPO_ALMOXARIFADO are skipped.
                	try {
                		String s = " INSERT INTO ESTOQUE_GRUPO_ALMOXARIFADO (ID_ESTOQUE, ID_GRUPO)" + 
	            			"  VALUES (" + query.getInt(1) + ", " + query1.getInt(1) + ")";
	            		acesso.executarSQLbd(s);
                	}
                	catch (Exception e) {}
                }
                
                vec_estoque.add(query.getInt(1));
            }
            
            
        	// Preenche ESTOQUE_SALDO com cada material em cada almoxarifado
        	query = acesso.newQuery("select id_material from estoque_material");
        	// Every material is inserted once per collected stock. Example: 2 stocks and 3
        	// materials give 6 attempts; pairs already present fail on the primary key and are
        	// ignored.
        	while (query.next()) {
        		for (int i = 0; i < vec_estoque.size(); i++) {
        			try {
	        			String s = " INSERT INTO ESTOQUE_SALDO (ID_MATERIAL, ID_ESTOQUE)" +
	                    "  VALUES (" + Util.quotarStr(query.getString(1)) + ", " + vec_estoque.get(i) + ")";
	                	acesso.executarSQLbd(s);
        			}
        			catch(Exception e) {}
        		}
        	}
        }

	}
	
	//Adiciona o campo BAIXA_OF nas tabelas LICITACAO_MEMORIAL_RCMS e LICITACAO_LOTE_RCMS.
	private void addLicitacaoMemorialBaixaOf() {
		// LICITACAO_LOTE_RCMS is altered under the memorial table's checks, without a check of its
		// own.
		if (acesso.tabelaExiste("licitacao_memorial_rcms")) {
			if (!acesso.campoExiste("licitacao_memorial_rcms", "baixa_of")) {
				acesso.executarSQLbd("alter table licitacao_memorial_rcms add baixa_of integer");
				acesso.executarSQLbd("alter table licitacao_lote_rcms add baixa_of integer");
			}
		}
	}
    
	//Adiciona o campo BLOQUEAR_ENTRADA na tabela ESTOQUE_PARAMETRO.
	private void addEstoqueParametroBloquearEntrada() {
		// Adds the BLOQUEAR_ENTRADA flag to stock parameters.
		if (!acesso.campoExiste("ESTOQUE_PARAMETRO", "BLOQUEAR_ENTRADA")) {
			acesso.executarSQLbd("ALTER TABLE ESTOQUE_PARAMETRO ADD BLOQUEAR_ENTRADA CHAR(1)");
		}
	}




	
	/**
	 * Adiciona o campo ID_EXERCICIOOF para as ordens de fornecimento na tabela ESTOQUE_MOVIMENTO
	 */
	private void addIdExercicioOfEstoqueMovimento() {
		// Adds the purchase-order exercise and copies it from ID_EXERCICIO, so existing movements
		// keep pointing at the same requisition and purchase. The two foreign keys are then
		// swapped to use it; the old constraints go first because the name FK_ESTOQUE_MOVIMENTO1
		// is reused.
		if (!acesso.campoExiste("ESTOQUE_MOVIMENTO", "ID_EXERCICIOOF")) {
			// Adiciona o campo
			acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO ADD ID_EXERCICIOOF INTEGER");
			
			acesso.executarSQLbd("UPDATE ESTOQUE_MOVIMENTO SET ID_EXERCICIOOF = ID_EXERCICIO ");		
			
			acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO DROP CONSTRAINT INTEG_1423");
			acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO DROP CONSTRAINT FK_ESTOQUE_MOVIMENTO1");
			
			acesso.executarSQLbd(" ALTER TABLE ESTOQUE_MOVIMENTO ADD CONSTRAINT FK_ESTOQUE_MOVIMENTO  FOREIGN KEY (ID_EXERCICIOOF,ID_ORGAO,ID_RCMS) REFERENCES RCMS(ID_EXERCICIO,ID_ORGAO,ID_RCMS) ON UPDATE CASCADE");
			
			acesso.executarSQLbd(" ALTER TABLE ESTOQUE_MOVIMENTO ADD CONSTRAINT FK_ESTOQUE_MOVIMENTO1  FOREIGN KEY (ID_EXERCICIOOF,ID_ORGAO,ID_COMPRA) REFERENCES COMPRA(ID_EXERCICIO,ID_ORGAO,ID_COMPRA) ON UPDATE CASCADE");
		}
			
	}

	/**
	 * Adiciona o campo HR_JULGAMENTO em LICITACAO_PROCESSO
	 */
	private void addHrJulgamentoLicitacaoProcesso() {
		// Adds HR_JULGAMENTO as a time column.
		if (!acesso.campoExiste("LICITACAO_PROCESSO", "HR_JULGAMENTO"))
			acesso.executarSQLbd("alter table LICITACAO_PROCESSO add HR_JULGAMENTO time");
	}
	
	/**
	 * Adiciona datas e horarios das aberturas dos envelopes
	 */
	private void addEnvelopeDatesLicitacaoProcesso() {
		// DT_AB_ENVELOPES stands for all four envelope date and time columns.
		if (!acesso.campoExiste("LICITACAO_PROCESSO", "DT_AB_ENVELOPES")) {
			acesso.executarSQLbd("alter table LICITACAO_PROCESSO add DT_AB_ENVELOPES DATE");
			acesso.executarSQLbd("alter table LICITACAO_PROCESSO add DT_ENT_ENVELOPES DATE");
			acesso.executarSQLbd("alter table LICITACAO_PROCESSO add HR_AB_ENVELOPES TIME");
			acesso.executarSQLbd("alter table LICITACAO_PROCESSO add HR_ENT_ENVELOPES TIME");
		}
	}
	
	/**
	 * Adiciona o campo CARGO em LICITACAO_CONFIGURACAO
	 */
	private void addCargoLicitacaoConfiguracao() {
		
		// Databases without the licitacao configuration skip the step.
		if (!acesso.tabelaExiste("LICITACAO_CONFIGURACAO"))
		       return;
		
		if (!acesso.campoExiste("LICITACAO_CONFIGURACAO", "CARGO"))
			acesso.executarSQLbd("alter table licitacao_configuracao add cargo varchar(100)");
	 	    }

	/**
	 * Adiciona o campo ULTIMA_OF em FROTA_CONFIGURACAO
	 */
	private void addUltimaOfFrotaConfiguracao() {
		
		// Databases without the fleet configuration skip the step.
		if (!acesso.tabelaExiste("FROTA_CONFIGURACAO"))
		       return;
		
		if (!acesso.campoExiste("FROTA_CONFIGURACAO", "ULTIMA_OF"))
			acesso.executarSQLbd("alter table FROTA_configuracao add ULTIMA_OF INTEGER");
		

	}

	
	/**
	 * Adiciona campos data de liberacao/prestacao/final em adiantamentos contabil
	 */
	private void addDatesContabilAdiantamento() {
		// Each of the three date columns repeats the table check alongside its own column check.
		if (acesso.tabelaExiste("CONTABIL_ADIANTAMENTO") && !acesso.campoExiste("CONTABIL_ADIANTAMENTO", "DT_LIBERACAO"))
			acesso.executarSQLbd("alter table CONTABIL_ADIANTAMENTO add DT_LIBERACAO date");
		if (acesso.tabelaExiste("CONTABIL_ADIANTAMENTO") && !acesso.campoExiste("CONTABIL_ADIANTAMENTO", "DT_PRESTACAO"))
			acesso.executarSQLbd("alter table CONTABIL_ADIANTAMENTO add DT_PRESTACAO date");
		if (acesso.tabelaExiste("CONTABIL_ADIANTAMENTO") && !acesso.campoExiste("CONTABIL_ADIANTAMENTO", "DT_FINAL"))
			acesso.executarSQLbd("alter table CONTABIL_ADIANTAMENTO add DT_FINAL date");

	}
	
	/**
	 * Aumenta o tamanho do campo historico do diario contabil para 120 caracteres
	 */
	private void alterHistoricoContabilDiario() {
		// Failure is printed and ignored, so version 110 is recorded either way.
		try {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_DIARIO ALTER COLUMN HISTORICO TYPE VARCHAR(120)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adiciona campo de alvara sanitario no cadastro do fornecedor (Licitacao)
	 */
	private void addAlvaraSanitarioLicitacaoFornecedor() {
		// Only the alvara column is checked; the OBS column is added on every call, and an error
		// from either statement is printed inside the same try.
		try {
			if (acesso.tabelaExiste("LICITACAO_DADOS_FORNECEDOR") && !acesso.campoExiste("LICITACAO_DADOS_FORNECEDOR", "DT_ALVARA_SANITARIO"))
				acesso.executarSQLbd("ALTER TABLE LICITACAO_DADOS_FORNECEDOR ADD DT_ALVARA_SANITARIO DATE");
			acesso.executarSQLbd("ALTER TABLE LICITACAO_DADOS_FORNECEDOR ADD OBS VARCHAR(400)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empty body used by version 112, which only advances the stored version.
	 */
	private void doNothing() {
		
	}
	
	/**
	 * Adiciona campo de superavit na ficha de receita
	 */
	private void addSuperavitContabilFichaReceita() {
		// Unchecked ALTER: when the column already exists the statement fails, and the catch lets
		// the version be recorded anyway.
		try {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_FICHA_RECEITA ADD VL_SUPERAVIT NUMERIC(18,2)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cria a view ESTOQUE_CONFERENCIA
	 * @throws IOException 
	 */
	private void createEstoqueConferencia() throws IOException {
		// tabelaExiste is asked about a view here. The script text goes to executarSQLbd as one
		// statement, unlike the batch loaders.
		if (!acesso.tabelaExiste("ESTOQUE_CONFERENCIA")) {
			String s = Util.lerTxt("/sql/20080314_estoque_conferencia.sql", getClass());
			acesso.executarSQLbd(s);
		}
	}
	
	/**
	 * Cria a tabela de armazenamento de documentos dos arquivos contabeis
	 */
	private void createContabilTribunalArquivo() {
		
		// Creates the archived tribunal document table keyed by timestamp and description, with
		// foreign keys to organ and exercise inside the same CREATE.
		if (!acesso.tabelaExiste("CONTABIL_TRIBUNAL_ARQUIVO")) {
			acesso.executarSQLbd("create table CONTABIL_TRIBUNAL_ARQUIVO (" +
					"HORARIO timestamp not null," +
					"DESCRICAO varchar(30) not null," +
					"DOCUMENTO blob," +
					"ID_ORGAO varchar(8) not null," +
					"ID_EXERCICIO integer not null," +
					"primary key (HORARIO, DESCRICAO)," +
					"foreign key (ID_ORGAO) references CONTABIL_ORGAO (ID_ORGAO) on update cascade," +
					"foreign key (ID_EXERCICIO) references EXERCICIO (ID_EXERCICIO) on update cascade)");			
		}
				
	}
	
	
	/**
	 * Recria a view ESTOQUE_CONFERENCIA
	 * @throws IOException 
	 */
	private void recreateEstoqueConferenciaView() throws IOException {
		// Drops the view when present and creates it again from the same script; versions 116 and
		// 117 both call this.
		if (acesso.tabelaExiste("ESTOQUE_CONFERENCIA")) {
			acesso.executarSQLbd("drop view ESTOQUE_CONFERENCIA");
		}
		String s = Util.lerTxt("/sql/20080314_estoque_conferencia.sql", getClass());
		acesso.executarSQLbd(s);
	}
	
	/**
	 * Campo de mes de referencia dos arquivos armazenados
	 */
	private void addMesReferenciaContabilTribunalArquivo() {
		// Adds the reference month.
		if (!acesso.campoExiste("CONTABIL_TRIBUNAL_ARQUIVO", "MES_REFERENCIA"))
			acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_ARQUIVO add MES_REFERENCIA integer");
	}

	/**
	 * Adiciona campo de observacao e de removido aos arquivos armazenados
	 */
	private void addObservacaoRemovidoTribunalArquivo() {
		// Adds observation and removed flag, each checked.
		if (!acesso.campoExiste("CONTABIL_TRIBUNAL_ARQUIVO", "OBSERVACAO"))
			acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_ARQUIVO add OBSERVACAO varchar(150)");
		if (!acesso.campoExiste("CONTABIL_TRIBUNAL_ARQUIVO", "REMOVIDO"))
			acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_ARQUIVO add REMOVIDO char(1)");
	}
	
	/**
	 * Adiciona o campo ID_ORGAO_CONTA no diario contabil
	 */
	private void addIdOrgaoContaContabilDiario() {
		// Adds the account organ to the diary.
		if (!acesso.campoExiste("CONTABIL_DIARIO", "ID_ORGAO_CONTA"))
			acesso.executarSQLbd("alter table CONTABIL_DIARIO add ID_ORGAO_CONTA varchar(8)");
	}
	
	/**
	 * Cria a tabela de mensagens das solicitacoes (Frota) e o campo ONLINE em USUARIO
	 */
	private void createFrotaSolicitacaoMsg() {
		// USUARIO.online is added in the same branch, so it appears only together with the message
		// table.
		if (!acesso.tabelaExiste("FROTA_SOLICITACAO_MSG")) {
			acesso.executarSQLbd("create table FROTA_SOLICITACAO_MSG (" +
					"ID_MSG INTEGER NOT NULL," +
					"LOGIN VARCHAR(50) NOT NULL," +
					"MENSAGEM VARCHAR(10000)," +
					"DATA DATE," +
					"HORA TIME," +
					"LIDA SMALLINT" +
					")");
			acesso.executarSQLbd("alter table frota_solicitacao_msg add constraint pk_frota_solicitacao_msg primary key (id_msg,login)");
			acesso.executarSQLbd("alter table usuario add online smallint");
			// XXX: foreign key, update triggers, etc
		}
	}
	
	/**
	 * Adiciona campo de fianca nos contratos (Licitacao) e de retirar lista nas licitacoes
	 */
	private void addFiancaAndRetirarListaLicitacao() {
		// The contract and configuration changes have separate table checks.
		if (acesso.tabelaExiste("LICITACAO_CONTRATOS") && !acesso.campoExiste("LICITACAO_CONTRATOS", "DT_FIANCA"))
			acesso.executarSQLbd("alter table licitacao_contratos add dt_fianca date");
		
		if (acesso.tabelaExiste("LICITACAO_CONFIGURACAO") && !acesso.campoExiste("LICITACAO_CONFIGURACAO", "RETIRAR_LISTA")) {
			acesso.executarSQLbd("alter table LICITACAO_CONFIGURACAO add RETIRAR_LISTA INTEGER");
			acesso.executarSQLbd("alter table LICITACAO_CONFIGURACAO add VENCIMENTO INTEGER");
		}
	}
	
	/**
	 * Adiciona tabela de entrada nos tanques (Frota)
	 */
	private void createFrotaTanque() {
		// The FK to FROTA_COMBUSTIVEL is added only when that table exists. The configuration
		// flags and the consumption login column sit under a separate TRAVAR_DOC check.
		if (!acesso.tabelaExiste("FROTA_TANQUE")) {
			acesso.executarSQLbd(
					"CREATE TABLE FROTA_TANQUE (" +
						"ID_ENTRADA      INTEGER NOT NULL," +
						"DT_ENTRADA      DATE," +
						"ID_COMBUSTIVEL  INTEGER," +
						"QUANTIDADE      NUMERIC(15,4)" +
					")"
			);
			acesso.executarSQLbd("ALTER TABLE FROTA_TANQUE ADD CONSTRAINT PK_FROTA_TANQUE PRIMARY KEY (ID_ENTRADA)");
			if (acesso.tabelaExiste("FROTA_COMBUSTIVEL"))
				acesso.executarSQLbd("ALTER TABLE FROTA_TANQUE ADD CONSTRAINT FK_FROTA_TANQUE_1 FOREIGN KEY (ID_COMBUSTIVEL) " +
						"REFERENCES FROTA_COMBUSTIVEL (ID_COMBUSTIVEL) ON DELETE CASCADE ON UPDATE CASCADE");
		}
		
		if (acesso.tabelaExiste("FROTA_CONFIGURACAO") && !acesso.campoExiste("FROTA_CONFIGURACAO", "TRAVAR_DOC")) {
			acesso.executarSQLbd("alter table frota_CONFIGURACAO ADD TRAVAR_DOC SMALLINT");
			acesso.executarSQLbd("alter table frota_CONFIGURACAO ADD MOSTRAR_USER SMALLINT");
			
			if (acesso.tabelaExiste("frota_consumo"))
				acesso.executarSQLbd("alter table FROTA_CONSUMO ADD LOGIN_USER VARCHAR(80)");
		}
	}
	
	/**
	 * Adiciona coluna BLOQUEAR_CADMATERIAL em ESTOQUE_PARAMETRO
	 */
	private void addBloquearCadMaterialEstoqueParametro() {
		// Adds the BLOQUEAR_CADMATERIAL flag.
		if (!acesso.campoExiste("ESTOQUE_PARAMETRO", "BLOQUEAR_CADMATERIAL"))
			acesso.executarSQLbd("alter table ESTOQUE_PARAMETRO add BLOQUEAR_CADMATERIAL char(1)");
	}
	
	/**
	 * Adiciona o campo ITEM_ORDENAR_NOME em RCMS_PARAMETRO
	 */
	public static void atualizarRmcsParametros(Acesso acesso) {
		// Public and static, taking Acesso as a parameter, so it can be called without an
		// instance; version 126 passes this object's connection.
		if (!acesso.campoExiste("RCMS_PARAMETRO", "ITEM_ORDENAR_NOME"))
			acesso.executarSQLbd("alter table RCMS_PARAMETRO add ITEM_ORDENAR_NOME char(1)");
	}
	
	/**
	 * Adiciona campos ID_CONTA_DEST e ID_ORGAO_CONTA_DEST no diario contabil
	 */
	private void addContaDestContabilDiario() {
		// ID_CONTA_DEST stands for both destination columns.
		if (!acesso.campoExiste("CONTABIL_DIARIO", "ID_CONTA_DEST")) {
			acesso.executarSQLbd("alter table CONTABIL_DIARIO add ID_CONTA_DEST integer");
			acesso.executarSQLbd("alter table CONTABIL_DIARIO add ID_ORGAO_CONTA_DEST varchar(8)");
		}
	}
	
	/**
	 * Executa o script de atualizacao do plano contabil
	 * @throws IOException 
	 */
	private void runContabilPlanoScript() throws IOException {
		// Unguarded: the whole plan script runs each time version 128 is pending.
		String s = Util.lerTxt("/sql/20082204_contabil_plano.sql", getClass());
		Util.executarSQLbdLote(acesso, s, false);	
	}
	
	/**
	 * Adiciona o campo ID_ESTOQUE nas tabelas da frota e KM_POSTO em FROTA_VEICULO
	 */
	private void addIdEstoqueFrota() {
		// Every statement after the first table check is unchecked: the new id_estoque columns are
		// set to 1 on every row, and km_posto is set to 1 for every vehicle.
		if (acesso.tabelaExiste("frota_solicitacao")) {
			
			acesso.executarSQLbd("alter table frota_solicitacao add id_estoque integer");
			acesso.executarSQLbd("update frota_solicitacao set id_estoque = 1");
			
			if (acesso.tabelaExiste("frota_fila")) {
				acesso.executarSQLbd("alter table frota_fila add id_estoque integer");
				acesso.executarSQLbd("update frota_fila set id_estoque=1");
			}
			
			if (acesso.tabelaExiste("frota_solicitacao_msg")) {
				acesso.executarSQLbd("alter table frota_solicitacao_msg add id_estoque integer");
				acesso.executarSQLbd("update frota_solicitacao_msg set id_estoque=1");
				
			}
			
			if (acesso.tabelaExiste("frota_veiculo")) {
				acesso.executarSQLbd("alter table frota_veiculo add km_posto INTEGER");
				acesso.executarSQLbd("update frota_veiculo set km_posto=1");
			}
		}
	}
	
	/**
	 * Adiciona campos SEQ_DIARIO e SEQ_BANCO na tabela CONTABIL_PARAMETRO
	 */
	private void addSeqDiarioContabilParametro() {
		// SEQ_DIARIO stands for both sequence columns.
		if (!acesso.campoExiste("CONTABIL_PARAMETRO", "SEQ_DIARIO")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_PARAMETRO ADD SEQ_DIARIO INTEGER");
			acesso.executarSQLbd("ALTER TABLE CONTABIL_PARAMETRO ADD SEQ_BANCO INTEGER");
		}
	}
	
	/**
	 * Adiciona campo ID_CODIGO na tabela CONTABIL_CONVENIO
	 */
	private void addIdCodigoContabilConvenio() {
		// Adds a 25-character ID_CODIGO to convenios.
		if (!acesso.campoExiste("CONTABIL_CONVENIO", "ID_CODIGO"))
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO ADD ID_CODIGO VARCHAR(25)");
	}
	
	/**
	 * Adiciona campo responsavel e campo de observacao na tabela de obras (Contabil) 
	 */
	private void addResponsavelObservacaoContabilObra() {
		// Responsible person and observation, each with table and column checks.
		if (acesso.tabelaExiste("CONTABIL_OBRA") && !acesso.campoExiste("CONTABIL_OBRA", "RESPONSAVEL"))
			acesso.executarSQLbd("alter table CONTABIL_OBRA add RESPONSAVEL varchar(80)");
		if (acesso.tabelaExiste("CONTABIL_OBRA") && !acesso.campoExiste("CONTABIL_OBRA", "OBSERVACAO"))
			acesso.executarSQLbd("alter table CONTABIL_OBRA add OBSERVACAO varchar(400)");
	}
	
	/**
	 * Adiciona o campo TIPO_INVESTE em CONTABIL_OBRA 
	 */
	private void addTipoInvesteContabilObra() {
		// Adds TIPO_INVESTE with table and column checks.
		if (acesso.tabelaExiste("CONTABIL_OBRA") && !acesso.campoExiste("CONTABIL_OBRA", "TIPO_INVESTE"))
			acesso.executarSQLbd("alter table CONTABIL_OBRA add TIPO_INVESTE integer");		
	}
	
	/**
	 * Tira a flag NOT NULL da coluna FORNECEDOR.COMP_CADASTRO
	 */
	private void clearFornecedorCompCadastroNullFlag() {
		// Unconditional; versions 134 and 135 both run it.
		acesso.executarSQLbd("ALTER TABLE FORNECEDOR ALTER COMP_CADASTRO DROP NOT NULL");
	}
	
	/**
	 * Adiciona o campo COMP_CADASTRO em CONTABIL_PROJETO
	 */
	private void addCompCadastroContabilProjeto() {
		// Adds the competence column to projects.
		if (acesso.tabelaExiste("CONTABIL_PROJETO") && !acesso.campoExiste("CONTABIL_PROJETO", "COMP_CADASTRO"))
			acesso.executarSQLbd("alter table CONTABIL_PROJETO add COMP_CADASTRO integer");
	}
	
	/**
	 * Cria a tabela CONTABIL_EXCESSO
	 * @throws IOException 
	 */
	private void createContabilExcesso() throws IOException {
		// Script errors are printed and swallowed, so version 137 completes even if the table was
		// not created.
		if (!acesso.tabelaExiste("CONTABIL_EXCESSO")) {
			try {
				String s = Util.lerTxt("/sql/20080530_contabil_excesso.sql", getClass());
				Util.executarSQLbdLote(acesso, s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Adiciona os campos DATA e modifica a FK FK_CONTABIL_EXCESSO_FDESPESA para 
	 * CONTABIL_FICHA_RECEITA em CONTABIL_EXCESSO
	 * @throws IOException 
	 */
	private void addDataAndFkContabilExcesso() throws IOException {
		// DATA is declared NOT NULL. The excess table's foreign key moves from the expense sheet
		// to the revenue sheet: the old constraint is dropped first and the new one added, each
		// time this runs while the table exists.
		if (acesso.tabelaExiste("CONTABIL_EXCESSO") && !acesso.campoExiste("CONTABIL_EXCESSO", "DATA"))
			acesso.executarSQLbd("alter table CONTABIL_EXCESSO add DATA date not null");
		if (acesso.tabelaExiste("CONTABIL_EXCESSO")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_EXCESSO DROP CONSTRAINT FK_CONTABIL_EXCESSO_FDESPESA");
			acesso.executarSQLbd("ALTER TABLE CONTABIL_EXCESSO ADD " +
					"CONSTRAINT FK_CONTABIL_EXCESSO_FRECEITA FOREIGN KEY (ID_EXERCICIO,ID_ORGAO,ID_FICHA) " +
					"REFERENCES CONTABIL_FICHA_RECEITA(ID_EXERCICIO,ID_ORGAO,ID_FICHA) ON UPDATE CASCADE");
		}
	}
	
	/**
	 * Cria a tabela de nota fiscal (Frota)
	 * @throws IOException
	 */
	private void createFrotaNotaFiscal() throws IOException {
		// The foreign keys are added only where their referenced fleet tables exist.
		if (!acesso.tabelaExiste("FROTA_NOTA_FISCAL")) {
			acesso.executarSQLbd(
					"CREATE TABLE FROTA_NOTA_FISCAL (" +
						"ID_NOTA      INTEGER NOT NULL," +
						"NUMERO      INTEGER," +
						"DATA         DATE," +
						"ID_COMBUSTIVEL  INTEGER," +
						"ID_POSTO        INTEGER," +
						"QUANTIDADE      NUMERIC(15,4)," +
						"VALOR           NUMERIC(15,4)" +
						
					")"
			);
			acesso.executarSQLbd("ALTER TABLE FROTA_NOTA_FISCAL ADD CONSTRAINT PK_FROTA_NOTA PRIMARY KEY (ID_NOTA)");
			if (acesso.tabelaExiste("FROTA_COMBUSTIVEL"))
				acesso.executarSQLbd("ALTER TABLE FROTA_NOTA_FISCAL ADD CONSTRAINT FK_FROTA_NOTA_FISCAL FOREIGN KEY (ID_COMBUSTIVEL) " +
						"REFERENCES FROTA_COMBUSTIVEL (ID_COMBUSTIVEL) ON DELETE CASCADE ON UPDATE CASCADE");
			if (acesso.tabelaExiste("FROTA_POSTO_ABASTECIMENTO"))
				acesso.executarSQLbd("ALTER TABLE FROTA_NOTA_FISCAL ADD CONSTRAINT FK_FROTA_NOTA_FISCAL1 " +
						"FOREIGN KEY (ID_POSTO) REFERENCES FROTA_POSTO_ABASTECIMENTO (ID_POSTO) ON DELETE CASCADE ON UPDATE CASCADE");
		}
	}
	
	/**
	 * Adiciona em CONTABIL_CONTA os campos de assinatura e de cargo
	 */
	private void addAssinaturaCargoContabilConta() {
		// Signature and role columns on accounts, each checked.
		if (acesso.tabelaExiste("CONTABIL_CONTA") && !acesso.campoExiste("CONTABIL_CONTA", "ASSINATURA"))
			acesso.executarSQLbd("alter table CONTABIL_CONTA add ASSINATURA varchar(25)");
		if (acesso.tabelaExiste("CONTABIL_CONTA") && !acesso.campoExiste("CONTABIL_CONTA", "CARGO"))
			acesso.executarSQLbd("alter table CONTABIL_CONTA add CARGO varchar(25)");
	}
	
	
	/**
	 * Cria a tabela de tipo de faturamento (Contabil)
	 * @throws IOException
	 */
	private void createContabilTipoFaturamento() throws IOException {
		// Loads the faturamento type script when missing.
		if (!acesso.tabelaExiste("CONTABIL_TIPO_FATURAMENTO")) {
				String s = Util.lerTxt("/sql/20080601_contabil_tipo_faturamento.sql", getClass());
				Util.executarSQLbdLote(acesso, s);
		}
	}

	
	/**
	 * Cria a tabela de clientes (Contabil)
	 * @throws IOException
	 */
	private void createContabilCliente() throws IOException {
		// Loads the client script when missing.
		if (!acesso.tabelaExiste("CONTABIL_CLIENTE")) {
				String s = Util.lerTxt("/sql/20080603_contabil_cliente.sql", getClass());
				Util.executarSQLbdLote(acesso, s);
		}
	}

	/**
	 * Adiciona o campo ASSINATURA_SECRETARIO em CONTABIL_PARAMETRO
	 */
	private void addAssinaturaSecretarioContabilParametro() {
		// BLOB SUB_TYPE 0 is Firebird's binary blob.
		if (acesso.tabelaExiste("CONTABIL_PARAMETRO") && 
				!acesso.campoExiste("CONTABIL_PARAMETRO", "ASSINATURA_SECRETARIO"))
			acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add ASSINATURA_SECRETARIO BLOB SUB_TYPE 0");
	}
	
	/**
	 * Cria a tabela de faturamento (Contabil)
	 * @throws IOException
	 */
	private void createContabilFaturamento() throws IOException {
		// Needs CONTABIL_CLIENTE and CONTABIL_TIPO_FATURAMENTO, created by versions 140 and 142,
		// and skips when CONTABIL_FATURAMENTO already exists.
		if (acesso.tabelaExiste("CONTABIL_CLIENTE") 
				&& !acesso.tabelaExiste("CONTABIL_FATURAMENTO") 
				&& acesso.tabelaExiste("CONTABIL_TIPO_FATURAMENTO")) {
				String s = Util.lerTxt("/sql/20080609_contabil_faturamento.sql", getClass());
				Util.executarSQLbdLote(acesso, s);
		}
	}
	
	/**
	 * Cria a tabela de valores dos faturamentos.
	 * @throws IOException
	 */
	private void createContabilFaturamentoValor() throws IOException {
		// Runs only when the type item table exists and the value table does not.
		if (acesso.tabelaExiste("CONTABIL_TIPO_FATURAMENTO_ITEM") &&
				!acesso.tabelaExiste("CONTABIL_FATURAMENTO_VALOR")) {
			String s = Util.lerTxt("/sql/20080609_contabil_faturamento_valor.sql", getClass());
			Util.executarSQLbdLote(acesso, s);
		}
	}
	
	/**
	 * Adiciona o campo OBS em frota_consumo
	 * @throws IOException
	 */
	private void addObsFrotaConsumo() throws IOException {
		// OBS is added without a column check whenever FROTA_CONSUMO exists.
		if (acesso.tabelaExiste("FROTA_CONSUMO")) {
			acesso.executarSQLbd("ALTER TABLE FROTA_CONSUMO ADD OBS VARCHAR(5000)");
		}
	}
	
	/**
	 * Cria a tabela de parcelas dos faturamentos
	 * @throws IOException
	 */
	private void createContabilFaturamentoParcela() throws IOException {
		// Needs CONTABIL_FATURAMENTO and no existing parcel table.
		if (acesso.tabelaExiste("CONTABIL_FATURAMENTO") &&
				!acesso.tabelaExiste("CONTABIL_FATURAMENTO_PARCELA")) {
			String s = Util.lerTxt("/sql/20080611_contabil_faturamento_parcela.sql", getClass());
			Util.executarSQLbdLote(acesso, s);
		}
	}
	
	/**
	 * Adiciona o campo VL_UNITARIO em COMPRA_PEDIDO_ITEM
	 * @throws IOException
	 */
	private void addVlUnitarioCompraPedidoItem() throws IOException {
		// Adds a four-decimal unit value to order items.
		if (acesso.tabelaExiste("COMPRA_PEDIDO_ITEM") &&
				!acesso.campoExiste("COMPRA_PEDIDO_ITEM", "VL_UNITARIO")) {
			acesso.executarSQLbd("ALTER TABLE COMPRA_PEDIDO_ITEM ADD VL_UNITARIO NUMERIC(15,4)");
		}
	}
	
	/**
	 * Cria a tabela de contrato modelo
	 * @throws IOException
	 */
	private void createContabilContratoModelo() throws IOException {
		// Loads the contract model script when missing.
		if (!acesso.tabelaExiste("CONTABIL_CONTRATO_MODELO")) {
			String s = Util.lerTxt("/sql/20080616_contabil_contrato_modelo.sql", getClass());
			Util.executarSQLbdLote(acesso, s);
		}
	}
	
	/**
	 * Adiciona o campo BOLETO na tabela CONTABIL_BANCO
	 */
	private void addBoletoContabilBanco() {
		// Adds a 15-character BOLETO to banks.
		if (!acesso.campoExiste("CONTABIL_BANCO", "BOLETO"))
			acesso.executarSQLbd("alter table CONTABIL_BANCO add BOLETO varchar(15)");
	}
	
	/**
	 * Adiciona os campos SAIDA_AUTOMATICA e ID_SAIDA_AUTOMATICA em ESTOQUE_MOVIMENTO
	 */
	private void addSaidaAutomaticaEstoqueMovimento() {
		// SAIDA_AUTOMATICA stands for both automatic-exit columns.
		if (!acesso.campoExiste("ESTOQUE_MOVIMENTO", "SAIDA_AUTOMATICA")) {
			acesso.executarSQLbd("alter table ESTOQUE_MOVIMENTO add SAIDA_AUTOMATICA char(1)");
			acesso.executarSQLbd("alter table ESTOQUE_MOVIMENTO add ID_SAIDA_AUTOMATICA INTEGER");
		}
	}




	/**
	 * Adds the BLOQUEAR_EXCLUIRENTRADA flag.
	 */
	private void addBloquearExcluirEntradaParametro() {
		if (!acesso.campoExiste("ESTOQUE_PARAMETRO", "BLOQUEAR_EXCLUIRENTRADA"))
			acesso.executarSQLbd("alter table ESTOQUE_PARAMETRO add BLOQUEAR_EXCLUIRENTRADA char(1)");
	}

	/**
	 * Removes the faturamento type model: the value table, the item table, the ID_TIPO_FATURAMENTO
	 * column (its constraint drop is attempted first and errors printed), and finally
	 * CONTABIL_TIPO_FATURAMENTO. Each removal runs only if its object is present.
	 */
	private void dropObsoleteFaturamentoTipo() {
		if (acesso.tabelaExiste("CONTABIL_FATURAMENTO_VALOR"))
			acesso.executarSQLbd("drop table CONTABIL_FATURAMENTO_VALOR");

		if (acesso.tabelaExiste("CONTABIL_TIPO_FATURAMENTO_ITEM"))
			acesso.executarSQLbd("drop table CONTABIL_TIPO_FATURAMENTO_ITEM");

		if (acesso.campoExiste("CONTABIL_FATURAMENTO", "ID_TIPO_FATURAMENTO")) {
			try {
				acesso.executarSQLbd("alter table CONTABIL_FATURAMENTO drop constraint FK_CONTABIL_FATURAMENTO");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			acesso.executarSQLbd("alter table CONTABIL_FATURAMENTO drop ID_TIPO_FATURAMENTO");
		}

		if (acesso.tabelaExiste("CONTABIL_TIPO_FATURAMENTO"))
			acesso.executarSQLbd("drop table CONTABIL_TIPO_FATURAMENTO");
	}

	/**
	 * Item table for faturamentos with foreign keys to ESTOQUE_MATERIAL and CONTABIL_FATURAMENTO,
	 * both of which must exist.
	 */
	private void createContabilFaturamentoItem() {
		if (!acesso.tabelaExiste("CONTABIL_FATURAMENTO_ITEM"))
			acesso.executarSQLbd("create table CONTABIL_FATURAMENTO_ITEM (" + "\n" + "ID_ITEM integer not null,"
					+ "\n" + "QUANTIDADE numeric(18, 2)," + "\n" + "UNIDADE varchar(3)," + "\n"
					+ "DESCRICAO varchar(255)," + "\n" + "VL_UNITARIO numeric(18, 2)," + "\n"
					+ "VALOR numeric(18, 2)," + "\n" + "ID_FATURAMENTO integer not null," + "\n"
					+ "ID_MATERIAL varchar(8)," + "\n" + "ID_ESTOQUE integer," + "\n" + "primary key(ID_ITEM),"
					+ "\n"
					+ "foreign key (ID_MATERIAL) references ESTOQUE_MATERIAL (ID_MATERIAL) on update cascade," + "\n"
					+ "foreign key (ID_FATURAMENTO) references CONTABIL_FATURAMENTO (ID_FATURAMENTO) on update cascade"
					+ "\n" + ");");
	}

	/**
	 * Called by versions 155 and 156; the column check makes the second call do nothing.
	 */
	private void addInativoFichaExtra() {
		if (!acesso.campoExiste("CONTABIL_FICHA_EXTRA", "INATIVO"))
			acesso.executarSQLbd("ALTER TABLE CONTABIL_FICHA_EXTRA ADD INATIVO CHAR(1)");
	}

	/**
	 * Adds ISS and ICMS to clients, each checked.
	 */
	private void addIssIcmsCliente() {
		if (!acesso.campoExiste("CONTABIL_CLIENTE", "ISS"))
			acesso.executarSQLbd("alter table CONTABIL_CLIENTE add ISS char(1)");

		if (!acesso.campoExiste("CONTABIL_CLIENTE", "ICMS"))
			acesso.executarSQLbd("alter table CONTABIL_CLIENTE add ICMS numeric(18, 2)");
	}

	/**
	 * Adds ICMS and IPI to faturamento items, each checked.
	 */
	private void addIcmsIpiFaturamentoItem() {
		if (!acesso.campoExiste("CONTABIL_FATURAMENTO_ITEM", "ICMS"))
			acesso.executarSQLbd("alter table CONTABIL_FATURAMENTO_ITEM add ICMS numeric(18, 2)");

		if (!acesso.campoExiste("CONTABIL_FATURAMENTO_ITEM", "IPI"))
			acesso.executarSQLbd("alter table CONTABIL_FATURAMENTO_ITEM add IPI numeric(18, 2)");
	}

	/**
	 * ID_CLIENTE gets a key to CONTABIL_CLIENTE together with the organ. ID_FATURAMENTO and
	 * ID_PARCELA are added together and keyed to CONTABIL_FATURAMENTO_PARCELA.
	 */
	private void addLanctoReceitaColumns() {
		if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "DOCUMENTO")) {
			acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add DOCUMENTO varchar(30)");
		}
		if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "ID_CLIENTE")) {
			acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add ID_CLIENTE integer");
			acesso
					.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add foreign key (ID_ORGAO, ID_CLIENTE) references CONTABIL_CLIENTE (ID_ORGAO, ID_CLIENTE) on update cascade");
		}
		if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "ID_FATURAMENTO")) {
			acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add ID_FATURAMENTO integer");
			acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add ID_PARCELA integer");
			acesso
					.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add foreign key (ID_PARCELA, ID_FATURAMENTO) references CONTABIL_FATURAMENTO_PARCELA (ID_PARCELA, ID_FATURAMENTO) on update cascade");
		}
	}

	/**
	 * Adds a required proportion value to parcels.
	 */
	private void addValorProporcaoParcela() {
		if (!acesso.campoExiste("CONTABIL_FATURAMENTO_PARCELA", "VL_PROPORCAO"))
			acesso.executarSQLbd("alter table CONTABIL_FATURAMENTO_PARCELA add VL_PROPORCAO numeric(18, 2) not null");
	}

	/**
	 * The material column and its foreign key come in one branch.
	 */
	private void addMaterialLanctoReceita() {
		if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "ID_MATERIAL")) {
			acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add ID_MATERIAL varchar(8)");
			acesso
					.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add foreign key (ID_MATERIAL) references ESTOQUE_MATERIAL (ID_MATERIAL) on update cascade");
		}
	}

	/**
	 * Five boleto instruction lines, each checked.
	 */
	private void addBoletoInstrucoesConta() {
		if (!acesso.campoExiste("CONTABIL_CONTA", "BOLETO_INSTRUCAO1"))
			acesso.executarSQLbd("alter table CONTABIL_CONTA add BOLETO_INSTRUCAO1 varchar(80)");

		if (!acesso.campoExiste("CONTABIL_CONTA", "BOLETO_INSTRUCAO2"))
			acesso.executarSQLbd("alter table CONTABIL_CONTA add BOLETO_INSTRUCAO2 varchar(80)");

		if (!acesso.campoExiste("CONTABIL_CONTA", "BOLETO_INSTRUCAO3"))
			acesso.executarSQLbd("alter table CONTABIL_CONTA add BOLETO_INSTRUCAO3 varchar(80)");

		if (!acesso.campoExiste("CONTABIL_CONTA", "BOLETO_INSTRUCAO4"))
			acesso.executarSQLbd("alter table CONTABIL_CONTA add BOLETO_INSTRUCAO4 varchar(80)");

		if (!acesso.campoExiste("CONTABIL_CONTA", "BOLETO_INSTRUCAO5"))
			acesso.executarSQLbd("alter table CONTABIL_CONTA add BOLETO_INSTRUCAO5 varchar(80)");
	}

	/**
	 * Adds the ICMS rate to CONTABIL_PARAMETRO.
	 */
	private void addAliquotaIcmsParametro() {
		if (!acesso.campoExiste("CONTABIL_PARAMETRO", "VL_ALIQUOTA_ICMS"))
			acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add VL_ALIQUOTA_ICMS numeric(18, 2)");
	}

	/**
	 * Adds the VISUALIZAR_SALDO_ENTRADA flag.
	 */
	private void addVisualizarSaldoEntrada() {
		if (!acesso.campoExiste("ESTOQUE_PARAMETRO", "VISUALIZAR_SALDO_ENTRADA"))
			acesso.executarSQLbd("alter table ESTOQUE_PARAMETRO add VISUALIZAR_SALDO_ENTRADA CHAR(1)");
	}

	/**
	 * The new ATIVO is set to 'S' wherever it is null, so every existing convenio starts active.
	 */
	private void addAtivoConvenio() {
		if (!acesso.campoExiste("CONTABIL_CONVENIO", "ATIVO")) {
			acesso.executarSQLbd("alter table CONTABIL_CONVENIO add ATIVO char(1)");
			acesso.executarSQLbd("update CONTABIL_CONVENIO set ATIVO = 'S' where ATIVO is null");
		}
	}

	/**
	 * Adds a general note to loans.
	 */
	private void addObsGeralEmprestimo() {
		if (!acesso.campoExiste("PATRIMONIO_EMPRESTIMO", "OBS_GERAL")) {
			acesso.executarSQLbd("alter table PATRIMONIO_EMPRESTIMO add OBS_GERAL VARCHAR(255)");
		}
	}

	/**
	 * Adds a float toll value when the table exists.
	 */
	private void addValorPedagio() {
		if (acesso.tabelaExiste("FROTA_PASS_PEDAGIO")) {
			if (!acesso.campoExiste("FROTA_PASS_PEDAGIO", "VALOR")) {
				acesso.executarSQLbd("ALTER TABLE FROTA_PASS_PEDAGIO ADD VALOR FLOAT");
			}
		}
	}

	/**
	 * Adds a retention due date to liquidations; version 170 removes it again.
	 */
	private void addVenctoRetencaoLiquidacao() {
		if (!acesso.campoExiste("CONTABIL_LIQUIDACAO", "VENCTO_RETENCAO")) {
			acesso.executarSQLbd("alter table CONTABIL_LIQUIDACAO add VENCTO_RETENCAO DATE");
		}
	}

	/**
	 * Adds the PLACA_AUTOMATICA flag.
	 */
	private void addPlacaAutomaticaParametro() {
		if (!acesso.campoExiste("PATRIMONIO_PARAMETRO", "PLACA_AUTOMATICA"))
			acesso.executarSQLbd("alter table PATRIMONIO_PARAMETRO add PLACA_AUTOMATICA CHAR(1)");
	}

	/**
	 * Adds the depreciated value to assets.
	 */
	private void addValorDepreciadoTombamento() {
		if (!acesso.campoExiste("PATRIMONIO_TOMBAMENTO", "VALOR_DEPRECIADO"))
			acesso.executarSQLbd("alter table PATRIMONIO_TOMBAMENTO add VALOR_DEPRECIADO NUMERIC(15,2)");
	}

	/**
	 * Creates the depreciation table, its key, a cascading foreign key to PATRIMONIO_TOMBAMENTO
	 * and generator GEN_PATRIMONIO_DEPRECIACAO, all in one branch.
	 */
	private void createPatrimonioDepreciacao() {
		if (!acesso.tabelaExiste("PATRIMONIO_DEPRECIACAO")) {
			acesso.executarSQLbd(" CREATE TABLE PATRIMONIO_DEPRECIACAO (" + "  ID_DEPRECIACAO INTEGER NOT NULL,"
					+ "  ID_TOMBAMENTO INTEGER NOT NULL," + "  DATA DATE," + "  HORA TIME,"
					+ "  VALOR_DEPRECIADO NUMERIC(15, 2)," + "  VALOR_ANTERIOR NUMERIC(15, 2),"
					+ "  VALOR_NOVO NUMERIC(15, 2)," + "  VALOR_ANTERIOR_DEPRECIADO NUMERIC(15, 2),"
					+ "  VALOR_NOVO_DEPRECIADO NUMERIC(15, 2)," + "  INDICE NUMERIC(9, 2)," + "  USUARIO_LOGIN VARCHAR(15),"
					+ "  USUARIO_NOME VARCHAR(60)) ");

			acesso.executarSQLbd("ALTER TABLE PATRIMONIO_DEPRECIACAO ADD CONSTRAINT PK_PATRIMONIO_DEPRECIACAO PRIMARY KEY (ID_DEPRECIACAO)");

			acesso
					.executarSQLbd(" ALTER TABLE PATRIMONIO_DEPRECIACAO ADD CONSTRAINT FK_PATRIMONIO_DEPRECIACAO FOREIGN KEY (ID_TOMBAMENTO) REFERENCES  PATRIMONIO_TOMBAMENTO(ID_TOMBAMENTO) ON DELETE CASCADE ON UPDATE CASCADE ");
			acesso.executarSQLbd("CREATE GENERATOR GEN_PATRIMONIO_DEPRECIACAO ");
		}
	}

	/**
	 * Moves the retention due date from liquidation to retention: VENCIMENTO is added to
	 * CONTABIL_RETENCAO and VENCTO_RETENCAO dropped, without copying values.
	 */
	private void addVencimentoRetencao() {
		if (!acesso.campoExiste("CONTABIL_RETENCAO", "VENCIMENTO")) {
			acesso.executarSQLbd("alter table CONTABIL_RETENCAO add VENCIMENTO DATE");
		}
		if (acesso.campoExiste("CONTABIL_LIQUIDACAO", "VENCTO_RETENCAO")) {
			acesso.executarSQLbd("alter table CONTABIL_LIQUIDACAO drop VENCTO_RETENCAO");
		}
	}

	/**
	 * The generator is attempted when tabelaExiste reports no GEN_RCMS, and an error is printed
	 * and ignored.
	 */
	private void createGenRcmsGenerator() {
		if (!acesso.tabelaExiste("GEN_RCMS")) {
			String s = "CREATE GENERATOR GEN_RCMS";
			try {
				acesso.executarSQLbd(s);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds INDICE when the table exists and lacks it.
	 */
	private void addIndiceDepreciacao() {
		if (acesso.tabelaExiste("PATRIMONIO_DEPRECIACAO")) {
			if (!acesso.campoExiste("PATRIMONIO_DEPRECIACAO", "INDICE"))
				acesso.executarSQLbd("alter table PATRIMONIO_DEPRECIACAO add INDICE NUMERIC(9,2)");
		}
	}

	/**
	 * VALOR_ATUAL starts equal to VALOR for every asset.
	 */
	private void addValorAtualTombamento() {
		if (!acesso.campoExiste("PATRIMONIO_TOMBAMENTO", "VALOR_ATUAL")) {
			acesso.executarSQLbd("alter table PATRIMONIO_TOMBAMENTO add VALOR_ATUAL NUMERIC(15,2)");
			acesso.executarSQLbd("UPDATE PATRIMONIO_TOMBAMENTO SET VALOR_ATUAL = VALOR");
		}
	}

	/**
	 * Adds the MANU_KM_DATA flag when the configuration table exists.
	 */
	private void addManuKmDataConfiguracao() {
		if (!acesso.campoExiste("FROTA_CONFIGURACAO", "MANU_KM_DATA") && acesso.tabelaExiste("FROTA_CONFIGURACAO")) {
			acesso.executarSQLbd("alter table FROTA_CONFIGURACAO add MANU_KM_DATA SMALLINT");
		}
	}

	/**
	 * Adds the PREEMPENHO flag.
	 */
	private void addPreempenhoParametro() {
		if (!acesso.campoExiste("CONTABIL_PARAMETRO", "PREEMPENHO"))
			acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add PREEMPENHO char(1)");
	}

	/**
	 * Creates CONTABIL_ORDENADOR with identity, address and contact columns when absent.
	 */
	private void createContabilOrdenador() {
		if (!acesso.tabelaExiste("CONTABIL_ORDENADOR")) {
			acesso.executarSQLbd("CREATE TABLE CONTABIL_ORDENADOR (" + "\n" + "ID_ORDENADOR INTEGER NOT NULL,"
					+ "\n"
					+ "ID_ORGAO VARCHAR(8) CHARACTER SET ISO8859_1 NOT NULL COLLATE ISO8859_1,"
					+ "\n"
					+ "TIPO_ORNECEDOR INTEGER NOT NULL,"
					+ "\n"
					+ "NOME VARCHAR(50) CHARACTER SET ISO8859_1 COLLATE ISO8859_1," + "\n"
					+ "CARGO VARCHAR(30) CHARACTER SET ISO8859_1 COLLATE ISO8859_1," + "\n"
					+ "IDENTIDADE VARCHAR(20) CHARACTER SET ISO8859_1 COLLATE ISO8859_1," + "\n"
					+ "ORGAO_EMISSOR VARCHAR(20) CHARACTER SET ISO8859_1 COLLATE ISO8859_1," + "\n"
					+ "DT_EMISSAO DATE," + "\n" + "DT_INICIAL DATE," + "\n" + "DT_FINAL DATE," + "\n"
					+ "ENDERECO VARCHAR(50) CHARACTER SET ISO8859_1 COLLATE ISO8859_1," + "\n"
					+ "BAIRRO VARCHAR(20) CHARACTER SET ISO8859_1 COLLATE ISO8859_1," + "\n"
					+ "CIDADE VARCHAR(20) CHARACTER SET ISO8859_1 COLLATE ISO8859_1," + "\n"
					+ "CEP VARCHAR(8) CHARACTER SET ISO8859_1 COLLATE ISO8859_1," + "\n"
					+ "UF CHAR(2) CHARACTER SET ISO8859_1 COLLATE ISO8859_1," + "\n"
					+ "FONE_RES VARCHAR(10) CHARACTER SET ISO8859_1 COLLATE ISO8859_1," + "\n"
					+ "FONE_COM VARCHAR(10) CHARACTER SET ISO8859_1 COLLATE ISO8859_1," + "\n"
					+ "CELULAR VARCHAR(10) CHARACTER SET ISO8859_1 COLLATE ISO8859_1," + "\n"
					+ "EMAIL VARCHAR(100) CHARACTER SET ISO8859_1 COLLATE ISO8859_1" + "\n" + ")");

			acesso
					.executarSQLbd("ALTER TABLE ESTOQUE_PARAMETRO ADD CONSTRAINT PK_ESTOQUE_PARAMETRO PRIMARY KEY (ID_EXERCICIO,ID_ORGAO,ID_ESTOQUE)");
		}
	}

	/**
	 * Adds DATA_SERVIDOR to RCMS.
	 */
	private void addDataServidorRcms() {
		if (!acesso.campoExiste("RCMS", "DATA_SERVIDOR"))
			acesso.executarSQLbd("alter table RCMS add DATA_SERVIDOR char(1)");
	}

	/**
	 * Drops DATA_SERVIDOR from RCMS, where version 178 added it, and adds it to RCMS_PARAMETRO;
	 * values are not carried over.
	 */
	private void moveDataServidorToParametro() {
		if (acesso.campoExiste("RCMS", "DATA_SERVIDOR"))
			acesso.executarSQLbd("alter table RCMS drop DATA_SERVIDOR");

		if (!acesso.campoExiste("RCMS_PARAMETRO", "DATA_SERVIDOR"))
			acesso.executarSQLbd("alter table RCMS_PARAMETRO add DATA_SERVIDOR char(1)");
	}

	/**
	 * Adds an integer application id to revenue entries.
	 */
	private void addIdAplicacaoLanctoReceita() {
		if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "ID_APLICACAO"))
			acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add ID_APLICACAO INTEGER");
	}

	/**
	 * Widens HISTORICO to 1000 characters on six tables. CONTABIL_CHEQUE gets the column if it
	 * lacks one; the others are altered without checks.
	 */
	private void widenHistoricoColumns() {
		acesso.executarSQLbd("ALTER TABLE CONTABIL_EMPENHO ALTER COLUMN HISTORICO TYPE VARCHAR(1000)");
		acesso.executarSQLbd("ALTER TABLE CONTABIL_LIQUIDACAO ALTER COLUMN HISTORICO TYPE VARCHAR(1000)");
		acesso.executarSQLbd("ALTER TABLE CONTABIL_PAGAMENTO ALTER COLUMN HISTORICO TYPE VARCHAR(1000)");
		if (!acesso.campoExiste("CONTABIL_CHEQUE", "HISTORICO"))
			acesso.executarSQLbd("alter table CONTABIL_CHEQUE add HISTORICO varchar(1000)");
		else
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CHEQUE ALTER COLUMN HISTORICO TYPE VARCHAR(1000)");
		acesso.executarSQLbd("ALTER TABLE CONTABIL_MOVIMENTO_BANCO ALTER COLUMN HISTORICO TYPE VARCHAR(1000)");
		acesso.executarSQLbd("ALTER TABLE CONTABIL_DIARIO ALTER COLUMN HISTORICO TYPE VARCHAR(1000)");
	}

	/**
	 * Adds the COMPACTADO flag.
	 */
	private void addCompactadoTribunalArquivo() {
		if (!acesso.campoExiste("CONTABIL_TRIBUNAL_ARQUIVO", "COMPACTADO")) {
			acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_ARQUIVO add COMPACTADO char(1)");
		}
	}

	/**
	 * The two columns are checked, but the HORARIO index is created without any check.
	 */
	private void addGrupoHorarioTribunalExportado() {
		if (!acesso.campoExiste("CONTABIL_TRIBUNAL_EXPORTADO", "GRUPO")) {
			acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO add GRUPO integer");
		}
		if (!acesso.campoExiste("CONTABIL_TRIBUNAL_EXPORTADO", "HORARIO")) {
			acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO add HORARIO timestamp");
		}
		acesso.executarSQLbd("create index CONTABIL_TRIBUNAL_EXPORTADO_4 on CONTABIL_TRIBUNAL_EXPORTADO(HORARIO)");
	}

	/**
	 * Adds the FRUSTADO integer when the table exists.
	 */
	private void addFrustadoCotacao() {
		if (acesso.tabelaExiste("LICITACAO_COTACAO")) {
			if (!acesso.campoExiste("LICITACAO_COTACAO", "FRUSTADO"))
				acesso.executarSQLbd("alter table LICITACAO_COTACAO add FRUSTADO integer");
		}
	}

	/**
	 * Existing audit groups get TIPO 'M' when the column is first added.
	 */
	private void addTipoGrupoAudesp() {
		if (acesso.tabelaExiste("PATRIMONIO_GRUPO_AUDESP")) {
			if (!acesso.campoExiste("PATRIMONIO_GRUPO_AUDESP", "TIPO")) {
				acesso.executarSQLbd("alter table PATRIMONIO_GRUPO_AUDESP add TIPO CHAR(1)");
				acesso.executarSQLbd("UPDATE PATRIMONIO_GRUPO_AUDESP SET TIPO = 'M'");
			}
		}
	}

	/**
	 * Adds a 15-character serial number to assets.
	 */
	private void addNumeroSerieTombamento() {
		if (acesso.tabelaExiste("PATRIMONIO_TOMBAMENTO")) {
			if (!acesso.campoExiste("PATRIMONIO_TOMBAMENTO", "NUMERO_SERIE")) {
				acesso.executarSQLbd("alter table PATRIMONIO_TOMBAMENTO add NUMERO_SERIE VARCHAR(15)");
			}
		}
	}

	/**
	 * Adds the population count to CONTABIL_PARAMETRO.
	 */
	private void addNumHabitanteParametro() {
		if (acesso.tabelaExiste("CONTABIL_PARAMETRO")) {
			if (!acesso.campoExiste("CONTABIL_PARAMETRO", "NUM_HABITANTE")) {
				acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add NUM_HABITANTE INTEGER");
			}
		}
	}

	/**
	 * Adds the LANCTO_RECEITA flag.
	 */
	private void addLanctoReceitaParametro() {
		if (acesso.tabelaExiste("CONTABIL_PARAMETRO")) {
			if (!acesso.campoExiste("CONTABIL_PARAMETRO", "LANCTO_RECEITA")) {
				acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add LANCTO_RECEITA CHAR(1)");
			}
		}
	}

	// Clears the NOT NULL flag of ID_PORTARIA
	private void clearIdPortariaNullFlag() {
		// Drops NOT NULL on ID_PORTARIA only when the table and column exist.
		if (acesso.tabelaExiste("CONTABIL_RECEITA")) {
			if (acesso.campoExiste("CONTABIL_RECEITA", "ID_PORTARIA")) {
				acesso
						.executarSQLbd("ALTER TABLE CONTABIL_RECEITA ALTER ID_PORTARIA DROP NOT NULL");
			}
		}
	}

	/**
	 * Prepara o banco de dados para o programa: num banco vazio (sem tabelas de
	 * usuario) executa o script base /sql/base.sql; depois aplica as atualizacoes
	 * pendentes, ate a ultima versao.
	 */
	public static void preparar(Acesso acesso) throws IOException {
		// Counts relations whose system flag is 0 or null, that is user tables and views; a count
		// of zero means an empty database.
		EddyDataSource.Query query = acesso.newQuery("select count(*) from RDB$RELATIONS "
				+ "where coalesce(RDB$SYSTEM_FLAG, 0) = 0");
		query.next();
		if (query.getInt(1) == 0) {
			// Loads the bundled base script before upgrading; the loop then starts from whatever
			// VERSAO_BD holds, or from 0 if that table is still missing.
			Util.executarSQLbdLote(acesso, Util.lerTxt("/sql/base.sql", Atualizacoes2008.class));
		}
		// The instance is discarded; constructing it is what performs the upgrade.
		new Atualizacoes2008(acesso);
	}

	/**
	 * Atualizacao 27: campos CONVENIO e CONSORCIO ('S'/'N') na ficha de despesa.
	 */
	private void addFichaDespesaColumns() {
		// Each flag column has its own check.
		if (!acesso.campoExiste("CONTABIL_FICHA_DESPESA", "CONVENIO"))
			acesso.executarSQLbd("alter table CONTABIL_FICHA_DESPESA add CONVENIO char(1)");
		if (!acesso.campoExiste("CONTABIL_FICHA_DESPESA", "CONSORCIO"))
			acesso.executarSQLbd("alter table CONTABIL_FICHA_DESPESA add CONSORCIO char(1)");
	}

	/**
	 * Versions 103 to 154 use thin wrappers like this one, each tying a version number to one
	 * helper.
	 */
	private void atualizarVersao103() {
		addIdExercicioOfEstoqueMovimento();
	}

	private void atualizarVersao104() {
		addHrJulgamentoLicitacaoProcesso();
	}

	private void atualizarVersao105() {
		addEnvelopeDatesLicitacaoProcesso();
	}

	private void atualizarVersao141() {
		addAssinaturaCargoContabilConta();
	}

	// Atualizacao 143: o Firebird 3 recusa BLOB SUB_TYPE 2; o campo e um blob binario.
	private void atualizarVersao143() {
		addAssinaturaSecretarioContabilParametro();
	}

	/**
	 * Can throw IOException because the helper reads a bundled script.
	 */
	private void atualizarVersao145() throws IOException {
		createContabilFaturamentoValor();
	}

	private void atualizarVersao151() {
		addManuKmDataConfiguracao();
	}

	private void atualizarVersao154() {
		addIdAplicacaoLanctoReceita();
	}

	/**
	 * Atualizacao 176: campo ID_APLICACAO (recurso/aplicacao) no convenio.
	 */
	private void addConvenioRecursoField() {
		// Adds an eight-character ID_APLICACAO to convenios.
		if (!acesso.campoExiste("CONTABIL_CONVENIO", "ID_APLICACAO"))
			acesso.executarSQLbd("alter table CONTABIL_CONVENIO add ID_APLICACAO varchar(8)");
	}

	/**
	 * Atualizacao 184: campo ID_RCMS na compra (a RCMS que originou a compra).
	 */
	private void addCompraRcmsField() {
		// Adds the originating requisition to COMPRA.
		if (!acesso.campoExiste("COMPRA", "ID_RCMS"))
			acesso.executarSQLbd("alter table COMPRA add ID_RCMS integer");
	}

	/**
	 * Atualizacao 187: campo ID_ORGAO nos pedidos de compra e nos seus itens, e o
	 * material (ID_ESTOQUE, ID_MATERIAL) de cada item do pedido.
	 */
	private void addCompraPedidoColumns() {
		// ID_MATERIAL stands for both material columns on order items.
		if (!acesso.campoExiste("COMPRA_PEDIDO", "ID_ORGAO"))
			acesso.executarSQLbd("alter table COMPRA_PEDIDO add ID_ORGAO varchar(8)");
		if (!acesso.campoExiste("COMPRA_PEDIDO_ITEM", "ID_ORGAO"))
			acesso.executarSQLbd("alter table COMPRA_PEDIDO_ITEM add ID_ORGAO varchar(8)");
		if (!acesso.campoExiste("COMPRA_PEDIDO_ITEM", "ID_MATERIAL")) {
			acesso.executarSQLbd("alter table COMPRA_PEDIDO_ITEM add ID_ESTOQUE integer");
			acesso.executarSQLbd("alter table COMPRA_PEDIDO_ITEM add ID_MATERIAL varchar(8)");
		}
	}

	/**
	 * Version 188 runs the historical-text widening.
	 */
	private void atualizarVersao188() {
		widenHistoricoColumns();
	}

	/**
	 * Version 189 runs two tribunal column additions in sequence.
	 */
	private void atualizarVersao189() {
		addCompactadoTribunalArquivo();
		addGrupoHorarioTribunalExportado();
	}

	/**
	 * Version 190 runs four guarded helpers in order; an exception from any one stops the rest,
	 * and the whole step is retried on the next start.
	 */
	private void atualizarVersao190() {
		addFrustadoCotacao();
		addTipoGrupoAudesp();
		addLanctoReceitaParametro();
		clearIdPortariaNullFlag();
	}

}
