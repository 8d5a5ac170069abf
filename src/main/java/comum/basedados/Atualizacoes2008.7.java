package comum.basedados;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.io.IOException;
import java.util.Vector;

public class Atualizacoes2008 {

	private Acesso acesso;

	// Cria a tabela ESTOQUE_DESTINO_ALMOXARIFADO ligando todo almoxarifado a todo destino.
	private void createEstoqueDestinoAlmoxarifado() {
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
        final Vector<Object[]> vec = acesso.getVector("select " +
            "ID_ORGAO, ID_EXERCICIO, ID_FICHA, " +
            "ID_FICHA_CONTRA, ID_CONVENIO " +
            "from CONTABIL_CONVENIO");
        for (final Object[] item : vec) {
            try {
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
		if (!acesso.campoExiste("RCMS_PARAMETRO", "BLOQUEAR_IMPRIMIR")) {
			acesso.executarSQLbd("alter table RCMS_PARAMETRO add BLOQUEAR_IMPRIMIR char(1)");
		}
	}
	
	
	// Executa o script do patrimonio quando a tabela PATRIMONIO_TOMBAMENTO ainda nao existe.
	private void insertPatrimonioTombamento() throws IOException {
		if (!acesso.tabelaExiste("PATRIMONIO_TOMBAMENTO")) {
			final String s = Util.lerTxt("/sql/20080102_inserir_patrimonio.sql", this.getClass());
			Util.executarSQLbdLote(acesso, s, false);
		}
	}
	
	
    // Troca a chave de ESTOQUE_MATERIAL e refaz as foreign keys para ESTOQUE_SALDO.
	private void recreateForeignKeys() {
	    acesso.executarSQLbd("ALTER TABLE COMPRA_ITEM DROP CONSTRAINT FK_COMPRA_ITEM1");
	    acesso.executarSQLbd("ALTER TABLE COMPRA_PEDIDO_ITEM DROP CONSTRAINT FK_COMPRA_PEDIDO_ITEM1");
	    acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO_ITEM DROP CONSTRAINT INTEG_1425");
	    acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO_ITEM DROP CONSTRAINT FK_ESTOQUE_MOVIMENTO_ITEM1");
	    acesso.executarSQLbd("ALTER TABLE PATRIMONIO_TOMBAMENTO DROP CONSTRAINT FK_PATRIMONIO_TOMBAMENTO4");
	    acesso.executarSQLbd("ALTER TABLE RCMS_ITEM DROP CONSTRAINT FK_RCMS_ITEM1");
	    acesso.executarSQLbd("ALTER TABLE ESTOQUE_MATERIAL DROP CONSTRAINT FK_ESTOQUE_MATERIAL");
	    acesso.executarSQLbd("ALTER TABLE ESTOQUE_MATERIAL DROP CONSTRAINT INTEG_633");
	    acesso.executarSQLbd("ALTER TABLE ESTOQUE_MATERIAL DROP ID_ESTOQUE");
	    acesso.executarSQLbd("ALTER TABLE ESTOQUE_MATERIAL ADD CONSTRAINT PK_ESTOQUE_MATERIAL PRIMARY KEY (ID_MATERIAL)");
        acesso.executarSQLbd("ALTER TABLE ESTOQUE_SALDO ADD CONSTRAINT FK_ESTOQUE_SALDO FOREIGN KEY (ID_MATERIAL) REFERENCES ESTOQUE_MATERIAL(ID_MATERIAL) ON UPDATE CASCADE");
        acesso.executarSQLbd("ALTER TABLE ESTOQUE_SALDO ADD CONSTRAINT FK_ESTOQUE_SALDO1 FOREIGN KEY (ID_ESTOQUE) REFERENCES ESTOQUE(ID_ESTOQUE)");
        acesso.executarSQLbd("ALTER TABLE RCMS_ITEM ADD CONSTRAINT FK_RCMS_ITEM1 FOREIGN KEY (ID_ESTOQUE,ID_MATERIAL) REFERENCES ESTOQUE_SALDO(ID_ESTOQUE,ID_MATERIAL) ON UPDATE CASCADE");
        acesso.executarSQLbd("ALTER TABLE COMPRA_ITEM ADD CONSTRAINT FK_COMPRA_ITEM1 FOREIGN KEY (ID_ESTOQUE,ID_MATERIAL) REFERENCES ESTOQUE_SALDO(ID_ESTOQUE,ID_MATERIAL) ON UPDATE CASCADE");
        acesso.executarSQLbd("ALTER TABLE COMPRA_PEDIDO_ITEM ADD CONSTRAINT FK_COMPRA_PEDIDO_ITEM FOREIGN KEY (ID_ESTOQUE,ID_MATERIAL) REFERENCES ESTOQUE_SALDO(ID_ESTOQUE,ID_MATERIAL) ON UPDATE CASCADE");
        acesso.executarSQLbd("ALTER TABLE PATRIMONIO_TOMBAMENTO ADD CONSTRAINT FK_PATRIMONIO_TOMBAMENTO4 FOREIGN KEY (ID_ESTOQUE,ID_MATERIAL) REFERENCES ESTOQUE_SALDO(ID_ESTOQUE,ID_MATERIAL) ON UPDATE CASCADE");
        acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO_ITEM ADD CONSTRAINT FK_ESTOQUE_MOVIMENTO_ITEM1 FOREIGN KEY (ID_MOVIMENTO) REFERENCES ESTOQUE_MOVIMENTO(ID_MOVIMENTO) ON DELETE CASCADE ON UPDATE CASCADE");
        acesso.executarSQLbd("ALTER TABLE ESTOQUE_MOVIMENTO_ITEM ADD CONSTRAINT FK_ESTOQUE_MOVIMENTO_ITEM FOREIGN KEY (ID_ESTOQUE,ID_MATERIAL) REFERENCES ESTOQUE_SALDO(ID_ESTOQUE,ID_MATERIAL) ON UPDATE CASCADE");
	}
	
	
	// Adiciona o campo IMPRESSO na tabela RCMS.
	private void addRcmsImpresso() {
		if (!acesso.campoExiste("RCMS", "IMPRESSO")) {
			acesso.executarSQLbd("alter table RCMS add IMPRESSO char(1)");
		}
	}
	
	
	// Executa os scripts das tabelas de resultado nominal e primario que ainda nao existem.
	private void importResultadoContabil() throws IOException {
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
		if (!acesso.campoExiste("COMPRA", "NUMERO_IMPRESSO")) {
			acesso.executarSQLbd("alter table COMPRA add NUMERO_IMPRESSO integer");
		}
	}
	
	
	// Adiciona o campo ID_REGPLANO na tabela CONTABIL_LANCTO_RECEITA.
	private void addLanctoReceitaIdRegplano() {
		if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "ID_REGPLANO")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_LANCTO_RECEITA ADD ID_REGPLANO INTEGER");
		}
	}
	
	
	// Adiciona os campos RESPONSAVEL e TELEFONE na tabela ESTOQUE.
	private void addEstoqueResponsavel() {
		if (!acesso.campoExiste("ESTOQUE", "RESPONSAVEL")) {
			acesso.executarSQLbd("ALTER TABLE ESTOQUE ADD RESPONSAVEL VARCHAR(70)");
			acesso.executarSQLbd("ALTER TABLE ESTOQUE ADD TELEFONE VARCHAR(20)");
		}
	}
	
	
	// Adiciona o campo DESTINO_GLOBAL nas tabelas FROTA_SOLICITACAO e FROTA_VIAGEM.
	private void addFrotaDestinoGlobal() {
		if (acesso.tabelaExiste("FROTA_SOLICITACAO")) {
			if (!acesso.campoExiste("FROTA_SOLICITACAO", "DESTINO_GLOBAL")) {
				acesso.executarSQL("ALTER TABLE FROTA_SOLICITACAO ADD DESTINO_GLOBAL SMALLINT");
				acesso.executarSQL("ALTER TABLE FROTA_VIAGEM ADD DESTINO_GLOBAL SMALLINT");
			}
		}
	}
	
	
	// Adiciona os campos IMPRIMIR_EMPENHO_SALVAR e CAMPOS_COMP_FORNECEDOR na tabela CONTABIL_PARAMETRO.
	private void addContabilParametroColumns() {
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
		if (!acesso.campoExiste("CONTABIL_OBRA", "TIPO_INVESTE")) {
			acesso.executarSQLbd("ALTER TABLE CONTABIL_OBRA ADD TIPO_INVESTE INTEGER");
		}
	}
	
	
    // Recria as constraints de estoque e preenche as tabelas por almoxarifado.
    private void recreateEstoqueConstraints() {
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
		if (acesso.tabelaExiste("licitacao_memorial_rcms")) {
			if (!acesso.campoExiste("licitacao_memorial_rcms", "baixa_of")) {
				acesso.executarSQLbd("alter table licitacao_memorial_rcms add baixa_of integer");
				acesso.executarSQLbd("alter table licitacao_lote_rcms add baixa_of integer");
			}
		}
	}
    
	//Adiciona o campo BLOQUEAR_ENTRADA na tabela ESTOQUE_PARAMETRO.
	private void addEstoqueParametroBloquearEntrada() {
		if (!acesso.campoExiste("ESTOQUE_PARAMETRO", "BLOQUEAR_ENTRADA")) {
			acesso.executarSQLbd("ALTER TABLE ESTOQUE_PARAMETRO ADD BLOQUEAR_ENTRADA CHAR(1)");
		}
	}
	
}
