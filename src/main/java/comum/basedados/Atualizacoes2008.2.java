package comum.basedados;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.io.IOException;

public class Atualizacoes2008 {

	private Acesso acesso;
	private int targetVersion;
	private Atualizacao[] atualizacoes;

	private void applyPendingUpdates() {
		createVersionTable();
		EddyDataSource.Query query = acesso.newQuery("select max(VERSAO) from VERSAO_BD");
		query.next();
		int version = query.getInt(1);
		DlgProgresso dlg = null;

		if (version < targetVersion) {
			dlg = new DlgProgresso(null, false);
			dlg.getLabel().setText("Atualizando estrutura do banco de dados. Aguarde...");
			dlg.setIndeterminado(true);
			dlg.setVisible(true);
		}

		for (; version < targetVersion; ++version) {
			int nextVersion = version + 1;
			Atualizacao atualizacao = atualizacoes[nextVersion];

			try {
				atualizacao.executar();

				String sql = "update VERSAO_BD set VERSAO = " + nextVersion;
				acesso.executarSQLbd(sql);
			} catch (Exception eh) {
				dlg.dispose();
				dlg = null;
				eh.printStackTrace();
				Util.mensagemErro("Falha ao atualizar estrutura do banco de dados. Versao "
						+ (nextVersion - 1) + " para " + nextVersion + ". Contacte o administrador do sistema.");

				break;
			}
		}

		if (dlg != null) {
			dlg.dispose();
		}
	}

	private void addCompraParametroHrEntrega() {
		if (!acesso.campoExiste("COMPRA_PARAMETRO", "HR_ENTREGA")) {
			acesso.executarSQLbd("ALTER TABLE COMPRA_PARAMETRO ADD HR_ENTREGA VARCHAR(150)");
		}
	}

	private void addContabilParametroLancarReo() {
		if (!acesso.campoExiste("CONTABIL_PARAMETRO", "LANCAR_REO")) {
			acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add LANCAR_REO CHAR(1)");
		}
	}

	private void widenEstoqueMovimentoItemPrecision() {
		EddyDataSource.Query query = acesso.newQuery("SELECT VL_TOTAL, ID_ITEM FROM ESTOQUE_MOVIMENTO_ITEM");

		if (query.getFieldAt(1).getScale() < 4) {
			String sql1 = "ALTER TABLE ESTOQUE_MOVIMENTO_ITEM ALTER COLUMN VL_UNITARIO TYPE NUMERIC(15, 4)";
			String sql2 = "ALTER TABLE ESTOQUE_MOVIMENTO_ITEM ALTER COLUMN Vl_TOTAL TYPE NUMERIC(15, 4)";

			acesso.executarSQLbd(sql1);
			acesso.executarSQLbd(sql2);
		}
	}

	private void createEstoqueGrupoSubelemento() throws IOException {
		if (!acesso.tabelaExiste("ESTOQUE_GRUPO_SUBELEMENTO")) {
			String file = "/sql/20061212_estoque_grupo_subelemento.sql";
			String sql = Util.lerTxt(file, getClass());
			Util.executarSQLbdLote(acesso, sql);

			EddyDataSource.Query grupos = acesso.newQuery("SELECT ID_GRUPO, ID_REGDESPESA FROM ESTOQUE_GRUPO " +
					"WHERE ID_REGDESPESA IS NOT NULL");

			while (grupos.next()) {
				String insert = "INSERT INTO ESTOQUE_GRUPO_SUBELEMENTO (ID_GRUPO, ID_REGDESPESA) " +
						"VALUES (" + grupos.getInt(1) + ", " + grupos.getInt(2) + ")";

				if (!acesso.executarSQLDireto(insert)) {
					String delete = "DELETE FROM ESTOQUE_GRUPO_SUBELEMENTO";
					String msg = acesso.getUltimaMensagem();
					acesso.executarSQLDireto(delete);
					throw new RuntimeException("Falha ao inserir sub-elementos dos grupos. " + msg);
				}
			}

			if (!acesso.executarSQLDireto("ALTER TABLE ESTOQUE_GRUPO DROP ID_REGDESPESA")) {
				String titulo = "Falha ao remover campo 'ID_REGDESPESA' da tabela 'ESTOQUE_GRUPO'.";
				Util.erro(titulo, acesso.getUltimaMensagem());
			}
		}
	}

	private void addFornecedorAutorizado() {
		if (!acesso.campoExiste("FORNECEDOR", "AUTORIZADO")) {
			acesso.executarSQLbd("ALTER TABLE FORNECEDOR ADD AUTORIZADO CHAR(1) NOT NULL");
			acesso.executarSQLbd("UPDATE FORNECEDOR SET AUTORIZADO = 'N' WHERE AUTORIZADO IS NULL");
		}
	}

	private void dropEstoqueMovimentoFechado() {
		if (acesso.campoExiste("ESTOQUE_MOVIMENTO", "FECHADO")) {
			acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO DROP FECHADO");
		}
	}

	private void dropEstoqueReciboNotaFiscal2() {
		if (acesso.campoExiste("ESTOQUE_RECIBO", "NOTA_FISCAL2")) {
			String sql = "ALTER TABLE ESTOQUE_RECIBO DROP NOTA_FISCAL2,\n" +
					"DROP NOTA_FISCAL3, DROP NOTA_FISCAL4, DROP NOTA_FISCAL5,\n" +
					"DROP NOTA_FISCAL6";
			acesso.executarSQLbd(sql);
		}
	}

	private void createEstoqueParametroTable() {
		if (!acesso.tabelaExiste("ESTOQUE_PARAMETRO")) {
			String create = "CREATE TABLE ESTOQUE_PARAMETRO (\n" +
					"ID_EXERCICIO INTEGER NOT NULL,\n" +
					"ID_ORGAO VARCHAR(8) CHARACTER SET ISO8859_1 NOT NULL COLLATE ISO8859_1,\n" +
					"ID_ESTOQUE INTEGER NOT NULL,\n" +
					"MES_FECHADO CHAR(2) CHARACTER SET ISO8859_1 COLLATE ISO8859_1)";
			acesso.executarSQLbd(create);

			String pk = "ALTER TABLE ESTOQUE_PARAMETRO ADD CONSTRAINT PK_ESTOQUE_PARAMETRO PRIMARY KEY (ID_EXERCICIO,ID_ORGAO,ID_ESTOQUE)";
			acesso.executarSQLbd(pk);
		}
	}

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

	private void addEstoqueReciboIdExercicio() {
		if (!acesso.campoExiste("ESTOQUE_RECIBO", "ID_EXERCICIO")) {
			acesso.executarSQLbd("ALTER TABLE ESTOQUE_RECIBO ADD ID_EXERCICIO INTEGER");
		}
	}

	private void addLicitacaoModalidadeExigirLicitacao() {
		if (!acesso.campoExiste("LICITACAO_MODALIDADE", "EXIGIR_LICITACAO")) {
			acesso.executarSQLbd("ALTER TABLE LICITACAO_MODALIDADE ADD EXIGIR_LICITACAO CHAR(1)");
		}
	}

	private void addFrotaFornecedorBancoNome() {
		if (acesso.tabelaExiste("FROTA_FORNECEDOR")) {
			if (!acesso.campoExiste("FROTA_FORNECEDOR", "BANCO_NOME")) {
				acesso.executarSQLbd("ALTER TABLE FROTA_FORNECEDOR ADD BANCO_NOME VARCHAR(80)");
			}
		}
	}

	private void updateContabilConvenio() {
		if (acesso.campoExiste("CONTABIL_CONVENIO", "ID_RECURSO")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO DROP ID_RECURSO");
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO ADD ID_APLICACAO VARCHAR(8)");
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO ADD CONSTRAINT FK_CONTABIL_CONVENIO_APLICACAO FOREIGN KEY (ID_APLICACAO) REFERENCES CONTABIL_RECURSO(ID_RECURSO) ON UPDATE CASCADE");
		}

		if (acesso.campoExiste("CONTABIL_CONVENIO", "ID_RECURSO_CONTRA")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO DROP ID_RECURSO_CONTRA");
		}

		if (!acesso.campoExiste("CONTABIL_CONVENIO", "DT_ASSINATURA")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO ADD DT_ASSINATURA DATE");
		}
	}

	private void createEstoqueMovimentoTable() throws IOException {
		if (!acesso.tabelaExiste("ESTOQUE_MOVIMENTO")) {
			String file = "/sql/20070102_estoque_movimento.sql";
			String sql = Util.lerTxt(file, getClass());
			Util.executarSQLbdLote(acesso, sql, false);
		}
	}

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

	private void addCompraExportadoColumn() {
		if (!acesso.campoExiste("COMPRA", "EXPORTADO")) {
			String field = "ALTER TABLE COMPRA ADD EXPORTADO COMPUTED BY (" +
					"(SELECT CASE WHEN COUNT(E.ID_REGEMPENHO) = 0 THEN 'N' ELSE 'S' END " +
					"FROM CONTABIL_EMPENHO E " +
					"WHERE E.ID_COMPRA = ID_COMPRA AND E.ID_EXERCICIO = ID_EXERCICIO AND E.ID_ORGAO = ID_ORGAO))";
			acesso.executarSQLbd(field);
		}
	}

	private void addContabilOrgaoCnpj() {
		if (!acesso.campoExiste("CONTABIL_ORGAO", "CNPJ")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_ORGAO ADD CNPJ VARCHAR(18)");
		}
	}

	private void addOperadorColumns() {
		if (!acesso.campoExiste("COMPRA", "OPERADOR")) {
			acesso.executarSQLbd("ALTER TABLE COMPRA ADD OPERADOR VARCHAR(30)");
		}

		if (!acesso.campoExiste("RCMS_PARAMETRO", "ASSINATURA")) {
			acesso.executarSQLbd("ALTER TABLE RCMS_PARAMETRO ADD ASSINATURA VARCHAR(30)");
		}
	}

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

		if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "ID_EXTRA")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_LANCTO_RECEITA ADD ID_EXTRA INTEGER");
			acesso.executarSQLbd("ALTER TABLE CONTABIL_LANCTO_RECEITA ADD TIPO_FICHA CHAR(1)");
			acesso.executarSQLbd("ALTER TABLE CONTABIL_LANCTO_RECEITA ADD CONSTRAINT " +
					"FK_CONTABIL_LANCTO_RECEITA133 FOREIGN KEY (ID_EXERCICIO,ID_ORGAO,ID_EXTRA,TIPO_FICHA) " +
					"REFERENCES CONTABIL_FICHA_EXTRA(ID_EXERCICIO,ID_ORGAO,ID_EXTRA,TIPO_FICHA) " +
					"ON UPDATE CASCADE");
		}
	}

	private void widenRcmsForneceItemValor() {
		String sql = "SELECT VALOR, ID_COMPRA FROM RCMS_FORNECE_ITEM";
		EddyDataSource.Query query = acesso.newQuery(sql);

		if (query.getFieldAt(1).getScale() < 4) {
			String alter = "ALTER TABLE RCMS_FORNECE_ITEM ALTER COLUMN VALOR TYPE NUMERIC(15, 4)";
			acesso.executarSQLbd(alter);
		}
	}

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

	private void recreateContabilCheque() throws IOException {
		if (!acesso.campoExiste("CONTABIL_CHEQUE", "REGISTRADO")) {
			acesso.executarSQLDireto("DROP TABLE CONTABIL_CHEQUE");
			acesso.executarSQLDireto("DROP TABLE CONTABIL_CHEQUE_LAYOUT");

			String file = "/sql/20070111_cheque.sql";
			String sql = Util.lerTxt(file, getClass());
			Util.executarSQLbdLote(acesso, sql, false);

			acesso.executarSQLbd("ALTER TABLE COMPRA DROP EXPORTADO");

			String field = "ALTER TABLE COMPRA ADD EXPORTADO COMPUTED BY (" +
					"(SELECT CASE WHEN COUNT(E.ID_REGEMPENHO) = 0 THEN 'N' ELSE 'S' END " +
					"FROM CONTABIL_EMPENHO E " +
					"WHERE E.ID_COMPRA = COMPRA.ID_COMPRA AND E.ID_EXERCICIO = COMPRA.ID_EXERCICIO " +
					"AND E.ID_ORGAO = COMPRA.ID_ORGAO))";

			acesso.executarSQLbd(field);
		}
	}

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

	private void addFornecedorPis() {
		if (!acesso.campoExiste("FORNECEDOR", "PIS")) {
			acesso.executarSQLbd("ALTER TABLE FORNECEDOR ADD PIS VARCHAR(18)");
		}
	}

	private void removeNotNullContabilDiarioIds() {
		String sql = "SELECT ID_CREDORA, ID_DEVEDORA FROM CONTABIL_DIARIO";
		EddyDataSource.Query query = acesso.newQuery(sql);

		if (!query.getFieldAt(1).isAllowNull() || !query.getFieldAt(2).isAllowNull()) {
			// Clears the NOT NULL flag directly in the Firebird system table
			String sql1 = "update rdb$relation_fields set rdb$null_flag = NULL " +
					"where (rdb$field_name = 'ID_CREDORA') and (rdb$relation_name = 'CONTABIL_DIARIO')";
			acesso.executarSQLbd(sql1);

			String sql2 = "update rdb$relation_fields set rdb$null_flag = NULL " +
					"where (rdb$field_name = 'ID_DEVEDORA') and (rdb$relation_name = 'CONTABIL_DIARIO')";
			acesso.executarSQLbd(sql2);
		}
	}

	private void addContabilLiquidacaoImpresso() {
		if (!acesso.campoExiste("CONTABIL_LIQUIDACAO", "IMPRESSO")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_LIQUIDACAO ADD IMPRESSO CHAR(1)");
		}
	}

	private void removeNotNullContabilContratoAno() {
		if (acesso.campoExiste("CONTABIL_CONTRATO", "ANO")) {
			String sql = "select rdb$null_flag FROM rdb$relation_fields " +
					"where (rdb$field_name = 'ANO') and (rdb$relation_name = 'CONTABIL_CONTRATO')";
			EddyDataSource.Query query = acesso.newQuery(sql);
			query.next();

			if (!query.isAllowNull(1)) {
				sql = "update rdb$relation_fields set rdb$null_flag = NULL " +
						"where (rdb$field_name = 'ANO') and (rdb$relation_name = 'CONTABIL_CONTRATO')";
				acesso.executarSQLbd(sql);
			}
		}
	}

	private void addContabilReservaData() {
		if (!acesso.campoExiste("CONTABIL_RESERVA", "DATA")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_RESERVA ADD DATA DATE");
		}
	}
}
