package comum.basedados;

import componente.Acesso;
import componente.Util;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class Atualizacoes2008 {

    private Acesso acesso;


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


    private void addCompraVlIpi() {
        if (!acesso.campoExiste("COMPRA", "VL_IPI")) {
            acesso.executarSQLbd("ALTER TABLE COMPRA ADD VL_IPI NUMERIC(18, 2)");
        }
    }

    private void addContabilParametroImprimirOf() {
        if (!acesso.campoExiste("CONTABIL_PARAMETRO", "IMPRIMIR_OF")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_PARAMETRO ADD IMPRIMIR_OF CHAR(1)");
        }
    }

    private void addFichaDespesaControlarCota() {
        if (!acesso.campoExiste("CONTABIL_FICHA_DESPESA", "CONTROLAR_COTA")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_FICHA_DESPESA ADD CONTROLAR_COTA CHAR(1)");
            acesso.executarSQLbd("UPDATE CONTABIL_FICHA_DESPESA SET CONTROLAR_COTA = 'S' WHERE CONTROLAR_COTA IS NULL");
        }
        if (!acesso.campoExiste("CONTABIL_FICHA_DESPESA", "VL_COTA")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_FICHA_DESPESA ADD VL_COTA NUMERIC(18, 2)");
        }
    }

    private void addEstoqueMinimo() {
        if (!acesso.campoExiste("ESTOQUE_MATERIAL", "ESTOQUE_MINIMO")) {
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_MATERIAL ADD ESTOQUE_MINIMO NUMERIC(15, 4)");
        }
    }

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

    private void addRcmsParametroColorirGrid() {
        if (!acesso.campoExiste("RCMS_PARAMETRO", "COLORIR_GRID")) {
            acesso.executarSQLbd("ALTER TABLE RCMS_PARAMETRO ADD COLORIR_GRID CHAR(1)");
        }
    }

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

    private void addEstoqueGrupoIdReal() {
        if (!acesso.campoExiste("ESTOQUE_GRUPO", "ID_REAL")) {
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_GRUPO ADD ID_REAL INTEGER NOT NULL");
            acesso.executarSQLbd("UPDATE ESTOQUE_GRUPO SET ID_REAL = ID_GRUPO WHERE ID_REAL IS NULL");
        }
    }

    private void addContratoValorCalcao() {
        if (!acesso.campoExiste("CONTABIL_CONTRATO", "VALOR_CALCAO")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_CONTRATO ADD VALOR_CALCAO NUMERIC(18,2)");
        }
    }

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
        acesso.executarSQLbd("UPDATE CONTABIL_LIQUIDACAO E SET E.VENCIMENTO = " +
                      "(SELECT FIRST 1 EE.VENCIMENTO FROM CONTABIL_LIQUIDACAO EE " +
                      "WHERE EE.ID_REGEMPENHO = E.ID_REGEMPENHO " +
                      "AND EE.ANULACAO = 'N') WHERE E.ANULACAO = 'S'");
    }

    private void addCompraParametroCotaAnual() {
        if (!acesso.campoExiste("COMPRA_PARAMETRO", "COTA_ANUAL")) {
            acesso.executarSQLbd("ALTER TABLE COMPRA_PARAMETRO ADD COTA_ANUAL CHAR(1)");
        }
    }

    private void createExercicioAssinaturaTable() throws IOException {
        if (!acesso.tabelaExiste("EXERCICIO_ASSINATURA")) {
            String sql = Util.lerTxt("/sql/20070106_exercicio_assinatura.sql", this.getClass());
            Util.executarSQLbdLote(acesso, sql, false);
        }
    }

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



    private void updatePagamentoLiquidoMenosRetencao() {
        if (Util.parseBrStrToDate(Util.hoje()).getTime()
            > Util.parseBrStrToDate("26/02/2007").getTime()) {
            return;
        }

        String sql = "update contabil_pagamento set vl_liquido = "
            + "coalesce(valor, 0.00) - coalesce(vl_retencao, 0.00) "
            + "where anulacao = 'S'";

    }

    private void updatePagamentoLiquidoMaisRetencao() {
        String sql = "update contabil_pagamento set vl_liquido = "
            + "coalesce(valor, 0.00) + coalesce(vl_retencao, 0.00) "
            + "where anulacao = 'S'";
        acesso.executarSQLbd(sql);
    }

    private void addCompraDocumento() {
        if (!acesso.campoExiste("COMPRA", "DOCUMENTO")) {
            acesso.executarSQLbd("alter table COMPRA add DOCUMENTO VARCHAR(25)");
        }
    }

    private void addContaDigitoAgencia() {
        if (!acesso.campoExiste("CONTABIL_CONTA", "DIGITO_AGENCIA")) {
            acesso.executarSQLbd("alter table CONTABIL_CONTA add DIGITO_AGENCIA CHAR(1)");
        }
    }

    private void addReservaDeduzCota() {
        if (!acesso.campoExiste("CONTABIL_RESERVA", "DEDUZ_COTA")) {
            acesso.executarSQLbd("alter table CONTABIL_RESERVA add DEDUZ_COTA CHAR(1)");
        }
    }

    private void createRcmsAjusteCotaTable() throws IOException {
        if (!acesso.tabelaExiste("RCMS_AJUSTE_COTA")) {
            String sql = Util.lerTxt("/sql/20070318_rcms_ajuste_cota.sql", this.getClass());
            Util.executarSQLbdLote(acesso, sql, false);
        }
    }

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

    private void addFornecedorAtividade() {
        if (!acesso.campoExiste("FORNECEDOR", "ATIVIDADE")) {
            acesso.executarSQLbd("ALTER TABLE FORNECEDOR ADD ATIVIDADE VARCHAR(100)");
        }
    }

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




    private void widenUsuarioRotinaTabela() {
        if(acesso.newQuery("select TABELA from USUARIO_ROTINA").getFieldAt(1).getPrecision() < 50) {
            acesso.executarSQLbd("ALTER TABLE USUARIO_ROTINA ALTER COLUMN TABELA "
                        + "TYPE VARCHAR(50)");
        }
    }

    private void addRecursoQuadro() {
        if (!acesso.campoExiste("CONTABIL_RECURSO", "QUADRO")) {
            acesso.executarSQLbd("ALTER TABLE CONTABIL_RECURSO ADD QUADRO INTEGER");
        }
    }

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

    private void dropNotNullGrupoAudesp() {
        if (!acesso.tabelaExiste("ESTOQUE_GRUPO_AUDESP")) return;

        String sql = "select ID_GRUPOAUDESP from ESTOQUE_GRUPO";
        try {
            ResultSet rs = acesso.getQuery(sql);
            if (rs.getMetaData().isNullable(1) == ResultSetMetaData.columnNoNulls) {
                acesso.executarSQLbd("update rdb$relation_fields set\n"
                        +"rdb$null_flag = NULL\n"
                        +"where (rdb$field_name = 'ID_GRUPOAUDESP')\n"
                        +"and (rdb$relation_name = 'ESTOQUE_GRUPO');");
            }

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

    private void createVersaoTable() {
        if (acesso.tabelaExiste("VERSAO")) return;

        acesso.executarSQLbd("create table VERSAO (SISTEMA varchar(15) not null, MIN_VERSAO integer)");
        acesso.executarSQLbd("alter table VERSAO add primary key (SISTEMA)");
    }

    private void addMovimentoBancoCompetencia() {
        if (!acesso.campoExiste("CONTABIL_MOVIMENTO_BANCO", "COMP_CADASTRO")) {
            acesso.executarSQLbd("alter table CONTABIL_MOVIMENTO_BANCO "
                    + "add COMP_CADASTRO integer, "
                    + "add COMP_ALTERACAO integer");
        }
    }

    private void addLanctoReceitaCompetencia() {
        if (acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "COMP_CADASTRO")) return;
        acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA "
                + "add COMP_CADASTRO integer, "
                + "add COMP_ALTERACAO integer");

        acesso.executarSQLbd("update CONTABIL_LANCTO_RECEITA set COMP_CADASTRO = "
                + "cast((substring(COMPETENCIA from 3 for 4) || substring(COMPETENCIA from 1 for 2)) "
                + "as integer) "
                + "where COMPETENCIA is not null and COMPETENCIA <> '' "
                + "and cast(COMPETENCIA as integer) < 200000");

        acesso.executarSQLbd("update CONTABIL_LANCTO_RECEITA set COMP_CADASTRO = "
                + "cast(COMPETENCIA as integer) "
                + "where COMPETENCIA is not null and COMPETENCIA <> '' "
                + "and cast(COMPETENCIA as integer) > 200000");

        acesso.executarSQLbd("update CONTABIL_LANCTO_RECEITA set COMP_CADASTRO = "
                + "COMP_CADASTRO + 200000 "
                + "where COMP_CADASTRO < 200000");

        acesso.executarSQLbd("update CONTABIL_LANCTO_RECEITA set COMP_CADASTRO = "
                + "COMP_CADASTRO + 700 "
                + "where COMP_CADASTRO < 200099");

        try {
            acesso.executarSQLbd("drop procedure ACERTO_MOVIMENTO");
            acesso.executarSQLbd("drop procedure ACERTO_RETENCAO");
        } catch(Exception e) {
        }

        String sql = "update rdb$relation_fields set "
                + "rdb$null_flag = NULL "
                + "where (rdb$field_name = 'COMPETENCIA') "
                + "and (rdb$relation_name = 'CONTABIL_LANCTO_RECEITA')";
        acesso.executarSQLbd(sql);
    }

    private void addLiquidacaoIdPatrimonio() {
        if (!acesso.campoExiste("CONTABIL_LIQUIDACAO", "ID_PATRIMONIO")) {
            String sql = "ALTER TABLE CONTABIL_LIQUIDACAO ADD ID_PATRIMONIO VARCHAR(8)";
            acesso.executarSQLbd(sql);
        }
    }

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

    private void addRcmsAutorizadoCompra() {
        if (acesso.campoExiste("RCMS", "AUTORIZADO_COMPRA")) return;

        acesso.executarSQLbd("alter table RCMS add AUTORIZADO_COMPRA char(1)");
    }

    private void addModalidadeExigirContrato() {
        if (acesso.campoExiste("LICITACAO_MODALIDADE", "EXIGIR_CONTRATO")) return;

        acesso.executarSQLbd("alter table LICITACAO_MODALIDADE add EXIGIR_CONTRATO char(1)");
        acesso.executarSQLbd("update LICITACAO_MODALIDADE set EXIGIR_CONTRATO = 'S' where ID_MODALIDADE not in (5, 9)");
    }

    private void addLiquidacaoIncorporar() {
        if (acesso.campoExiste("CONTABIL_LIQUIDACAO", "INCORPORAR")) return;

        acesso.executarSQLbd("alter table CONTABIL_LIQUIDACAO add INCORPORAR char(1)");
    }

    private void addRcmsCargo() {
        if (acesso.campoExiste("RCMS_PARAMETRO", "CARGO")) return;

        acesso.executarSQLbd("alter table RCMS_PARAMETRO add CARGO VARCHAR(50)");
    }

    private void addEstoqueParametroLiberarOf() {
        if (!acesso.campoExiste("ESTOQUE_PARAMETRO", "LIBERAR_OF")) {
            acesso.executarSQLbd("ALTER TABLE ESTOQUE_PARAMETRO ADD LIBERAR_OF CHAR(1)");
        }
    }

    private void addEstoqueParametroDesconto() {
        if (acesso.campoExiste("ESTOQUE_PARAMETRO", "DESCONTO")) return;

        acesso.executarSQLbd("ALTER TABLE ESTOQUE_PARAMETRO ADD DESCONTO CHAR(1)");
    }

    private void addMovimentoVlDesconto() {
        if (acesso.campoExiste("ESTOQUE_MOVIMENTO", "VL_DESCONTO")) return;

        acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO ADD VL_DESCONTO NUMERIC(15,4)");
        acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO ADD DEDUZIDO CHAR(1)");
    }

}
