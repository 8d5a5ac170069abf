package comum.basedados;

import componente.Acesso;
import componente.Util;

import java.io.IOException;

public class Atualizacoes2008 {
    private Acesso acesso;

    private void addPrefeitoColumns() {
        if (!acesso.tabelaExiste("LICITACAO_CONFIGURACAO")
                || acesso.campoExiste("LICITACAO_CONFIGURACAO", "PREFEITO")) {
            return;
        }

        acesso.executarSQLbd("alter table LICITACAO_CONFIGURACAO ADD PREFEITO VARCHAR(1000)");
        acesso.executarSQLbd("alter table LICITACAO_CONFIGURACAO ADD DIRETOR_JURIDICO VARCHAR(1000)");
    }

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

    private void createContabilContaOrigemTable() throws IOException {
        if (acesso.tabelaExiste("CONTABIL_CONTA_ORIGEM")) {
            return;
        }

        String s = Util.lerTxt("/sql/20071227_contabil_conta_origem.sql", getClass());
        Util.executarSQLbdLote(acesso, s);
    }

    private void addUsarFonteOrigemColumn() {
        if (acesso.campoExiste("CONTABIL_PARAMETRO", "USAR_FONTE_ORIGEM")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add USAR_FONTE_ORIGEM char(1)");
    }

    private void alterDiarioHistoricoType() {
        try {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_DIARIO ALTER COLUMN HISTORICO TYPE VARCHAR(80)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createContabilCotaMensalTable() throws IOException {
        if (acesso.tabelaExiste("CONTABIL_COTA_MENSAL")) {
            return;
        }

        String s = Util.lerTxt("/sql/20071228_contabil_cota_mensal.sql", getClass());
        Util.executarSQLbdLote(acesso, s);
    }

    private void addCotaMensalColumn() {
        if (acesso.campoExiste("COMPRA_PARAMETRO", "COTA_MENSAL")) {
            return;
        }

        acesso.executarSQLbd("alter table COMPRA_PARAMETRO add COTA_MENSAL char(1)");
    }

    private void addEncerramentoColumn() {
        if (acesso.campoExiste("CONTABIL_DIARIO", "ENCERRAMENTO")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_DIARIO add ENCERRAMENTO char(1)");
        acesso.executarSQLbd("CREATE INDEX IDX_CONTABIL_ENCERRAMENTO ON CONTABIL_DIARIO(ENCERRAMENTO)");
    }

    private void replaceEncerramentoWithMes() {
        if (!acesso.campoExiste("CONTABIL_DIARIO", "ENCERRAMENTO")) {
            return;
        }

        acesso.executarSQLbd("DROP INDEX IDX_CONTABIL_ENCERRAMENTO");
        acesso.executarSQLbd("alter table CONTABIL_DIARIO drop ENCERRAMENTO");
        acesso.executarSQLbd("alter table CONTABIL_DIARIO add MES int not null");
        acesso.executarSQLbd("CREATE INDEX IDX_CONTABIL_DIARIO_MES ON CONTABIL_DIARIO(MES)");
        acesso.executarSQLbd("update CONTABIL_DIARIO set MES = extract(month from DATA)");
    }

    private void addJaClassificadoColumn() {
        if (!acesso.tabelaExiste("LICITACAO_PROCESSO_ITEM") ||
                acesso.campoExiste("JA_CLASSIFICADO", "LICITACAO_PROCESSO_ITEM")) {
            return;
        }

        acesso.executarSQLbd("alter table LICITACAO_PROCESSO_ITEM add JA_CLASSIFICADO SMALLINT");
    }

    private void resetEmpenhoNumero() {
        if (!acesso.tabelaExiste("CONTABIL_EMPENHO")
                || !acesso.campoExiste("NUMERO", "CONTABIL_EMPENHO")) {
            return;
        }

        acesso.executarSQLbd("update CONTABIL_EMPENHO set NUMERO = 0 where TIPO_DESPESA in ('EME', 'EEA') and ID_EXERCICIO = 2008");
    }

    private void addUnidadeColumn() {
        if (!acesso.tabelaExiste("LICITACAO_PROCESSO_ITEM")
                || acesso.campoExiste("UNIDADE", "LICITACAO_PROCESSO_ITEM")) {
            return;
        }

        acesso.executarSQLbd("alter table LICITACAO_PROCESSO_ITEM add " +
                "UNIDADE VARCHAR(10)");
    }

    private void addSalaLicitacoesColumn() {
        if (!acesso.tabelaExiste("LICITACAO_CONFIGURACAO")
                || acesso.campoExiste("LICITACAO_CONFIGURACAO", "SALA_LICITACOES")) {
            return;
        }

        acesso.executarSQLbd("alter table LICITACAO_CONFIGURACAO add " +
                "SALA_LICITACOES VARCHAR(80)");
    }

    private void addUsarMetaColumn() {
        if (acesso.campoExiste("CONTABIL_PARAMETRO", "USAR_META")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add USAR_META CHAR(1)");
    }

    private void addCotacaoDataColumn() {
        if (!acesso.tabelaExiste("LICITACAO_COTACAO")
                || acesso.campoExiste("LICITACAO_COTACAO", "DATA")) {
            return;
        }

        acesso.executarSQLbd("alter table LICITACAO_COTACAO add DATA DATE");
    }

    private void addQuitadoColumn() {
        if (acesso.campoExiste("CONTABIL_EMPENHO", "QUITADO")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_EMPENHO add QUITADO char(1)");
    }

    private void addGastoFixoColumn() {
        if (acesso.campoExiste("CONTABIL_FICHA_DESPESA", "GASTO_FIXO")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_FICHA_DESPESA add GASTO_FIXO char(1)");
    }

    private void addExibirFichaGastoFixoColumn() {
        if (acesso.campoExiste("RCMS_PARAMETRO", "EXIBIR_FICHA_GASTO_FIXO")) {
            return;
        }

        acesso.executarSQLbd("alter table RCMS_PARAMETRO add EXIBIR_FICHA_GASTO_FIXO char(1)");
    }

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

    private void addParcelarPagtoColumns() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "PARCELAR_PAGTO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add PARCELAR_PAGTO char(1)");
        }

        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "IMPRIMIR_RETENCAO")) {
            acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add IMPRIMIR_RETENCAO char(1)");
        }
    }

    private void addObsMemorialColumn() {
        if (!acesso.tabelaExiste("licitacao_processo")
                || acesso.campoExiste("LICITACAO_PROCESSO", "OBS_MEMORIAL")) {
            return;
        }

        acesso.executarSQLbd("alter table LICITACAO_PROCESSO add " +
                "OBS_MEMORIAL VARCHAR(3000)");
    }

    private void recreateEditalForeignKey() {
        if (!acesso.tabelaExiste("LICITACAO_EDITAL")) {
            return;
        }

        acesso.executarSQLbd("ALTER TABLE LICITACAO_EDITAL DROP CONSTRAINT FK_LICITACAO_EDITAL_1");
        acesso.executarSQLbd("alter table LICITACAO_EDITAL add constraint FK_LICITACAO_EDITAL_1 foreign key (ID_MODELO_EDITAL) references LICITACAO_EDITAL_MODELO(ID_MODELO_EDITAL) on delete CASCADE on update CASCADE using index FK_LICITACAO_EDITAL_1");
    }

    private void addAtivoColumn() {
        if (!acesso.campoExiste("CONTABIL_DESPESA", "ATIVO")) {
            acesso.executarSQLbd("alter table CONTABIL_DESPESA add ATIVO CHAR(1)");
            acesso.executarSQLbd("update CONTABIL_DESPESA set ATIVO = 'S' where nivel = 5");
        }
    }

    private void addCargoColumn() {
        if (!acesso.campoExiste("COMPRA_PARAMETRO", "CARGO")) {
            acesso.executarSQLbd("alter table COMPRA_PARAMETRO add CARGO VARCHAR(45)");
        }
    }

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

    private void addPrevisaoEspecieColumn() {
        if (acesso.campoExiste("CONTABIL_DIARIO", "PREVISAO_ESPECIE")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_DIARIO add PREVISAO_ESPECIE CHAR(1)");
    }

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

    private void addSomarBarColumn() {
        if (acesso.campoExiste("CONTABIL_PARAMETRO", "SOMAR_BAR")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add SOMAR_BAR CHAR(1)");
    }

    private void addDtPrestacaoColumn() {
        if (acesso.campoExiste("CONTABIL_CONVENIO", "DT_PRESTACAO")) {
            return;
        }

        acesso.executarSQLbd("alter table CONTABIL_CONVENIO add DT_PRESTACAO DATE");
    }

    private void addEstoqueDestinoIdColumn() {
        if (acesso.campoExiste("ESTOQUE_DESTINO", "ID_ESTOQUE")) {
            return;
        }

        acesso.executarSQLbd("alter table ESTOQUE_DESTINO add ID_ESTOQUE INTEGER");
        acesso.executarSQLbd("alter table ESTOQUE_DESTINO add " +
                "constraint FK_ESTOQUE_DESTINO_2 foreign key (ID_ESTOQUE) " +
                "references ESTOQUE(ID_ESTOQUE) on update CASCADE");
    }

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

    private void createConvenioFichaTable() throws IOException {
        if (acesso.tabelaExiste("CONTABIL_CONVENIO_FICHA")) {
            return;
        }

        String s = Util.lerTxt("/sql/20080128_contabil_convenio_ficha.sql", getClass());
        Util.executarSQLbdLote(acesso, s, false);
    }
}
