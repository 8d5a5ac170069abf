package comum.basedados;

import componente.Acesso;
import componente.Util;

import java.io.IOException;

public class Atualizacoes2008 {

    private Acesso acesso;

    private void createVersionTable() {
        if (!acesso.tabelaExiste("versao_bd")) {
            acesso.executarSQLbd("create table VERSAO_BD (VERSAO integer not null)");
            acesso.executarSQLbd("insert into VERSAO_BD (VERSAO) values (0)");
        }
    }

    private void addLiquidarPagarEmpenhoField() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "LIQUIDAR_PAGAR_EMPENHO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add LIQUIDAR_PAGAR_EMPENHO char(1)");
        }
    }

    private void createContabilCompensadoTable() throws IOException {
        if (!acesso.tabelaExiste("CONTABIL_COMPENSADO")) {
            Util.executarSQLbdLote(acesso, Util.lerTxt("/sql/20071005_contabil_compensado.sql", this.getClass()));
        }
    }

    private void addPagarSemSaldoField() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "PAGAR_SEM_SALDO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add PAGAR_SEM_SALDO char(1)");
        }
    }

    private void addMenuEmpenhoField() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "MENU_EMPENHO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add MENU_EMPENHO char(1)");
        }
    }

    private void addLimiteSuplementacaoFields() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "LIMITE_SUPLEMENTACAO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add LIMITE_SUPLEMENTACAO numeric(18, 2)");
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add LIMITE_SUPLEMENTACAO_VALOR numeric(18, 2)");
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add USAR_LIMITE_SUPLEMENTACAO char(1)");
        }
    }

    private void addEmpenhoIdAplicaField() {
        if (!acesso.campoExiste("CONTABIL_EMPENHO", "ID_APLICA")) {
            acesso.executarSQLbd("alter table CONTABIL_EMPENHO add ID_APLICA varchar(5)");
        }
    }

    private void addDadosUltimoEmpenhoField() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "DADOS_ULTIMO_EMPENHO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add DADOS_ULTIMO_EMPENHO char(1)");
        }
    }

    private void createReservaCompensadoIndexes() {
        try {
            acesso.executarSQLbd("CREATE INDEX CONTABIL_RESERVA_IDXDATA ON CONTABIL_RESERVA (DATA)");
            acesso.executarSQLbd("CREATE INDEX CONTABIL_COMPENSADO_IDXCHEQUE ON CONTABIL_COMPENSADO (CHEQUE)");
        }
        catch(Exception e) {
            // indexes may already exist
        }
    }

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

    private void createLicitacaoTables() throws IOException {
        if (!acesso.tabelaExiste("LICITACAO_PROCESSO")) {
            Util.executarSQLbdLote(acesso, Util.lerTxt("/sql/20071010_licitacao_basico.sql", this.getClass()));
        }
    }

    private void addValidarLicitacaoField() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "VALIDAR_LICITACAO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add VALIDAR_LICITACAO char(1)");
        }
    }

    private void addFichaExtraFornecedorField() {
        if (!acesso.campoExiste("CONTABIL_FICHA_EXTRA", "ID_FORNECEDOR")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_FICHA_EXTRA ADD ID_FORNECEDOR INTEGER");
        }
    }

    private void addConvenioFichaContraField() {
        if (!acesso.campoExiste("CONTABIL_CONVENIO", "ID_FICHA_CONTRA")) {
            acesso.executarSQLbd("alter table CONTABIL_CONVENIO add ID_FICHA_CONTRA INTEGER");
        }
    }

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

    private void addAberturaRecursoAplicacaoFields() {
        if (!acesso.campoExiste("CONTABIL_ABERTURA", "ID_RECURSO")) {
            acesso.executarSQLbd("alter table CONTABIL_ABERTURA add ID_RECURSO VARCHAR(15)");
        }

        if (!acesso.campoExiste("CONTABIL_ABERTURA", "ID_APLICACAO")) {
            acesso.executarSQLbd("alter table CONTABIL_ABERTURA add ID_APLICACAO VARCHAR(15)");
        }
    }

    private void widenConvenioRecursoColumns() {
        acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO " +
                "ALTER COLUMN ID_RECURSO_CONTRA TYPE VARCHAR(15), " +
                "ALTER COLUMN ID_RECURSO TYPE VARCHAR(15)");
    }

    private void addVariacaoContratoField() {
        if (!acesso.campoExiste("CONTABIL_VARIACAO", "ID_CONTRATO")) {
            acesso.executarSQLbd("alter table CONTABIL_VARIACAO add ID_CONTRATO VARCHAR(8)");
        }
    }

    private void addDiarioReceitaDespesaFields() {
        if (!acesso.campoExiste("CONTABIL_DIARIO", "ID_RECEITA")) {
            acesso.executarSQLbd("alter table CONTABIL_DIARIO add ID_RECEITA varchar(15)");
        }

        if (!acesso.campoExiste("CONTABIL_DIARIO", "ID_DESPESA")) {
            acesso.executarSQLbd("alter table CONTABIL_DIARIO add ID_DESPESA varchar(15)");
        }
    }
    
    private void addAberturaReceitaDespesaFields() {
        if (!acesso.campoExiste("CONTABIL_ABERTURA", "ID_RECEITA")) {
            acesso.executarSQLbd("alter table CONTABIL_ABERTURA add ID_RECEITA varchar(15)");
        }

        if (!acesso.campoExiste("CONTABIL_ABERTURA", "ID_DESPESA")) {
            acesso.executarSQLbd("alter table CONTABIL_ABERTURA add ID_DESPESA varchar(15)");
        }
    }    

    private void createDiarioReceitaDespesaIndexes() {
        try {
            acesso.executarSQLbd("CREATE INDEX CONTABIL_DIARIO_IDXID_RECEITA ON CONTABIL_DIARIO (ID_RECEITA)");
            acesso.executarSQLbd("CREATE INDEX CONTABIL_DIARIO_IDXID_DESPESA ON CONTABIL_DIARIO (ID_DESPESA)");
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    private void addVariacaoReceitaField() {
        if (!acesso.campoExiste("CONTABIL_VARIACAO", "ID_RECEITA")) {
            acesso.executarSQLbd("alter table CONTABIL_VARIACAO add ID_RECEITA VARCHAR(15)");
        }
    }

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

            acesso.executarSQLbd("ALTER TABLE FROTA_SOLICITACAO ADD CONSTRAINT PK_FROTA_SOLICITACAO PRIMARY KEY (ID_SOLICITACAO, USUARIO_NOME)");
            acesso.executarSQLbd("ALTER TABLE FROTA_SOLICITACAO ADD CONSTRAINT FK_FROTA_SOLICITACAO_1 FOREIGN KEY (ID_VEICULO) REFERENCES FROTA_VEICULO (ID_VEICULO)");
            acesso.executarSQLbd("ALTER TABLE FROTA_SOLICITACAO ADD CONSTRAINT FK_FROTA_SOLICITACAO_2 FOREIGN KEY (ID_MOTORISTA) REFERENCES FROTA_MOTORISTA (ID_MOTORISTA)");
            acesso.executarSQLbd("GRANT ALL ON FROTA_SOLICITACAO TO \"APPUSER_2007//0001\" WITH GRANT OPTION");

            acesso.executarSQLbd("ALTER TABLE FROTA_CONFIGURACAO ADD GER_SOLICITACAO SMALLINT");
            acesso.executarSQLbd("ALTER TABLE FROTA_CONFIGURACAO ADD GER_SOLICITACAO_SEG SMALLINT");
        }
    }

    private void addCreditoLeiField() {
        if (!acesso.campoExiste("CONTABIL_CREDITO", "ID_LEI")) {
            acesso.executarSQLbd("alter table CONTABIL_CREDITO add ID_LEI varchar(8)");
        }

        acesso.executarSQLbd("update contabil_credito c set c.id_lei = (select d.id_lei from contabil_decreto " +
                "d where d.id_decreto = c.id_decreto and d.id_tipocred = c.id_tipocred " +
                "and d.credito_adicional = c.credito_adicional and d.id_orgao = c.id_orgao " +
                "and d.id_exercicio = c.id_exercicio)");
    }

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

    private void addDiarioContratoField() {
        if (!acesso.campoExiste("CONTABIL_DIARIO", "ID_CONTRATO")) {
            acesso.executarSQLbd("alter table CONTABIL_DIARIO add ID_CONTRATO varchar(8)");
            acesso.executarSQLbd("CREATE INDEX CONTABIL_DIARIO_IDXID_CONTRATO ON CONTABIL_DIARIO (ID_CONTRATO)");
        }
    }

    private void addAberturaContratoField() {
        if (!acesso.campoExiste("CONTABIL_ABERTURA", "ID_CONTRATO")) {
            acesso.executarSQLbd("alter table CONTABIL_ABERTURA add ID_CONTRATO varchar(8)");
        }
    }

    private void addCompraPassadoForneField() {
        if (!acesso.campoExiste("COMPRA", "PASSADO_FORNE")) {
            acesso.executarSQLbd("alter table COMPRA add PASSADO_FORNE char(1)");
        }
    }

    private void addContaDigitoField() {
        if (!acesso.campoExiste("CONTABIL_CONTA", "DIGITO_CONTA")) {
            acesso.executarSQLbd("alter table CONTABIL_CONTA add DIGITO_CONTA char(1)");
        }
    }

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

    private void addLanctoReceitaConvenioField() {
        if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "ID_CONVENIO")) {
            acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add ID_CONVENIO varchar(8)");
        }
    }

    private void createTribunalExportadoTable() throws IOException {
        if (!acesso.tabelaExiste("CONTABIL_TRIBUNAL_EXPORTADO")) {
            Util.executarSQLbdLote(acesso, Util.lerTxt("/sql/20071114_contabil_tribunal_exportado.sql", this.getClass()));
        }
    }

    private void addTribunalExportadoTipoField() {
        if (!acesso.campoExiste("CONTABIL_TRIBUNAL_EXPORTADO", "TIPO")) {
            acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO add TIPO varchar(15)");
            acesso.executarSQLbd("create index CONTABIL_TRIBUNAL_EXPORTADO_1 on CONTABIL_TRIBUNAL_EXPORTADO (TIPO)");
        }
    }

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

    private void addViagemMotivoField() {
        if (acesso.tabelaExiste("FROTA_VIAGEM") && !acesso.campoExiste("FROTA_VIAGEM", "MOTIVO")) {
            acesso.executarSQLbd("alter table FROTA_VIAGEM add MOTIVO VARCHAR(500)");
        }
    }

    private void replaceTribunalExportadoId() {
        acesso.executarSQLbd("drop index CONTABIL_TRIBUNAL_EXPORTADO_0");
        acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO drop ID");

        acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO add ID varchar(20)");
        acesso.executarSQLbd("create index CONTABIL_TRIBUNAL_EXPORTADO_0 on CONTABIL_TRIBUNAL_EXPORTADO (MES, ID)");
    }

    private void addRecursoDesdobramentoField() {
        if (!acesso.campoExiste("CONTABIL_RECURSO", "DESDOBRAMENTO")) {
            acesso.executarSQLbd("alter table CONTABIL_RECURSO add DESDOBRAMENTO VARCHAR(5)");
        }
    }

    private void addTribunalExportadoTipoIdxField() {
        if (!acesso.campoExiste("CONTABIL_TRIBUNAL_EXPORTADO", "TIPO")) {
            acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO add TIPO varchar(10)");
            acesso.executarSQLbd("CREATE INDEX IDX_CONTABIL_TRIBUNAL_EXPORTADO ON CONTABIL_TRIBUNAL_EXPORTADO(TIPO)");
        }
    }

    private void dropTribunalExportadoAcaoField() {
        if (acesso.campoExiste("CONTABIL_TRIBUNAL_EXPORTADO", "ACAO")) {
            acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO drop ACAO");
        }
    }

    private void widenTribunalExportadoId40() {
        acesso.executarSQLbd("ALTER TABLE CONTABIL_TRIBUNAL_EXPORTADO " +
                "ALTER COLUMN ID TYPE VARCHAR(40)");
    }

    private void widenTribunalExportadoId60() {
        acesso.executarSQLbd("ALTER TABLE CONTABIL_TRIBUNAL_EXPORTADO " +
                "ALTER COLUMN ID TYPE VARCHAR(60)");
    }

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

    private void addFrotaFilaTimeFields() {
        if (acesso.tabelaExiste("FROTA_FILA")) {
            acesso.executarSQLbd("alter table FROTA_FILA ADD INICIO TIME");
            acesso.executarSQLbd("alter table FROTA_FILA ADD SAIDA_ALMOCO TIME");
            acesso.executarSQLbd("alter table FROTA_FILA ADD VOLTA_ALMOCO TIME");
            acesso.executarSQLbd("alter table FROTA_FILA ADD FIM TIME");
        }
    }

    private void addFrotaFilaBreakField() {
        if (acesso.tabelaExiste("FROTA_FILA")) {
            acesso.executarSQLbd("alter table FROTA_FILA ADD BREAK SMALLINT");
        }
    }
}
