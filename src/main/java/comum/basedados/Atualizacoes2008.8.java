package comum.basedados;

import componente.Acesso;
import componente.Util;

import java.io.IOException;

/**
 * Classe de atualizacoes da base de dados versao 2008.
 */
public class Atualizacoes2008 {

	/**
	 * Conexao
	 */
	private Acesso acesso;

	private int targetVersion;
	
	/**
	 * Adiciona o campo ID_EXERCICIOOF para as ordens de fornecimento na tabela ESTOQUE_MOVIMENTO
	 */
	private void addIdExercicioOfEstoqueMovimento() {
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
		if (!acesso.campoExiste("LICITACAO_PROCESSO", "HR_JULGAMENTO"))
			acesso.executarSQLbd("alter table LICITACAO_PROCESSO add HR_JULGAMENTO time");
	}
	
	/**
	 * Adiciona datas e horarios das aberturas dos envelopes
	 */
	private void addEnvelopeDatesLicitacaoProcesso() {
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
		
		if (!acesso.tabelaExiste("LICITACAO_CONFIGURACAO"))
		       return;
		
		if (!acesso.campoExiste("LICITACAO_CONFIGURACAO", "CARGO"))
			acesso.executarSQLbd("alter table licitacao_configuracao add cargo varchar(100)");
	 	    }

	/**
	 * Adiciona o campo ULTIMA_OF em FROTA_CONFIGURACAO
	 */
	private void addUltimaOfFrotaConfiguracao() {
		
		if (!acesso.tabelaExiste("FROTA_CONFIGURACAO"))
		       return;
		
		if (!acesso.campoExiste("FROTA_CONFIGURACAO", "ULTIMA_OF"))
			acesso.executarSQLbd("alter table FROTA_configuracao add ULTIMA_OF INTEGER");
		

	}

	
	/**
	 * Adiciona campos data de liberacao/prestacao/final em adiantamentos contabil
	 */
	private void addDatesContabilAdiantamento() {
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
		try {
			if (acesso.tabelaExiste("LICITACAO_DADOS_FORNECEDOR") && !acesso.campoExiste("LICITACAO_DADOS_FORNECEDOR", "DT_ALVARA_SANITARIO"))
				acesso.executarSQLbd("ALTER TABLE LICITACAO_DADOS_FORNECEDOR ADD DT_ALVARA_SANITARIO DATE");
			acesso.executarSQLbd("ALTER TABLE LICITACAO_DADOS_FORNECEDOR ADD OBS VARCHAR(400)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void doNothing() {
		
	}
	
	/**
	 * Adiciona campo de superavit na ficha de receita
	 */
	private void addSuperavitContabilFichaReceita() {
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
		if (!acesso.tabelaExiste("ESTOQUE_CONFERENCIA")) {
			String s = Util.lerTxt("/sql/20080314_estoque_conferencia.sql", getClass());
			acesso.executarSQLbd(s);
		}
	}
	
	/**
	 * Cria a tabela de armazenamento de documentos dos arquivos contabeis
	 */
	private void createContabilTribunalArquivo() {
		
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
		if (!acesso.campoExiste("CONTABIL_TRIBUNAL_ARQUIVO", "MES_REFERENCIA"))
			acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_ARQUIVO add MES_REFERENCIA integer");
	}

	/**
	 * Adiciona campo de observacao e de removido aos arquivos armazenados
	 */
	private void addObservacaoRemovidoTribunalArquivo() {
		if (!acesso.campoExiste("CONTABIL_TRIBUNAL_ARQUIVO", "OBSERVACAO"))
			acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_ARQUIVO add OBSERVACAO varchar(150)");
		if (!acesso.campoExiste("CONTABIL_TRIBUNAL_ARQUIVO", "REMOVIDO"))
			acesso.executarSQLbd("alter table CONTABIL_TRIBUNAL_ARQUIVO add REMOVIDO char(1)");
	}
	
	/**
	 * Adiciona o campo ID_ORGAO_CONTA no diario contabil
	 */
	private void addIdOrgaoContaContabilDiario() {
		if (!acesso.campoExiste("CONTABIL_DIARIO", "ID_ORGAO_CONTA"))
			acesso.executarSQLbd("alter table CONTABIL_DIARIO add ID_ORGAO_CONTA varchar(8)");
	}
	
	/**
	 * Cria a tabela de mensagens das solicitacoes (Frota) e o campo ONLINE em USUARIO
	 */
	private void createFrotaSolicitacaoMsg() {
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
		if (!acesso.campoExiste("ESTOQUE_PARAMETRO", "BLOQUEAR_CADMATERIAL"))
			acesso.executarSQLbd("alter table ESTOQUE_PARAMETRO add BLOQUEAR_CADMATERIAL char(1)");
	}
	
	/**
	 * Adiciona o campo ITEM_ORDENAR_NOME em RCMS_PARAMETRO
	 */
	public static void atualizarRmcsParametros(Acesso acesso) {
		if (!acesso.campoExiste("RCMS_PARAMETRO", "ITEM_ORDENAR_NOME"))
			acesso.executarSQLbd("alter table RCMS_PARAMETRO add ITEM_ORDENAR_NOME char(1)");
	}
	
	/**
	 * Adiciona campos ID_CONTA_DEST e ID_ORGAO_CONTA_DEST no diario contabil
	 */
	private void addContaDestContabilDiario() {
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
		String s = Util.lerTxt("/sql/20082204_contabil_plano.sql", getClass());
		Util.executarSQLbdLote(acesso, s, false);	
	}
	
	/**
	 * Adiciona o campo ID_ESTOQUE nas tabelas da frota e KM_POSTO em FROTA_VEICULO
	 */
	private void addIdEstoqueFrota() {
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
		if (!acesso.campoExiste("CONTABIL_PARAMETRO", "SEQ_DIARIO")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_PARAMETRO ADD SEQ_DIARIO INTEGER");
			acesso.executarSQLbd("ALTER TABLE CONTABIL_PARAMETRO ADD SEQ_BANCO INTEGER");
		}
	}
	
	/**
	 * Adiciona campo ID_CODIGO na tabela CONTABIL_CONVENIO
	 */
	private void addIdCodigoContabilConvenio() {
		if (!acesso.campoExiste("CONTABIL_CONVENIO", "ID_CODIGO"))
			acesso.executarSQLbd("ALTER TABLE CONTABIL_CONVENIO ADD ID_CODIGO VARCHAR(25)");
	}
	
	/**
	 * Adiciona campo responsavel e campo de observacao na tabela de obras (Contabil) 
	 */
	private void addResponsavelObservacaoContabilObra() {
		if (acesso.tabelaExiste("CONTABIL_OBRA") && !acesso.campoExiste("CONTABIL_OBRA", "RESPONSAVEL"))
			acesso.executarSQLbd("alter table CONTABIL_OBRA add RESPONSAVEL varchar(80)");
		if (acesso.tabelaExiste("CONTABIL_OBRA") && !acesso.campoExiste("CONTABIL_OBRA", "OBSERVACAO"))
			acesso.executarSQLbd("alter table CONTABIL_OBRA add OBSERVACAO varchar(400)");
	}
	
	/**
	 * Adiciona o campo TIPO_INVESTE em CONTABIL_OBRA 
	 */
	private void addTipoInvesteContabilObra() {
		if (acesso.tabelaExiste("CONTABIL_OBRA") && !acesso.campoExiste("CONTABIL_OBRA", "TIPO_INVESTE"))
			acesso.executarSQLbd("alter table CONTABIL_OBRA add TIPO_INVESTE integer");		
	}
	
	/**
	 * Tira a flag NOT NULL da coluna FORNECEDOR.COMP_CADASTRO
	 */
	private void clearFornecedorCompCadastroNullFlag() {
		acesso.executarSQLbd("update rdb$relation_fields " +
				"set rdb$null_flag = NULL " +
				"where (rdb$field_name = 'COMP_CADASTRO') and (rdb$relation_name = 'FORNECEDOR')");
	}
	
	/**
	 * Adiciona o campo COMP_CADASTRO em CONTABIL_PROJETO
	 */
	private void addCompCadastroContabilProjeto() {
		if (acesso.tabelaExiste("CONTABIL_PROJETO") && !acesso.campoExiste("CONTABIL_PROJETO", "COMP_CADASTRO"))
			acesso.executarSQLbd("alter table CONTABIL_PROJETO add COMP_CADASTRO integer");
	}
	
	/**
	 * Cria a tabela CONTABIL_EXCESSO
	 * @throws IOException 
	 */
	private void createContabilExcesso() throws IOException {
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
		if (!acesso.tabelaExiste("CONTABIL_CLIENTE")) {
				String s = Util.lerTxt("/sql/20080603_contabil_cliente.sql", getClass());
				Util.executarSQLbdLote(acesso, s);
		}
	}

	/**
	 * Adiciona o campo ASSINATURA_SECRETARIO em CONTABIL_PARAMETRO
	 */
	private void addAssinaturaSecretarioContabilParametro() {
		if (acesso.tabelaExiste("CONTABIL_PARAMETRO") && 
				!acesso.campoExiste("CONTABIL_PARAMETRO", "ASSINATURA_SECRETARIO"))
			acesso.executarSQLbd("alter table CONTABIL_PARAMETRO add ASSINATURA_SECRETARIO BLOB SUB_TYPE 2");
	}
	
	/**
	 * Cria a tabela de faturamento (Contabil)
	 * @throws IOException
	 */
	private void createContabilFaturamento() throws IOException {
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
		if (acesso.tabelaExiste("FROTA_CONSUMO")) {
			acesso.executarSQLbd("ALTER TABLE FROTA_CONSUMO ADD OBS VARCHAR(5000)");
		}
	}
	
	/**
	 * Cria a tabela de parcelas dos faturamentos
	 * @throws IOException
	 */
	private void createContabilFaturamentoParcela() throws IOException {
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
		if (!acesso.tabelaExiste("CONTABIL_CONTRATO_MODELO")) {
			String s = Util.lerTxt("/sql/20080616_contabil_contrato_modelo.sql", getClass());
			Util.executarSQLbdLote(acesso, s);
		}
	}
	
	/**
	 * Adiciona o campo BOLETO na tabela CONTABIL_BANCO
	 */
	private void addBoletoContabilBanco() {
		if (!acesso.campoExiste("CONTABIL_BANCO", "BOLETO"))
			acesso.executarSQLbd("alter table CONTABIL_BANCO add BOLETO varchar(15)");
	}
	
	/**
	 * Adiciona os campos SAIDA_AUTOMATICA e ID_SAIDA_AUTOMATICA em ESTOQUE_MOVIMENTO
	 */
	private void addSaidaAutomaticaEstoqueMovimento() {
		if (!acesso.campoExiste("ESTOQUE_MOVIMENTO", "SAIDA_AUTOMATICA")) {
			acesso.executarSQLbd("alter table ESTOQUE_MOVIMENTO add SAIDA_AUTOMATICA char(1)");
			acesso.executarSQLbd("alter table ESTOQUE_MOVIMENTO add ID_SAIDA_AUTOMATICA INTEGER");
		}
	}
}
