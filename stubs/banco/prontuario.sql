-- Stand-in for the medical-record database (prontuário): view_pml_cidadao with the columns PacienteProntuarioDAO
-- reads, over a table of citizens, and a few rows. Its JDBC URL (jdbc:postgresql://localhost:5432/prontuario, user
-- and password almoxarifado) goes in the /configuracao-integracao-prontuario settings. Re-runnable.
SET client_min_messages = warning;
CREATE TABLE IF NOT EXISTS pml_cidadao (
    nu_cpf VARCHAR(14) PRIMARY KEY,
    nu_cns VARCHAR(15),
    no_cidadao VARCHAR(100) NOT NULL,
    no_social VARCHAR(100),
    no_mae VARCHAR(100),
    dt_nascimento DATE,
    no_sexo VARCHAR(20),
    dt_obito DATE,
    no_tipo_logradouro VARCHAR(30),
    ds_logradouro VARCHAR(100),
    nu_numero VARCHAR(10),
    ds_complemento VARCHAR(60),
    ds_ponto_referencia VARCHAR(100),
    no_bairro VARCHAR(60),
    ds_cep VARCHAR(8),
    no_localidade VARCHAR(60),
    no_uf VARCHAR(2),
    nu_telefone_residencial VARCHAR(15),
    nu_telefone_celular VARCHAR(15),
    nu_telefone_contato VARCHAR(15),
    no_unidade_saude VARCHAR(100),
    dt_atualizado DATE
);

CREATE OR REPLACE VIEW view_pml_cidadao AS
    SELECT nu_cpf, nu_cns, no_cidadao, no_social, no_mae, dt_nascimento, no_sexo, dt_obito, no_tipo_logradouro,
           ds_logradouro, nu_numero, ds_complemento, ds_ponto_referencia, no_bairro, ds_cep, no_localidade, no_uf,
           nu_telefone_residencial, nu_telefone_celular, nu_telefone_contato, no_unidade_saude, dt_atualizado
    FROM pml_cidadao;

INSERT INTO pml_cidadao (nu_cpf, nu_cns, no_cidadao, no_social, no_mae, dt_nascimento, no_sexo, dt_obito,
                         no_tipo_logradouro, ds_logradouro, nu_numero, ds_complemento, ds_ponto_referencia, no_bairro,
                         ds_cep, no_localidade, no_uf, nu_telefone_residencial, nu_telefone_celular,
                         nu_telefone_contato, no_unidade_saude, dt_atualizado) VALUES
    ('11242030018', '700000000000001', 'Ana Paula Souza', NULL, 'Helena Souza', DATE '1985-04-12', 'FEMININO', NULL,
     'RUA', 'das Flores', '123', 'Casa 2', 'Perto da praca', 'Centro', '80010000', 'Exemplo', 'PR',
     '4133334444', '41999990000', NULL, 'UBS Centro', DATE '2024-05-20'),
    ('98765432100', '700000000000002', 'Carlos Lima', 'Carla Lima', 'Rosa Lima', DATE '1990-09-30', 'MASCULINO', NULL,
     'AVENIDA', 'Brasil', '2000', NULL, NULL, 'Jardim', '80100000', 'Exemplo', 'PR',
     NULL, '41988887777', '41977776666', 'UBS Jardim', DATE '2024-08-02'),
    ('12345678909', '700000000000003', 'Jose Pereira', NULL, 'Maria Pereira', DATE '1940-01-05', 'MASCULINO',
     DATE '2023-11-15', 'RUA', 'XV de Novembro', '45', NULL, NULL, 'Centro', '80020000', 'Exemplo', 'PR',
     NULL, NULL, NULL, 'UBS Centro', DATE '2023-11-16')
ON CONFLICT DO NOTHING;
