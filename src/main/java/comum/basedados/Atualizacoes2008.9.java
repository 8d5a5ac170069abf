package comum.basedados;

import componente.Acesso;

public class Atualizacoes2008 {

	private Acesso acesso;
	private Atualizacao[] atualizacoes;

	private void addBloquearExcluirEntradaParametro() {
		if (!acesso.campoExiste("ESTOQUE_PARAMETRO", "BLOQUEAR_EXCLUIRENTRADA"))
			acesso.executarSQLbd("alter table ESTOQUE_PARAMETRO add BLOQUEAR_EXCLUIRENTRADA char(1)");
	}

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

	private void addInativoFichaExtra() {
		if (!acesso.campoExiste("CONTABIL_FICHA_EXTRA", "INATIVO"))
			acesso.executarSQLbd("ALTER TABLE CONTABIL_FICHA_EXTRA ADD INATIVO CHAR(1)");
	}

	private void addIssIcmsCliente() {
		if (!acesso.campoExiste("CONTABIL_CLIENTE", "ISS"))
			acesso.executarSQLbd("alter table CONTABIL_CLIENTE add ISS char(1)");

		if (!acesso.campoExiste("CONTABIL_CLIENTE", "ICMS"))
			acesso.executarSQLbd("alter table CONTABIL_CLIENTE add ICMS numeric(18, 2)");
	}

	private void addIcmsIpiFaturamentoItem() {
		if (!acesso.campoExiste("CONTABIL_FATURAMENTO_ITEM", "ICMS"))
			acesso.executarSQLbd("alter table CONTABIL_FATURAMENTO_ITEM add ICMS numeric(18, 2)");

		if (!acesso.campoExiste("CONTABIL_FATURAMENTO_ITEM", "IPI"))
			acesso.executarSQLbd("alter table CONTABIL_FATURAMENTO_ITEM add IPI numeric(18, 2)");
	}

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

	private void addValorProporcaoParcela() {
		if (!acesso.campoExiste("CONTABIL_FATURAMENTO_PARCELA", "VL_PROPORCAO"))
			acesso.executarSQLbd("alter table CONTABIL_FATURAMENTO_PARCELA add VL_PROPORCAO numeric(18, 2) not null");
	}

	private void addMaterialLanctoReceita() {
		if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "ID_MATERIAL")) {
			acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add ID_MATERIAL varchar(8)");
			acesso
					.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add foreign key (ID_MATERIAL) references ESTOQUE_MATERIAL (ID_MATERIAL) on update cascade");
		}
	}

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

	private void addAliquotaIcmsParametro() {
		if (!acesso.campoExiste("CONTABIL_PARAMETRO", "VL_ALIQUOTA_ICMS"))
			acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add VL_ALIQUOTA_ICMS numeric(18, 2)");
	}

	private void addVisualizarSaldoEntrada() {
		if (!acesso.campoExiste("ESTOQUE_PARAMETRO", "VISUALIZAR_SALDO_ENTRADA"))
			acesso.executarSQLbd("alter table ESTOQUE_PARAMETRO add VISUALIZAR_SALDO_ENTRADA CHAR(1)");
	}

	private void addAtivoConvenio() {
		if (!acesso.campoExiste("CONTABIL_CONVENIO", "ATIVO")) {
			acesso.executarSQLbd("alter table CONTABIL_CONVENIO add ATIVO char(1)");
			acesso.executarSQLbd("update CONTABIL_CONVENIO set ATIVO = 'S' where ATIVO is null");
		}
	}

	private void addObsGeralEmprestimo() {
		if (!acesso.campoExiste("PATRIMONIO_EMPRESTIMO", "OBS_GERAL")) {
			acesso.executarSQLbd("alter table PATRIMONIO_EMPRESTIMO add OBS_GERAL VARCHAR(255)");
		}
	}

	private void addValorPedagio() {
		if (acesso.tabelaExiste("FROTA_PASS_PEDAGIO")) {
			if (!acesso.campoExiste("FROTA_PASS_PEDAGIO", "VALOR")) {
				acesso.executarSQLbd("ALTER TABLE FROTA_PASS_PEDAGIO ADD VALOR FLOAT");
			}
		}
	}

	private void addVenctoRetencaoLiquidacao() {
		if (!acesso.campoExiste("CONTABIL_LIQUIDACAO", "VENCTO_RETENCAO")) {
			acesso.executarSQLbd("alter table CONTABIL_LIQUIDACAO add VENCTO_RETENCAO DATE");
		}
	}

	private void addPlacaAutomaticaParametro() {
		if (!acesso.campoExiste("PATRIMONIO_PARAMETRO", "PLACA_AUTOMATICA"))
			acesso.executarSQLbd("alter table PATRIMONIO_PARAMETRO add PLACA_AUTOMATICA CHAR(1)");
	}

	private void addValorDepreciadoTombamento() {
		if (!acesso.campoExiste("PATRIMONIO_TOMBAMENTO", "VALOR_DEPRECIADO"))
			acesso.executarSQLbd("alter table PATRIMONIO_TOMBAMENTO add VALOR_DEPRECIADO NUMERIC(15,2)");
	}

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

	private void addVencimentoRetencao() {
		if (!acesso.campoExiste("CONTABIL_RETENCAO", "VENCIMENTO")) {
			acesso.executarSQLbd("alter table CONTABIL_RETENCAO add VENCIMENTO DATE");
		}
		if (acesso.campoExiste("CONTABIL_LIQUIDACAO", "VENCTO_RETENCAO")) {
			acesso.executarSQLbd("alter table CONTABIL_LIQUIDACAO drop VENCTO_RETENCAO");
		}
	}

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

	private void addIndiceDepreciacao() {
		if (acesso.tabelaExiste("PATRIMONIO_DEPRECIACAO")) {
			if (!acesso.campoExiste("PATRIMONIO_DEPRECIACAO", "INDICE"))
				acesso.executarSQLbd("alter table PATRIMONIO_DEPRECIACAO add INDICE NUMERIC(9,2)");
		}
	}

	private void addValorAtualTombamento() {
		if (!acesso.campoExiste("PATRIMONIO_TOMBAMENTO", "VALOR_ATUAL")) {
			acesso.executarSQLbd("alter table PATRIMONIO_TOMBAMENTO add VALOR_ATUAL NUMERIC(15,2)");
			acesso.executarSQLbd("UPDATE PATRIMONIO_TOMBAMENTO SET VALOR_ATUAL = VALOR");
		}
	}

	private void addManuKmDataConfiguracao() {
		if (!acesso.campoExiste("FROTA_CONFIGURACAO", "MANU_KM_DATA") && acesso.tabelaExiste("FROTA_CONFIGURACAO")) {
			acesso.executarSQLbd("alter table FROTA_CONFIGURACAO add MANU_KM_DATA SMALLINT");
		}
	}

	private void addPreempenhoParametro() {
		if (!acesso.campoExiste("CONTABIL_PARAMETRO", "PREEMPENHO"))
			acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add PREEMPENHO char(1)");
	}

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

	private void addDataServidorRcms() {
		if (!acesso.campoExiste("RCMS", "DATA_SERVIDOR"))
			acesso.executarSQLbd("alter table RCMS add DATA_SERVIDOR char(1)");
	}

	private void moveDataServidorToParametro() {
		if (acesso.campoExiste("RCMS", "DATA_SERVIDOR"))
			acesso.executarSQLbd("alter table RCMS drop DATA_SERVIDOR");

		if (!acesso.campoExiste("RCMS_PARAMETRO", "DATA_SERVIDOR"))
			acesso.executarSQLbd("alter table RCMS_PARAMETRO add DATA_SERVIDOR char(1)");
	}

	private void addIdAplicacaoLanctoReceita() {
		if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "ID_APLICACAO"))
			acesso.executarSQLbd("alter table CONTABIL_LANCTO_RECEITA add ID_APLICACAO INTEGER");
	}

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

	private void addCompactadoTribunalArquivo() {
		if (!acesso.campoExiste("CONTABIL_TRIBUNAL_ARQUIVO", "COMPACTADO")) {
			acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_ARQUIVO add COMPACTADO char(1)");
		}
	}

	private void addGrupoHorarioTribunalExportado() {
		if (!acesso.campoExiste("CONTABIL_TRIBUNAL_EXPORTADO", "GRUPO")) {
			acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO add GRUPO integer");
		}
		if (!acesso.campoExiste("CONTABIL_TRIBUNAL_EXPORTADO", "HORARIO")) {
			acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_EXPORTADO add HORARIO timestamp");
		}
		acesso.executarSQLbd("create index CONTABIL_TRIBUNAL_EXPORTADO_4 on CONTABIL_TRIBUNAL_EXPORTADO(HORARIO)");
	}

	private void addFrustadoCotacao() {
		if (acesso.tabelaExiste("LICITACAO_COTACAO")) {
			if (!acesso.campoExiste("LICITACAO_COTACAO", "FRUSTADO"))
				acesso.executarSQLbd("alter table LICITACAO_COTACAO add FRUSTADO integer");
		}
	}

	private void addTipoGrupoAudesp() {
		if (acesso.tabelaExiste("PATRIMONIO_GRUPO_AUDESP")) {
			if (!acesso.campoExiste("PATRIMONIO_GRUPO_AUDESP", "TIPO")) {
				acesso.executarSQLbd("alter table PATRIMONIO_GRUPO_AUDESP add TIPO CHAR(1)");
				acesso.executarSQLbd("UPDATE PATRIMONIO_GRUPO_AUDESP SET TIPO = 'M'");
			}
		}
	}

	private void addNumeroSerieTombamento() {
		if (acesso.tabelaExiste("PATRIMONIO_TOMBAMENTO")) {
			if (!acesso.campoExiste("PATRIMONIO_TOMBAMENTO", "NUMERO_SERIE")) {
				acesso.executarSQLbd("alter table PATRIMONIO_TOMBAMENTO add NUMERO_SERIE VARCHAR(15)");
			}
		}
	}

	private void addNumHabitanteParametro() {
		if (acesso.tabelaExiste("CONTABIL_PARAMETRO")) {
			if (!acesso.campoExiste("CONTABIL_PARAMETRO", "NUM_HABITANTE")) {
				acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add NUM_HABITANTE INTEGER");
			}
		}
	}

	private void addLanctoReceitaParametro() {
		if (acesso.tabelaExiste("CONTABIL_PARAMETRO")) {
			if (!acesso.campoExiste("CONTABIL_PARAMETRO", "LANCTO_RECEITA")) {
				acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add LANCTO_RECEITA CHAR(1)");
			}
		}
	}

	// Clears the NOT NULL flag of ID_PORTARIA directly in the Firebird system table
	private void clearIdPortariaNullFlag() {
		if (acesso.tabelaExiste("CONTABIL_RECEITA")) {
			if (!acesso.campoExiste("CONTABIL_RECEITA", "ID_PORTARIA")) {
				acesso
						.executarSQLbd("UPDATE RDB$RELATION_FIELDS SET RDB$NULL_FLAG = NULL WHERE RDB$FIELD_NAME = 'ID_PORTARIA' AND RDB$RELATION_NAME = 'CONTABIL_RECEITA'");
			}
		}
	}

}
