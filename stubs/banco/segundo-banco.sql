-- Stand-in for the second database (bdUrl2, opened by Conexao(usuario, true)): the tables and just the columns
-- the code reads (ServidorDAO, PessoaDAO, ParameterSystemWebDAO, ConfiguracaoDAO, EntidadeDao), with a few rows.
-- Re-runnable: tables are created when missing and rows inserted when their key is missing.
SET client_min_messages = warning;

-- Settings (scp55_config_parametro + values): BLOQUEARLOGINSERVDESONERADO (1 = check the operator as an active
-- public servant) and the two password-validation values read by /validacao-senha/buscar-parametros (ids 231, 177).
CREATE TABLE IF NOT EXISTS scp55_config_parametro (
    idconfig_parametro INTEGER PRIMARY KEY,
    codparametro VARCHAR(60) NOT NULL
);
CREATE TABLE IF NOT EXISTS scp55_config_parametrovalor (
    idconfig_parametrovalor INTEGER PRIMARY KEY,
    idconfig_parametro INTEGER NOT NULL REFERENCES scp55_config_parametro (idconfig_parametro),
    codentidade INTEGER,
    exercicio INTEGER,
    valor VARCHAR(255)
);
INSERT INTO scp55_config_parametro (idconfig_parametro, codparametro) VALUES
    (1, 'BLOQUEARLOGINSERVDESONERADO'),
    (177, 'SENHA_PARAMETRO_177'),
    (231, 'SENHA_PARAMETRO_231')
ON CONFLICT DO NOTHING;
INSERT INTO scp55_config_parametrovalor (idconfig_parametrovalor, idconfig_parametro, codentidade, exercicio, valor) VALUES
    (1, 1, NULL, NULL, '1'),
    (2, 231, NULL, NULL, '8'),
    (3, 177, NULL, NULL, '90')
ON CONFLICT DO NOTHING;

-- People, public servants, their terminations and operators (the CPFs of the sign-in stand-in's users).
CREATE TABLE IF NOT EXISTS pessoafisica (
    codpessoa INTEGER PRIMARY KEY,
    cpf VARCHAR(11) NOT NULL
);
CREATE TABLE IF NOT EXISTS srh_pessoapublica (
    idpessoapublica INTEGER PRIMARY KEY,
    codpessoafisica INTEGER NOT NULL REFERENCES pessoafisica (codpessoa),
    tipopessoapublica INTEGER NOT NULL,
    datainicio DATE NOT NULL
);
CREATE TABLE IF NOT EXISTS srh_rescisao (
    idrescisao INTEGER PRIMARY KEY,
    idpessoapublica INTEGER NOT NULL REFERENCES srh_pessoapublica (idpessoapublica),
    dtrescisao DATE NOT NULL
);
CREATE TABLE IF NOT EXISTS operador (
    idoperador INTEGER PRIMARY KEY,
    codpessoa INTEGER NOT NULL REFERENCES pessoafisica (codpessoa),
    login VARCHAR(60) NOT NULL,
    datavalidadesenha DATE,
    podelogar CHAR(1) NOT NULL DEFAULT '1'
);
CREATE TABLE IF NOT EXISTS operadorentidade (
    idoperador INTEGER NOT NULL REFERENCES operador (idoperador),
    codentidade INTEGER NOT NULL,
    PRIMARY KEY (idoperador, codentidade)
);
INSERT INTO pessoafisica (codpessoa, cpf) VALUES
    (1, '11144477735'),
    (2, '52998224725'),
    (3, '39053344705')
ON CONFLICT DO NOTHING;
-- 11144477735: active servant; 52998224725: servant whose contract ended; 39053344705: retired (type 5)
INSERT INTO srh_pessoapublica (idpessoapublica, codpessoafisica, tipopessoapublica, datainicio) VALUES
    (1, 1, 1, DATE '2015-03-01'),
    (2, 2, 1, DATE '2016-02-01'),
    (3, 3, 5, DATE '2001-05-10')
ON CONFLICT DO NOTHING;
INSERT INTO srh_rescisao (idrescisao, idpessoapublica, dtrescisao) VALUES
    (1, 2, DATE '2023-06-30')
ON CONFLICT DO NOTHING;
INSERT INTO operador (idoperador, codpessoa, login, datavalidadesenha, podelogar) VALUES
    (1, 1, 'admin', DATE '2030-12-31', '1'),
    (2, 2, 'maria', DATE '2030-06-30', '1'),
    (3, 3, 'joao', DATE '2024-01-31', '0')
ON CONFLICT DO NOTHING;
INSERT INTO operadorentidade (idoperador, codentidade) VALUES
    (1, 1), (1, 2), (2, 1), (3, 1)
ON CONFLICT DO NOTHING;

-- Web parameters (WebParametroModel: idParametro, nome, valor): the WebPlano integration, pointing at its
-- stand-in (stubs/hosts) on this machine.
CREATE TABLE IF NOT EXISTS web_parametro (
    idparametro INTEGER PRIMARY KEY,
    nome VARCHAR(255) NOT NULL UNIQUE,
    valor VARCHAR(2048) NOT NULL
);
INSERT INTO web_parametro (idparametro, nome, valor) VALUES
    (1, 'INTEGRACAO_WEB', 'INTEGRACAO_WEB_SIM'),
    (2, 'INTEGRACAO_WEB_URL_PRODUCAO', 'http://localhost:8092'),
    (3, 'INTEGRACAO_WEB_KEY_USER', 'chave-integracao-almoxarifado')
ON CONFLICT DO NOTHING;

-- Entities (EntidadeModel): codentidade is the client's id-sca number in the sign-in stand-in.
CREATE TABLE IF NOT EXISTS entidade (
    codentidade INTEGER PRIMARY KEY,
    imagembrasao BYTEA,
    imagemmarcadagua BYTEA,
    cargorepresentantelegal VARCHAR(40),
    fax VARCHAR(20),
    logradouro VARCHAR(70),
    cnpj VARCHAR(15),
    numero VARCHAR(20),
    codentidadetce INTEGER,
    email VARCHAR(80),
    bairro VARCHAR(40),
    telefone VARCHAR(20),
    cep VARCHAR(8),
    complemento VARCHAR(40),
    horariofuncionamento VARCHAR(100),
    nome VARCHAR(70),
    inscricaoestadual VARCHAR(20),
    cnae INTEGER,
    codfpas INTEGER,
    municipio_cliente_uuid VARCHAR(36),
    entidade_uuid VARCHAR(36)
);
INSERT INTO entidade (codentidade, nome, cnpj, logradouro, numero, bairro, cep, telefone, email,
                      municipio_cliente_uuid, entidade_uuid) VALUES
    (1, 'Prefeitura Municipal de Exemplo', '12345678000195', 'Rua Central', '100', 'Centro', '80000000',
     '4133330000', 'prefeitura@localhost', 'c2d7b9a4-8e1f-4a36-b0c5-7d2e9f1a3b64', '6f1d0c3e-2b7a-4c55-9e61-3a8f0b2d4c71'),
    (2, 'Consorcio Intermunicipal de Saude', '98765432000110', 'Avenida Brasil', '2000', 'Jardim', '80100000',
     '4133331111', 'consorcio@localhost', 'c2d7b9a4-8e1f-4a36-b0c5-7d2e9f1a3b64', '0b6e2f47-91c3-4d8a-a5f2-6c1e8d9b7a30')
ON CONFLICT DO NOTHING;
