package comum.basedados;

import componente.Acesso;
import componente.EddyDataSource;

public class Atualizacoes2008 {

    private Acesso acesso;

    private void addCadGrupoCompraParametro() {
        if (!acesso.campoExiste("COMPRA_PARAMETRO", "CAD_GRUPO")) {
            acesso.executarSQLbd("ALTER TABLE COMPRA_PARAMETRO ADD CAD_GRUPO CHAR(1)");
        }
    }

    private void addOrigemIdOrigemContabilEmpenho() {
        if (!acesso.campoExiste("CONTABIL_EMPENHO", "ORIGEM")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_EMPENHO ADD ORIGEM VARCHAR(10)");
        }
        if (!acesso.campoExiste("CONTABIL_EMPENHO", "ID_ORIGEM")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_EMPENHO ADD ID_ORIGEM INTEGER");
            acesso.executarSQLbd("CREATE INDEX IDX_IDORIGEM ON CONTABIL_EMPENHO (ID_ORIGEM)");
        }
    }

    private void addAdiantamentoContabilEmpenho() {
        if (!acesso.campoExiste("CONTABIL_EMPENHO", "ADIANTAMENTO")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_EMPENHO ADD ADIANTAMENTO CHAR(1)");
            acesso.executarSQLbd("UPDATE CONTABIL_EMPENHO SET ADIANTAMENTO = 'S' WHERE ID_APLICACAO = '04';");
            // Remove a restrição NOT NULL de ID_APLICACAO
            acesso.executarSQLbd("UPDATE RDB$RELATION_FIELDS SET RDB$NULL_FLAG = NULL WHERE RDB$FIELD_NAME = 'ID_APLICACAO' AND RDB$RELATION_NAME = 'CONTABIL_EMPENHO'");
        }
    }

    private void addAdiantamentoAndServicoRcms() {
        if (!acesso.campoExiste("COMPRA", "ADIANTAMENTO")) {
            acesso.executarSQLbd("ALTER TABLE COMPRA ADD ADIANTAMENTO CHAR(1)");
            acesso.executarSQLbd("UPDATE COMPRA SET ADIANTAMENTO = 'S' WHERE ID_APLICACAO = '04';");
            acesso.executarSQLbd("UPDATE RDB$RELATION_FIELDS SET RDB$NULL_FLAG = NULL WHERE RDB$FIELD_NAME = 'ID_APLICACAO' AND RDB$RELATION_NAME = 'COMPRA'");
        }
        if (!acesso.campoExiste("RCMS", "ADIANTAMENTO")) {
            acesso.executarSQLbd("ALTER TABLE RCMS ADD ADIANTAMENTO CHAR(1)");
            acesso.executarSQLbd("UPDATE RCMS SET ADIANTAMENTO = 'S' WHERE ID_APLICACAO = '04';");
            acesso.executarSQLbd("UPDATE RDB$RELATION_FIELDS SET RDB$NULL_FLAG = NULL WHERE RDB$FIELD_NAME = 'ID_APLICACAO' AND RDB$RELATION_NAME = 'RCMS'");
        }
        if (!acesso.campoExiste("RCMS", "SERVICO")) {
            acesso.executarSQLbd("ALTER TABLE RCMS ADD SERVICO CHAR(1)");
            acesso.executarSQLbd("UPDATE RCMS SET SERVICO = 'S' WHERE ID_APLICACAO <> '01' and ID_APLICACAO <> '02';");
        }
    }

    private void addAssinaturaCompraParametro() {
        if (!acesso.campoExiste("COMPRA_PARAMETRO", "ASSINATURA")) {
            acesso.executarSQLbd("ALTER TABLE COMPRA_PARAMETRO ADD ASSINATURA VARCHAR(60)");
        }
    }

    private void addImpressoContabilCheque() {
        if (!acesso.campoExiste("CONTABIL_CHEQUE", "IMPRESSO")) {
            acesso.executarSQLbd("alter table CONTABIL_CHEQUE add IMPRESSO char(1)");
        }
    }

    private void addCodBancoContabilBanco() {
        if (!acesso.campoExiste("CONTABIL_BANCO", "COD_BANCO")) {
            acesso.executarSQLbd("alter table CONTABIL_BANCO add COD_BANCO integer");
            acesso.executarSQLbd("update CONTABIL_BANCO set COD_BANCO = FEBRABAN");
        }
    }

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

    private void dropIdRegfuncaoPpaProjeto() {
        if (acesso.campoExiste("PPA_PROJETO", "ID_REGFUNCAO")) {
            acesso.executarSQLbd("ALTER TABLE PPA_PROJETO DROP CONSTRAINT FK_PPA_PROJETO");
            acesso.executarSQLbd("ALTER TABLE PPA_PROJETO DROP ID_REGFUNCAO");
            acesso.executarSQLbd("ALTER TABLE PPA_PROJETO DROP ID_PROGRAMA");
        }
    }

    private void createIndexContabilDiarioSel() {
        EddyDataSource.Query query = acesso.newQuery("select count(*) from RDB$INDICES\n"
            + "where RDB$INDEX_NAME = 'IDX_CONTABIL_DIARIO_SEL'");
        query.next();
        if (query.getInt(1) == 0) {
            acesso.executarSQLbd("CREATE INDEX IDX_CONTABIL_DIARIO_SEL ON CONTABIL_DIARIO\n" +
                    "(ID_LANCTO, ID_ORGAO, TIPO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA)");
        }
    }

    private void addSaldoAnteriorContabilReserva() {
        if (!acesso.campoExiste("CONTABIL_RESERVA", "SALDO_ANTERIOR")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_RESERVA ADD SALDO_ANTERIOR NUMERIC(18, 2)");
        }
    }

    private void createAtualizacaoTable() {
        if (!acesso.tabelaExiste("ATUALIZACAO")) {
            acesso.executarSQLbd("create table ATUALIZACAO "
                    + "(SISTEMA varchar(15) not null, CAMINHO varchar(60) not null, VERSAO integer, "
                    + "BINARIO blob, primary key(SISTEMA, CAMINHO))");
        }
    }

    private void addIdDetalheContabilLiquidacao() {
        if (!acesso.campoExiste("CONTABIL_LIQUIDACAO", "ID_DETALHE")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_LIQUIDACAO ADD ID_DETALHE INTEGER");
        }
    }

    private void addBloquearMesCompraParametro() {
        if (!acesso.campoExiste("COMPRA_PARAMETRO", "BLOQUEAR_MES")) {
            acesso.executarSQLbd("alter table COMPRA_PARAMETRO add BLOQUEAR_MES char(1)");
        }
    }

    private void addNotaVersaoAtualizacao() {
        if (!acesso.campoExiste("ATUALIZACAO", "NOTA_VERSAO")) {
            acesso.executarSQLbd("alter table ATUALIZACAO add NOTA_VERSAO blob sub_type 1");
        }
    }

    private void addTipoContabilProgramacaoFinanceira() {
        if (!acesso.campoExiste("CONTABIL_PROGRAMACAO_FINANCEIRA", "TIPO")) {
            acesso.executarSQLbd("alter table CONTABIL_PROGRAMACAO_FINANCEIRA add TIPO char(1)");
        }
    }

    /**
     * Preenche o recurso dos pagamentos sem recurso com o recurso da conta.
     */
    private void updateIdRecursoContabilPagamento() {
        EddyDataSource.Query query = acesso.newQuery("select count(*) from CONTABIL_PAGAMENTO\n"
            + "where (ID_RECURSO IS NULL or ID_RECURSO = 0)");
        query.next();
        if (query.getInt(1) > 0) {
            acesso.executarSQLbd("UPDATE CONTABIL_PAGAMENTO P SET P.ID_RECURSO = "
                    + "(SELECT C.ID_RECURSO FROM CONTABIL_CONTA C WHERE C.ID_CONTA = P.ID_CONTA AND "
                    + "C.ID_ORGAO = P.ID_ORGAO) WHERE (P.ID_RECURSO IS NULL or P.ID_RECURSO = 0)");
        }
    }

    private void addVlRetencaoContabilCheque() {
        if (!acesso.campoExiste("CONTABIL_CHEQUE", "VL_RETENCAO")) {
            acesso.executarSQLbd("alter table CONTABIL_CHEQUE add VL_RETENCAO numeric(18,2)");
            acesso.executarSQLbd("update CONTABIL_CHEQUE C set C.VL_RETENCAO = "
                    + "(select coalesce(sum(R.VALOR), 0.00) from CONTABIL_RETENCAO R "
                    + "where R.ID_REGEMPENHO = C.ID_REGEMPENHO)");
        }
    }

    private void addQuadroSaudeContabilRecurso() {
        if (!acesso.campoExiste("CONTABIL_RECURSO", "QUADRO_SAUDE")) {
            acesso.executarSQLbd("alter table CONTABIL_RECURSO add QUADRO_SAUDE INTEGER");
        }
    }

    private void dropIdOrgaoExercicio() {
        if (acesso.campoExiste("EXERCICIO", "ID_ORGAO")) {
            acesso.executarSQLbd("alter table EXERCICIO drop ID_ORGAO");
        }
    }

    private void addObrigatorioFornecedorTipo() {
        if (!acesso.campoExiste("FORNECEDOR_TIPO", "OBRIGATORIO")) {
            acesso.executarSQLbd("alter table FORNECEDOR_TIPO add OBRIGATORIO CHAR(1)");
        }
    }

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

    private void addIdCombustivelFrotaConsumo() {
        if (acesso.tabelaExiste("frota_consumo")) {
            if (!acesso.campoExiste("frota_consumo", "id_combustivel")) {
                acesso.executarSQLbd("alter table frota_consumo add id_combustivel INTEGER");
            }
        }
    }

    private void addCompConvenio() {
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "COMP_CADASTRO")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add COMP_CADASTRO integer");
        }
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "COMP_ALTERACAO")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add COMP_ALTERACAO integer");
        }
    }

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

    private void addLembrarSaidaEstoqueParametro() {
        if (!acesso.campoExiste("ESTOQUE_PARAMETRO", "LEMBRAR_SAIDA")) {
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_PARAMETRO ADD LEMBRAR_SAIDA CHAR(1)");
        }
    }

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

    private void addIdFornecedorContabilVariacao() {
        if (acesso.tabelaExiste("CONTABIL_VARIACAO")) {
            if (!acesso.campoExiste("CONTABIL_VARIACAO", "ID_FORNECEDOR")) {
                acesso.executarSQLbd("alter table CONTABIL_VARIACAO add ID_FORNECEDOR integer");
                acesso.executarSQLbd("alter table CONTABIL_VARIACAO add foreign key (ID_ORGAO, " +
                        "ID_FORNECEDOR) references FORNECEDOR (ID_ORGAO, ID_FORNECEDOR) on update cascade");
            }
        }
    }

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

    private void addIdFornecedorContabilLanctoReceita() {
        if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "ID_FORNECEDOR")) {
            acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add ID_FORNECEDOR integer");
            acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add foreign key (ID_ORGAO, " +
                    "ID_FORNECEDOR) references FORNECEDOR (ID_ORGAO, ID_FORNECEDOR) on update cascade");
        }
    }
}
