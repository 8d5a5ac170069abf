package comum.basedados;

import componente.Acesso;

public class Atualizacoes2008 {

    private Acesso acesso;

    private Atualizacao[] atualizacoes;

    private int targetVersion;

    public Atualizacoes2008(Acesso acesso) {
        this.acesso = acesso;
        try {
            atualizacoes = new Atualizacao[] { 
                    new Atualizacao() {
                        @Override
                        protected void executar() throws Exception {
                        }
                    },
                    new Atualizacao() { // 1
                        @Override
                        protected void executar() throws Exception {
                            // update contabil_diario
                            updateContabilDiario();

                            addAdiantamentoContabilEmpenho();

                            addAdiantamentoAndServicoRcms();
                            
                            // alterando banco - adicionando assinaturas_compra na tabela parametro
                            addAssinaturaCompraParametro();
                            
                            addContratoValorCalcao();

                            // alterando banco - adicionando assinaturas_compra na tabela parametro
                            addAssinaturaCompraParametro();
                            
                            addImpressoContabilCheque();
                            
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

                            updateIdRecursoContabilPagamento();

                            addVlRetencaoContabilCheque();
                            
                            // campo QUADRO_SAUDE em CONTABIL_RECURSO
                            addQuadroSaudeContabilRecurso();
                            
                            dropIdOrgaoExercicio();
                            
                            // adicionado o campo obrigatorio na tabela fornecedor_tipo
                            addObrigatorioFornecedorTipo();

                            // adicionado o campo COMP_CADASTRO em cadastro_alteracao_ficha
                            addCompCadastroAlteracaoFichas();

                            // adicionado o campo ID_COMBUSTIVEL em frota_consumo
                            addIdCombustivelFrotaConsumo();
                            
                            // adicionado o campo COMP_CADASTRO em convenio
                            addCompConvenio();
                            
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
                            addLiquidarPagarEmpenhoField();
                        }}, // fim da atualizacao 3
                    new Atualizacao() { // 4
                        @Override
                        protected void executar() throws Exception {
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
                            createReservaCompensadoIndexes();
                            createCompraRcmsCreditoIndexes();
                        }}, // fim da atualizacao 10
                    new Atualizacao() { // 11
                        @Override
                        protected void executar() throws Exception {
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
                            widenConvenioRecursoColumns();
                            addVariacaoContratoField();
                        }}, // fim da atualizacao 20
                    new Atualizacao() { // 21
                        @Override
                        protected void executar() throws Exception {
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
                            createEvolucaoReceitaAndRppsTables();
                        }}, // fim da atualizacao 23
                    new Atualizacao() { // 24
                        @Override
                        protected void executar() throws Exception {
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
                            addVeiculoEstoqueFields();
                        }}, // fim da atualizacao 31
                    new Atualizacao() { // 32
                        @Override
                        protected void executar() throws Exception {
                            addVeiculoEstoqueFields();
                        }}, // fim da atualizacao 32
                    new Atualizacao() { // 33
                        @Override
                        protected void executar() throws Exception {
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
                            replaceTribunalTipoWithDocumento();
                        }}, // fim da atualizacao 37
                    new Atualizacao() { // 38
                        @Override
                        protected void executar() throws Exception {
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
                            updatePagamentoLiquidoMaisRetencao();
                        }}, // fim da atualizacao 40
                    new Atualizacao() { // 41
                        @Override
                        protected void executar() throws Exception {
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
                            recreateMemorialRcmsTable();
                        }}, // fim da atualizacao 83
                    new Atualizacao() { // 84
                        @Override
                        protected void executar() throws Exception {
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
                            createContabilFaturamento();
                        }}, // fim da atualizacao 144
                    new Atualizacao() { // 145
                        @Override
                        protected void executar() throws Exception {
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
                            Acesso acesso = Atualizacoes2008.this.acesso;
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
            targetVersion = atualizacoes.length - 1;
            applyPendingUpdates();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Houve uma falha ao atualizar a estrutura do banco de dados.\n\nCausa: '" + e.getMessage() + "'");
        }
    }


}
